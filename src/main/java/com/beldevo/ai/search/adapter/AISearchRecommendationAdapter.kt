/*
 * Shows a fixed list of query strings in rows of item_ai_search_key, the same layout the history
 * uses, and fills only tv_key. A tap passes the row's string to onItemClick.
 */
package com.beldevo.ai.search.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.beldevo.superliveplus.R

/**
 * Example queries; a tap searches one.
 */
class AISearchRecommendationAdapter(private val context: Context, private val mData: List<String>) :
    RecyclerView.Adapter<AISearchRecommendationAdapter.Holder>() {

    interface OnAISearchRecommendationAdapterListener {
        fun onItemClick(searchKey: String)
    }

    class Holder(view: View) : RecyclerView.ViewHolder(view) {
        val tvKey: TextView = view.findViewById(R.id.tv_key)!!
    }

    private var listener: OnAISearchRecommendationAdapterListener? = null

    fun setClickListener(listener: OnAISearchRecommendationAdapterListener) {
        this.listener = listener
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        Holder(LayoutInflater.from(context).inflate(R.layout.item_ai_search_key, parent, false))

    override fun getItemCount() = mData.size

    override fun onBindViewHolder(holder: Holder, position: Int) {
        holder.tvKey.text = mData[position]
        // The position captured at bind still indexes the same string, since this adapter never
        // modifies mData.
        holder.itemView.setOnClickListener { listener?.onItemClick(mData[position]) }
    }
}
