package unnamed;

/**
 * A named node that also keeps a reference to its parent node.
 */
final class ChildKey extends NamedNode
{
    private NamedNode parent;

    public ChildKey(NamedNode _parent, String absoluteNamespace)
    {
        super(absoluteNamespace);
        parent = _parent;
    }

    public final NamedNode getParent()
    {
        return parent;
    }
}
