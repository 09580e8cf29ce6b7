/*
 * Keeps a tree of named type nodes plus a name-to-node table; addSubtype needs the parent name
 * already present, and a repeated child name replaces the table entry.
 */
package unnamed;

import java.util.Hashtable;

public final class TypeHierarchy {
  NamedNode root;
  Hashtable types = new Hashtable();

  TypeHierarchy(final String base) {
    root = new NamedNode(base);
    types.put(base, root);
  }

  public final void addSubtype(final String parentName, final String childName) {
    final NamedNode parent = (NamedNode) types.get(parentName);
    final ChildNode child = new ChildNode(parent, childName);
    parent.addElement(child);
    types.put(childName, child);
  }

}
