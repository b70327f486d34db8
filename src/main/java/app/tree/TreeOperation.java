package app.tree;

import app.core.TreeNode;
import app.core.TreePath;

import app.tree.check.NodeList;

import app.tree.snapshot.TreeKey;
import app.tree.snapshot.TreeSnapshot;

/**
 * A merge (kind 0, data is a {@link TreeNode}) or an overwrite (kind 1, data is a {@link TreeSnapshot}) at a path.
 */
public final class TreeOperation extends PathOperation {
    public final int kind;
    public final Iterable data;

    public TreeOperation(OperationSource source, TreePath path, Iterable data, int kind) {
        super(source, path);
        this.kind = kind;
        this.data = data;
    }

    @Override
    public final PathOperation operationForChild(TreeKey key) {
        // A null result means this operation does not reach the child at key. Kind 0 must carry a
        // TreeNode and any other kind a TreeSnapshot, or the casts fail.
        switch (kind) {
            case 0:
                {
                    TreePath remainingPath = (TreePath) path;
                    boolean empty = remainingPath.isEmpty();
                    TreeOperation thing = null;
                    TreeNode children = (TreeNode) data;
                    OperationSource source = (OperationSource) this.source;
                    // At the target path a merge splits per child. An empty subtree gives null, a
                    // subtree with a root value becomes an overwrite with that value, and anything
                    // else becomes a merge of the subtree.
                    if (empty) {
                        TreeNode child = children.childAt(new TreePath(key));
                        NodeList grandchildren = child.tree;
                        if (!grandchildren.isEmpty()) {
                            Object existingValue = grandchildren.value;
                            thing = (TreeSnapshot) existingValue != null
                                    ? new TreeOperation(source, TreePath.EMPTY, (TreeSnapshot) existingValue, 1)
                                    : new TreeOperation(source, TreePath.EMPTY, child, 0);
                        }
                    } else if (remainingPath.front().equals(key)) {
                        // A path that leads to another child yields null. A matching front key is
                        // dropped and the same children are passed on.
                        thing = new TreeOperation(source, remainingPath.popFront(), children, 0);
                    }
                    return thing;
                }
            default:
                {
                    TreePath remainingPath = (TreePath) path;
                    boolean empty = remainingPath.isEmpty();
                    TreeSnapshot snapshot = (TreeSnapshot) data;
                    OperationSource source = (OperationSource) this.source;
                    // Below the target only the front key is removed, and key is not consulted. At
                    // the target the overwrite narrows to snapshot.child(key).
                    return empty
                            ? new TreeOperation(source, TreePath.EMPTY, snapshot.child(key), 1)
                            : new TreeOperation(source, remainingPath.popFront(), snapshot, 1);
                }
        }
    }

    @Override
    public final String toString() {
        switch (kind) {
            case 0:
                return "Merge { path=" + (TreePath) path + ", source=" + (OperationSource) source + ", children="
                        + (TreeNode) data + " }";
            default:
                {
                    Object[] args = new Object[3];
                    TreeSnapshot snapshot = (TreeSnapshot) data;
                    args[0] = (TreePath) path;
                    args[1] = (OperationSource) source;
                    args[2] = snapshot;
                    return String.format("Overwrite { path=%s, source=%s, snapshot=%s }", args);
                }
        }
    }
}
