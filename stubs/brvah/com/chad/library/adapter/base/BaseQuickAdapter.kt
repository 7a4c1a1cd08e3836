// Stand-in for BaseRecyclerViewAdapterHelper's BaseQuickAdapter, under the real and the obfuscated
// names the app calls: a RecyclerView.Adapter that keeps a data list, inflates the item layout,
// binds each item through convert and dispatches item, item-child and long clicks.
package com.chad.library.adapter.base

import android.animation.ObjectAnimator
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.IdRes
import androidx.annotation.LayoutRes
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.listener.OnItemChildClickListener
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.chad.library.adapter.base.listener.OnItemLongClickListener
import com.chad.library.adapter.base.viewholder.BaseViewHolder

abstract class BaseQuickAdapter<T, VH : BaseViewHolder> @JvmOverloads constructor(
    @LayoutRes private val layoutResId: Int,
    data: List<T>? = null
) : RecyclerView.Adapter<VH>() {

    /** The items shown; the list given to the constructor or to setNewInstance (`u`) is kept as is. */
    @Suppress("UNCHECKED_CAST")
    var data: MutableList<T> = data as MutableList<T>? ?: arrayListOf()
        private set

    /** Obfuscated names of [data]. */
    val a_5: MutableList<T> get() = data
    val a_4: MutableList<T> get() = data

    /** Item click listener (obfuscated field `f`), also reached as itemClickListener / itemListener. */
    @JvmField
    var f_3: OnItemClickListener? = null
    var itemClickListener: OnItemClickListener?
        get() = f_3
        set(value) { f_3 = value }
    var itemListener: OnItemClickListener?
        get() = f_3
        set(value) { f_3 = value }

    /** Item long-click listener. */
    @JvmField
    var g: OnItemLongClickListener? = null

    /** Item-child click listener (obfuscated field `h`); `i` is the same listener under the name TopicTypeActivity uses. */
    @JvmField
    var h_2: OnItemChildClickListener? = null
    var i: OnItemChildClickListener?
        get() = h_2
        set(value) { h_2 = value }

    /** Ids of child views whose clicks go to the item-child click listener. */
    private val childClickViewIds = LinkedHashSet<Int>()

    /** Whether items animate in the first time they are shown (see setAnimationWithDefault). */
    var animationEnable = false
    private var lastAnimatedPosition = -1

    private var recyclerView: RecyclerView? = null

    /** The context of the RecyclerView this adapter is attached to. */
    val context: Context
        get() = checkNotNull(recyclerView) { "The adapter is not attached to a RecyclerView" }.context

    /** Obfuscated name of [context]. */
    fun j(): Context = context

    /** This adapter adds no header views, so item positions start at 0. */
    val headerLayoutCount: Int get() = 0

    /** Item animations; the one the app uses slides items in from the left. */
    enum class AnimationType { SlideInLeft }

    /** Binds [item] to [holder]. Subclasses override this or its obfuscated name `e`. */
    protected open fun convert(holder: VH, item: T) {
        e(holder, item)
    }

    /** Obfuscated name of convert, overridden by some subclasses. */
    protected open fun e(holder: VH, item: T) {}

    /** Called once for each new holder. Subclasses override this or its obfuscated name `p`. */
    protected open fun onItemViewHolderCreated(viewHolder: VH, viewType: Int) {
        p(viewHolder, viewType)
    }

    /** Obfuscated name of onItemViewHolderCreated. */
    protected open fun p(viewHolder: VH, viewType: Int) {}

    /** Per-holder set-up hook, also called once for each new holder (SceneTypeAdapterKt overrides it). */
    protected open fun s(viewHolder: VH, viewType: Int) {}

    /** The layout inflated for [viewType]. */
    protected open fun getLayoutIdForType(viewType: Int): Int = layoutResId

    protected open fun getDefItemViewType(position: Int): Int = super.getItemViewType(position)

    override fun getItemCount(): Int = data.size

    override fun getItemViewType(position: Int): Int = getDefItemViewType(position)

    @Suppress("UNCHECKED_CAST")
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH {
        val view = LayoutInflater.from(parent.context).inflate(getLayoutIdForType(viewType), parent, false)
        val holder = BaseViewHolder(view) as VH
        bindViewClickListener(holder)
        s(holder, viewType)
        onItemViewHolderCreated(holder, viewType)
        return holder
    }

    override fun onBindViewHolder(holder: VH, position: Int) {
        convert(holder, getItem(position))
    }

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        this.recyclerView = recyclerView
    }

    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        super.onDetachedFromRecyclerView(recyclerView)
        this.recyclerView = null
    }

    override fun onViewAttachedToWindow(holder: VH) {
        super.onViewAttachedToWindow(holder)
        // Each position animates once, the first time it comes into view.
        if (animationEnable && holder.layoutPosition > lastAnimatedPosition) {
            val view = holder.itemView
            val from = -(recyclerView?.width ?: view.width).toFloat()
            ObjectAnimator.ofFloat(view, "translationX", from, 0f).setDuration(300L).start()
            lastAnimatedPosition = holder.layoutPosition
        }
    }

    /** Sets the click listeners of a new holder from the listeners set at that moment. */
    private fun bindViewClickListener(holder: VH) {
        f_3?.let { listener ->
            holder.itemView.setOnClickListener { v ->
                val position = holder.adapterPosition
                if (position != RecyclerView.NO_POSITION) listener.onItemClick(this, v, position - headerLayoutCount)
            }
        }
        g?.let { listener ->
            holder.itemView.setOnLongClickListener { v ->
                val position = holder.adapterPosition
                position != RecyclerView.NO_POSITION && listener.onItemLongClick(this, v, position - headerLayoutCount)
            }
        }
        h_2?.let { listener ->
            for (id in childClickViewIds) {
                val child = holder.itemView.findViewById<View>(id) ?: continue
                child.setOnClickListener { v ->
                    val position = holder.adapterPosition
                    if (position != RecyclerView.NO_POSITION) listener.onItemChildClick(this, v, position - headerLayoutCount)
                }
            }
        }
    }

    fun setOnItemClickListener(listener: OnItemClickListener?) {
        f_3 = listener
    }

    /** addChildClickViewIds: clicks on these child views go to the item-child click listener. */
    fun a(@IdRes vararg viewIds: Int) {
        viewIds.forEach { childClickViewIds.add(it) }
    }

    /** setAnimationWithDefault: turns the item animation on (SlideInLeft, the only type). */
    fun setAnimationWithDefault(animationType: AnimationType) {
        animationEnable = true
    }

    fun getItem(position: Int): T = data[position]

    /** The position of [item] in the data, or -1. */
    fun getItemPosition(item: T?): Int = if (item != null) data.indexOf(item) else -1

    /** The view [viewId] of the row shown at [position], or null when that row is not on screen. */
    fun getViewByPosition(position: Int, @IdRes viewId: Int): View? =
        recyclerView?.findViewHolderForLayoutPosition(position)?.itemView?.findViewById(viewId)

    /*
     * setList / setNewInstance / addData take lists of any element type: the callers' element
     * types were recovered from erased bytecode and do not always match T; the items are stored
     * as they are.
     */

    /** setList: replaces the contents of the data list with [list] (a copy is taken first). */
    @Suppress("UNCHECKED_CAST")
    open fun t(list: Collection<*>?) {
        val items = if (list == null) emptyList() else ArrayList(list as Collection<T>)
        data.clear()
        data.addAll(items)
        lastAnimatedPosition = -1
        notifyDataSetChanged()
    }

    /** setList under its readable name. */
    fun setList(list: Collection<*>?) = t(list)

    /** setNewInstance: [list] itself becomes the data list. */
    @Suppress("UNCHECKED_CAST")
    open fun u(list: List<*>?) {
        data = list as MutableList<T>? ?: arrayListOf()
        lastAnimatedPosition = -1
        notifyDataSetChanged()
    }

    /** addData: appends [newData]. */
    @Suppress("UNCHECKED_CAST")
    open fun b(newData: Collection<*>) {
        data.addAll(newData as Collection<T>)
        notifyItemRangeInserted(data.size - newData.size + headerLayoutCount, newData.size)
    }

    /** removeAt: removes the item at [position]. */
    open fun r(position: Int) {
        if (position >= data.size) return
        data.removeAt(position)
        val internalPosition = position + headerLayoutCount
        notifyItemRemoved(internalPosition)
        notifyItemRangeChanged(internalPosition, data.size - internalPosition)
    }

    /** setData: replaces the item at [index]. */
    open fun s(index: Int, item: T) {
        if (index >= data.size) return
        data[index] = item
        notifyItemChanged(index + headerLayoutCount)
    }
}
