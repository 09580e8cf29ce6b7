/*
 * Extends NamedNode with a parent node, fixed at construction and read back through getParent.
 */
package unnamed;

final class ChildNode extends NamedNode
{
    private NamedNode parent;

    public ChildNode(NamedNode parent, String label)
    {
        super(label);
        this.parent = parent;
    }

    public final NamedNode getParent()
    {
        return parent;
    }
}
