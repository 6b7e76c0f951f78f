/*
 * Shows each target crop, decoded from its saved file, in a row made of a plain ImageView. The row
 * at selectPosition is framed by an orange background that shows around its padding. A tap only
 * reports the item and its position; the caller moves the frame by calling setSelectPosition,
 * which redraws every row.
 */
package com.beldevo.ai.search.adapter

import android.content.Context
import android.graphics.BitmapFactory
import android.graphics.Color
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.beldevo.ai.search.bean.rsp.TargetItem

/**
 * The crops of the targets found in a picture; the selected one is framed in orange.
 */
class AIPicDetectDataListAdapter(private val context: Context, list: List<TargetItem>) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    interface OnAIPicDetectDataClickListener {
        fun onItemClick(data: TargetItem, pos: Int)
    }

    /**
     * This is a copy of the constructor list, so later changes to the caller's list show only
     * after updateSearchDataList.
     */
    private val items = ArrayList(list)
    private var listener: OnAIPicDetectDataClickListener? = null
    /**
     * -1 means nothing is selected; getSelectItem then returns null, as it does for any position
     * outside the list.
     */
    private var selectPosition = -1

    fun setClickListener(listener: OnAIPicDetectDataClickListener) {
        this.listener = listener
    }

    fun getSelectItem(): TargetItem? = items.getOrNull(selectPosition)

    fun setSelectPosition(position: Int) {
        selectPosition = position
        notifyDataSetChanged()
    }

    fun updateSearchDataList(list: List<TargetItem>) {
        items.clear()
        items.addAll(list)
        notifyDataSetChanged()
    }

    override fun getItemCount() = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // The row height is a sixth of the screen width, e.g. a screen 1080 px wide gives rows 180
        // px tall.
        val size = parent.resources.displayMetrics.widthPixels / 6
        val view = ImageView(context).apply {
            scaleType = ImageView.ScaleType.CENTER_CROP
            setPadding(6, 6, 6, 6)
            layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, size)
        }
        return object : RecyclerView.ViewHolder(view) {}
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = items[position]
        val view = holder.itemView as ImageView
        view.setImageBitmap(item.rectImagePath?.let { BitmapFactory.decodeFile(it) })
        view.setBackgroundColor(if (position == selectPosition) Color.rgb(0xFF, 0x8F, 0x00) else Color.TRANSPARENT)
        // bindingAdapterPosition is read at tap time, so it reflects any moves since the row was
        // bound.
        view.setOnClickListener { listener?.onItemClick(item, holder.bindingAdapterPosition) }
    }
}
