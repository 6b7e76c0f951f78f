/*
 * Shows the stored LogInfo list in a RecyclerView, one TextView per row, bound from the item at
 * its position. A click hands that item to the listener set with setOnItemClickListener. The
 * adapter keeps the list it was given, so its owner must notify it after changing that list.
 */
package com.sdk.bugreport.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.sdk.bugreport.R
import com.sdk.bugreport.db.LogInfo
import unnamed.TimeFormatter

/**
 * The stored logs, one row each: its time, "-device" for a device log, and its remark if any.
 */
class UserLogAdapter(private val logs: MutableList<LogInfo>) : RecyclerView.Adapter<UserLogAdapter.Holder>() {
    private var onItemClick: ((LogInfo) -> Unit)? = null

    class Holder(val timeTv: TextView) : RecyclerView.ViewHolder(timeTv)

    fun setOnItemClickListener(listener: (LogInfo) -> Unit) {
        onItemClick = listener
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        Holder(LayoutInflater.from(parent.context).inflate(R.layout.bugreport_item_user_log, parent, false) as TextView)

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val logInfo = logs[position]
        // Type 3 and a non-empty remark each add a suffix: remark "wifi" on a device log gives
        // "<time>-device (wifi)", and a null or empty remark adds nothing.
        holder.timeTv.text = TimeFormatter.formatTime(logInfo.time)
            .plus(if (logInfo.type == 3) "-device" else "")
            .plus(logInfo.remark.let { if (it.isNullOrEmpty()) "" else " ($it)" })
        holder.timeTv.setOnClickListener { onItemClick?.invoke(logInfo) }
    }

    override fun getItemCount() = logs.size
}
