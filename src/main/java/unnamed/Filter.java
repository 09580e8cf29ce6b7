/*
 * Predicate that decides whether one Action entry is accepted.
 */
package unnamed;

public interface Filter {
    boolean accept(Action entry);
}
