/*
 * Abstract tree node whose subclasses supply a mutable list of child nodes.
 */
package app.tree

abstract class TreeNode {
    abstract fun getChildren(): MutableList<TreeNode>
}
