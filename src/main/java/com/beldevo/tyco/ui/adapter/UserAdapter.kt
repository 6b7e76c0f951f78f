/*
 * Titles each panel user's row from a string resource filled with the id, name and email, and
 * gives the row two actions, edit and remove. Both actions forward to the registered listener, so
 * they do nothing until setListener is called.
 */
package com.beldevo.tyco.ui.adapter

import android.app.Activity
import com.beldevo.tyco.R
import com.beldevo.tyco.data.response.UsersResponse.User

/** The panel's users, each with edit and remove. */
class UserAdapter(private val activity: Activity) : RowAdapter<User>() {
    private var listener: Listener? = null

    interface Listener {
        fun onRemove(user: User)
        fun onEdit(user: User)
    }

    fun setListener(listener: Listener) {
        this.listener = listener
    }

    fun setItems(users: List<User>) = update(users)

    /**
     * orEmpty turns a null name or email into an empty string, so the formatted row never shows
     * the word null.
     */
    override fun title(row: User): String =
        activity.getString(R.string.tyco_user_row, row.id, row.name.orEmpty(), row.email.orEmpty())

    override fun actions(row: User) = listOf(
        Action(R.string.tyco_edit) { listener?.onEdit(row) },
        Action(R.string.tyco_user_remove) { listener?.onRemove(row) }
    )
}
