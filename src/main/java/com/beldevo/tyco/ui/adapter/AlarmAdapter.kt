/*
 * Shows a mixed list of LayoutItem entries, where each entry's layoutId is both its view type and
 * the layout to inflate. Entries whose data is an AlarmsResponse fill the name and bind texts. Any
 * other data is shown through toString in the date text.
 */
package com.beldevo.tyco.ui.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.beldevo.tyco.R
import com.beldevo.tyco.data.response.AlarmsResponse
import unnamed.LayoutItem

/** Alarm rows under day headers; each row's layout is its view type. */
class AlarmAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private var items: List<LayoutItem> = emptyList()

    fun setData(items: List<LayoutItem>) {
        this.items = items
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = items.size

    override fun getItemViewType(position: Int): Int = items[position].layoutId

    /**
     * The view type is a layout resource id, so inflating it directly gives the row's layout, and
     * the holder needs no fields.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        object : RecyclerView.ViewHolder(LayoutInflater.from(parent.context).inflate(viewType, parent, false)) {}

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val data = items[position].data
        val view = holder.itemView
        if (data is AlarmsResponse) {
            view.findViewById<TextView>(R.id.tv_tyco_alarm_name)!!.text =
                view.context.getString(R.string.tyco_alarm_row, data.datetime, data.zone, data.name.orEmpty())
            // An alarm whose zone has no bound channel gets empty text, so a reused row loses an
            // old binding line.
            view.findViewById<TextView>(R.id.tv_tyco_alarm_bind)!!.text = data.tycoBind?.let {
                view.context.getString(R.string.tyco_alarm_bound, it.devName.orEmpty(), it.channelName.orEmpty())
            } ?: ""
        } else {
            view.findViewById<TextView>(R.id.tv_tyco_alarm_date)!!.text = data.toString()
        }
    }
}
