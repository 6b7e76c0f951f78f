/*
 * Lists the saved search keys from a list that the caller owns. In edit state, a tap removes the
 * item from that same list, redraws the rows, then hands the list to onItemDeleteClick so the
 * caller can store it. Outside edit state, a tap passes the key to onItemClick.
 */
package com.beldevo.ai.search.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.beldevo.ai.search.bean.SearchItemBean
import com.beldevo.superliveplus.R

/**
 * The text search history; in edit state a tap removes the item, else it searches it again.
 */
class AISearchHistoryAdapter(private val context: Context, private val mData: MutableList<SearchItemBean>) :
    RecyclerView.Adapter<AISearchHistoryAdapter.Holder>() {

    interface OnAISearchHistoryAdapterListener {
        fun onItemClick(searchKey: String)
        fun onItemDeleteClick(mData: MutableList<SearchItemBean>)
    }

    class Holder(view: View) : RecyclerView.ViewHolder(view) {
        /**
         * Because of the !!, binding fails at once if item_ai_search_key lacks tv_key or
         * tv_delete.
         */
        val tvKey: TextView = view.findViewById(R.id.tv_key)!!
        val tvDelete: View = view.findViewById(R.id.tv_delete)!!
    }

    private var listener: OnAISearchHistoryAdapterListener? = null
    private var editState = false

    fun setClickListener(listener: OnAISearchHistoryAdapterListener) {
        this.listener = listener
    }

    /**
     * Every row is redrawn so that each tv_delete shows or hides.
     */
    fun setEditState(edit: Boolean) {
        editState = edit
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        Holder(LayoutInflater.from(context).inflate(R.layout.item_ai_search_key, parent, false))

    override fun getItemCount() = mData.size

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val item = mData[position]
        holder.tvKey.text = item.searchKey
        holder.tvDelete.visibility = if (editState) View.VISIBLE else View.GONE
        holder.itemView.setOnClickListener {
            if (editState) {
                // SearchItemBean does not override equals, so this removes this exact object even
                // when another item has the same key.
                mData.remove(item)
                notifyDataSetChanged()
                listener?.onItemDeleteClick(mData)
            } else {
                listener?.onItemClick(item.searchKey)
            }
        }
    }
}
