/*
 * Shows one row per panel, titled as the name followed by the serial in parentheses, with connect,
 * rename and delete buttons in that order, each passing its panel to the listener.
 */
package com.beldevo.tyco.ui.adapter

import com.beldevo.tyco.R
import com.beldevo.tyco.data.bean.Panel

/** The account's panels, each with connect, rename and delete. */
class PanelAdapter(private val listener: Listener) : RowAdapter<Panel>() {
    interface Listener {
        fun onConnect(panel: Panel)
        fun onRename(panel: Panel)
        fun onDelete(panel: Panel)
    }

    fun setData(panels: List<Panel>) = update(panels)

    /**
     * For example, name Home and serial 123 give the title Home (123).
     */
    override fun title(row: Panel): String = "${row.name} (${row.serial})"

    override fun actions(row: Panel) = listOf(
        Action(R.string.tyco_connect) { listener.onConnect(row) },
        Action(R.string.tyco_rename) { listener.onRename(row) },
        Action(R.string.tyco_delete) { listener.onDelete(row) }
    )
}
