/*
 * Flattens the day groups into one list in which a String is a day header and an AISearchData is a
 * result; the two are told apart by type alone. Binding a result asks AISearchModel to fetch its
 * picture only while scrollState is idle. After scrolling stops, the caller passes the visible
 * range to updateSearchData, which fetches the results still on screen. StickyHeaderItemDecoration
 * reads headerHeight and getHeaderTitle to draw its header.
 */
package com.beldevo.ai.search.adapter

import android.content.Context
import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.Point
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.beldevo.ai.search.bean.rsp.AISearchData
import com.beldevo.ai.search.bean.rsp.AISearchGroup
import com.beldevo.ai.search.model.AISearchModel

/**
 * The picture search results by day: a full-width day header (view type 0) before each day's
 * results (view type 1), each result its picture once fetched. Pictures are fetched for the results
 * bound or on screen while the list is not scrolling.
 */
class AISearchDataListAdapter(private val context: Context, groups: List<AISearchGroup>) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    interface OnAISearchDataListAdapterListener {
        fun onItemClick(data: AISearchData, pos: Int)
        fun onItemLongClick(data: AISearchData, point: Point)
        fun isItemVisible(position: Int): Boolean
    }

    companion object {
        /**
         * This converts 40 dp to pixels, e.g. a density of 2.75 gives 110 px; result rows are
         * three times that height.
         */
        fun headerHeight(context: Context) = (40 * context.resources.displayMetrics.density).toInt()
    }

    private val items = ArrayList<Any>()
    private var listener: OnAISearchDataListAdapterListener? = null
    /**
     * The state stays idle until updateScrollState is called, and while it is idle every bind may
     * start a fetch.
     */
    private var scrollState = RecyclerView.SCROLL_STATE_IDLE

    init {
        setGroups(groups)
    }

    /**
     * This does not notify. init calls it before any observer is attached, and
     * updateSearchDataList notifies by itself. A group with an empty dataList still adds its
     * header.
     */
    private fun setGroups(groups: List<AISearchGroup>) {
        items.clear()
        groups.forEach {
            items.add(it.title)
            items.addAll(it.dataList)
        }
    }

    fun setClickListener(listener: OnAISearchDataListAdapterListener) {
        this.listener = listener
    }

    fun updateScrollState(state: Int) {
        scrollState = state
    }

    fun refreshData() {
        notifyDataSetChanged()
    }

    fun updateSearchDataList(groups: List<AISearchGroup>) {
        setGroups(groups)
        notifyDataSetChanged()
    }

    /** Fetches the pictures of the results from [first] to [last] that are still on screen. */
    fun updateSearchData(first: Int, last: Int) {
        // A negative first, such as RecyclerView.NO_POSITION, fetches nothing.
        if (first < 0) return
        for (position in first..last) {
            // A null listener makes the comparison true, so every position in the range is
            // fetched.
            if (listener?.isItemVisible(position) != false) load(position)
        }
    }

    private fun load(position: Int) {
        val data = items.getOrNull(position) as? AISearchData ?: return
        // Headers and out-of-range positions have already returned above, and a result whose path
        // is set is not fetched again.
        if (data.path == null) AISearchModel.loadSearchImage(data)
    }

    /** The day of the results the position belongs to. */
    fun getHeaderTitle(position: Int): String? =
        (position downTo 0).firstNotNullOfOrNull { items.getOrNull(it) as? String }

    /**
     * Out-of-range positions, such as -1, count as results (type 1).
     */
    override fun getItemViewType(position: Int): Int = if (items.getOrNull(position) is String) 0 else 1

    override fun getItemCount() = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = if (viewType == 0) {
            TextView(context).apply {
                gravity = Gravity.CENTER_VERTICAL
                // The left inset is half the header height, which matches the x at which
                // StickyHeaderItemDecoration draws its text.
                setPadding(headerHeight(context) / 2, 0, 0, 0)
                setBackgroundColor(Color.rgb(0xEE, 0xEE, 0xEE))
                layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, headerHeight(context))
            }
        } else {
            ImageView(context).apply {
                scaleType = ImageView.ScaleType.CENTER_CROP
                setBackgroundColor(Color.rgb(0xBD, 0xBD, 0xBD))
                layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, headerHeight(context) * 3)
            }
        }
        return object : RecyclerView.ViewHolder(view) {}
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = items[position]
        if (item is String) {
            (holder.itemView as TextView).text = item
            return
        }
        val data = item as AISearchData
        val view = holder.itemView as ImageView
        // A result that has not been fetched yet shows no bitmap, only the grey background.
        view.setImageBitmap(data.path?.let { BitmapFactory.decodeFile(it) })
        view.setOnClickListener { listener?.onItemClick(data, holder.bindingAdapterPosition) }
        view.setOnLongClickListener {
            // These are the screen coordinates of the row's top-left corner.
            val location = IntArray(2).also { view.getLocationOnScreen(it) }
            listener?.onItemLongClick(data, Point(location[0], location[1]))
            // Returning true consumes the long press, so no click follows it.
            true
        }
        // A bind during a fling skips the fetch; the caller's updateSearchData call after
        // scrolling covers that row.
        if (scrollState == RecyclerView.SCROLL_STATE_IDLE) load(position)
    }
}
