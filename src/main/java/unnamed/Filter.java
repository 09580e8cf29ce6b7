package unnamed;

public interface Filter {
    boolean accept(ListEntry entry);
}
