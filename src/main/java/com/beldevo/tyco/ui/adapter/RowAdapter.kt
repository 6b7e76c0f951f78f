/*
 * Base for one-line list adapters: subclasses give each row's title and may add buttons, click
 * handling and selection, then call update to replace the rows. Every bind recomputes the title,
 * background and buttons, so a change shows only after a notify call.
 */
package com.beldevo.tyco.ui.adapter

import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.beldevo.tyco.R

/** A list of one-line rows (tyco_item_row), each with up to three action buttons. */
abstract class RowAdapter<T> : RecyclerView.Adapter<RowAdapter.Holder>() {
    protected var rows: List<T> = emptyList()

    class Action(val text: Int, val run: () -> Unit)

    class Holder(view: View) : RecyclerView.ViewHolder(view) {
        val title: TextView = view.findViewById(R.id.tv_tyco_row_title)!!
        val buttons: List<Button> = listOf(R.id.btn_tyco_row_1, R.id.btn_tyco_row_2, R.id.btn_tyco_row_3)
            .map { view.findViewById<Button>(it)!! }
    }

    /**
     * Replaces the whole list and redraws every row, with no diffing.
     */
    protected fun update(rows: List<T>) {
        this.rows = rows
        notifyDataSetChanged()
    }

    abstract fun title(row: T): String

    open fun actions(row: T): List<Action> = emptyList()

    open fun onRowClick(row: T) {
    }

    open fun isSelected(row: T): Boolean = false

    override fun getItemCount(): Int = rows.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder =
        Holder(LayoutInflater.from(parent.context).inflate(R.layout.tyco_item_row, parent, false))

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val row = rows[position]
        holder.title.text = title(row)
        // Selected rows get a light blue fill, and other rows are set transparent, so a reused row
        // loses an old highlight.
        holder.itemView.setBackgroundColor(if (isSelected(row)) Color.parseColor("#BBDEFB") else Color.TRANSPARENT)
        holder.itemView.setOnClickListener { onRowClick(row) }
        val actions = actions(row)
        // Only the first three actions get a button. With two actions, for example, buttons 1 and
        // 2 show and button 3 is hidden, even if a reused row had shown it.
        holder.buttons.forEachIndexed { i, button ->
            val action = actions.getOrNull(i)
            button.visibility = if (action == null) View.GONE else View.VISIBLE
            if (action != null) {
                button.setText(action.text)
                button.setOnClickListener { action.run() }
            }
        }
    }
}
