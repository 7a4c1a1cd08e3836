/*
 * Declares a single method that hands out a TreeNode.
 */
package app.tree

interface NodeProvider {
    fun provideNode(): TreeNode
}
