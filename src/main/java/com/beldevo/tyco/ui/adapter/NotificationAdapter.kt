package com.beldevo.tyco.ui.adapter

/** The notification filters, one row each; a tap asks to turn that filter over. */
class NotificationAdapter(private val onToggle: (NotifyFilter) -> Unit) : RowAdapter<NotificationAdapter.NotifyFilter>() {
    class NotifyFilter(val name: String, val checked: Boolean)

    fun setData(filters: List<NotifyFilter>) = update(filters)

    override fun title(row: NotifyFilter): String = (if (row.checked) "[x] " else "[ ] ") + row.name

    override fun onRowClick(row: NotifyFilter) {
        update(rows.map { if (it === row) NotifyFilter(row.name, !row.checked) else it })
        onToggle(row)
    }
}
