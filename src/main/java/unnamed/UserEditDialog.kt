/*
 * Builds a dialog around an inflated layout and edits one panel user through a Callback. In add
 * mode with no user yet, save passes only the typed code to onPinEntered. Once setNewAddedUser
 * supplies the reported user, the name field appears and save sends each changed field. The
 * setters return the dialog for chaining and are meant for before show, which sets the title and
 * fills the fields. The owner reports outcomes through setNameResult and setPinResult.
 */
package unnamed

import android.app.Activity
import android.app.Dialog
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.beldevo.tyco.R
import com.beldevo.tyco.data.response.UsersResponse.User

/**
 * Edits a panel user: a new user code, the name and the e-mail. To add a user only a code is asked for;
 * once the panel reports the new user, its name can be set too (its e-mail through Edit). Results show in the dialog.
 */
class UserEditDialog(private val activity: Activity) {
    /**
     * Null until setUser or setNewAddedUser is called; while it is null, save treats the typed
     * code as a new user's PIN.
     */
    private var user: User? = null
    /**
     * Chooses the title in show, and keeps the e-mail field hidden even after a user is set.
     */
    private var addUser = false
    private var callback: Callback? = null
    private val dialog = Dialog(activity)
    private val view: View = activity.layoutInflater.inflate(R.layout.tyco_dialog_user_edit, null)
    private val etName: EditText = view.findViewById(R.id.et_tyco_user_name)!!
    private val etCode: EditText = view.findViewById(R.id.et_tyco_user_code)!!
    private val etEmail: EditText = view.findViewById(R.id.et_tyco_user_email)!!
    private val tvResult: TextView = view.findViewById(R.id.tv_tyco_user_result)!!

    interface Callback {
        fun onPinEntered(pin: String)
        fun onEmailChanged(email: String, userData: User)
        fun onNameChanged(name: String, userData: User)
        fun onPinChanged(pin: String, userData: User)
    }

    fun setUser(user: User): UserEditDialog = apply { this.user = user }

    fun setAddUser(addUser: Boolean): UserEditDialog = apply { this.addUser = addUser }

    fun setCallback(callback: Callback): UserEditDialog = apply { this.callback = callback }

    /**
     * The title is fixed here, so calling setAddUser after show does not change it.
     */
    fun show() {
        dialog.setTitle(if (addUser) R.string.tyco_user_add else R.string.tyco_user_edit)
        dialog.setContentView(view)
        showUser()
        view.findViewById<View>(R.id.btn_tyco_user_save)!!.setOnClickListener { save() }
        view.findViewById<View>(R.id.btn_tyco_user_close)!!.setOnClickListener { dialog.dismiss() }
        dialog.show()
    }

    fun setNameResult(ok: Boolean) = showResult(ok)

    fun setPinResult(ok: Boolean) = showResult(ok)

    /**
     * Refills the fields from the user the panel reported. In add mode the name field turns
     * visible here while the e-mail field stays gone.
     */
    fun setNewAddedUser(user: User) {
        this.user = user
        showUser()
    }

    private fun showUser() {
        val user = user
        etName.visibility = if (user == null) View.GONE else View.VISIBLE
        // E-mail follows the name field's visibility except in add mode. Edit with a user shows
        // both fields, add without a user hides both, and add with a user shows the name only.
        etEmail.visibility = if (addUser) View.GONE else etName.visibility
        etName.setText(user?.name.orEmpty())
        etEmail.setText(user?.email.orEmpty())
    }

    private fun save() {
        // The previous outcome is cleared, so a stale result is not read as this save's.
        tvResult.text = ""
        val code = etCode.text.toString()
        val user = user
        if (user == null) {
            callback?.onPinEntered(code)
            return
        }
        // An empty code leaves the PIN alone. Name and e-mail are sent only when they differ from
        // the user's, with null counting as empty, so a save with nothing changed calls nothing.
        if (code.isNotEmpty()) callback?.onPinChanged(code, user)
        val name = etName.text.toString()
        if (name != user.name.orEmpty()) callback?.onNameChanged(name, user)
        val email = etEmail.text.toString()
        if (email != user.email.orEmpty()) callback?.onEmailChanged(email, user)
        // Clearing the code keeps the next save from sending the same PIN again; the add branch
        // returns before this point, so its code stays in the field.
        etCode.setText("")
    }

    /**
     * Name and PIN outcomes share one text view, so when both are sent the later answer replaces
     * the earlier one.
     */
    private fun showResult(ok: Boolean) {
        tvResult.setText(if (ok) R.string.tyco_saved else R.string.tyco_save_failed)
    }
}
