/*
 * A labeled Vector whose label test walks up the parent chain.
 */
package unnamed;

import java.util.Vector;

public class NamedNode extends Vector {

    private String label;

    NamedNode(String label) {
        this.label = label;
    }

    public NamedNode getParent() {
        return null;
    }

    public final boolean containsLabelOf(NamedNode type) {
        return containsLabel(type.label);
    }

    /**
     * getParent returns null here, so only this node's label is checked unless a subclass
     * overrides it; label must not be null.
     */
    public final boolean containsLabel(String label) {
        NamedNode type = this;
        while (type != null) {
            if ( label.equals( type.label ) ) {
                return true;
            }

            type = type.getParent();
        }

        return false;
    }

    public String toString() {
        return label;
    }
}
