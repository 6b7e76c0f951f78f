/*
 * Shows the user list and lets people remove, edit or add users through dialogs, passing each
 * action to UserViewModel. initView binds the layout, wires the title bar, sets up the
 * RecyclerView and asks for the users. createObserver then feeds view-model LiveData back into the
 * adapter and into the edit dialog. editDialog holds the most recently created dialog, so name,
 * pin and new-user results go to that one.
 */
package com.beldevo.tyco.ui.fragment.user

import android.os.Bundle
import android.util.Log
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.ToastUtils
import com.beldevo.tyco.R
import com.beldevo.tyco.data.response.UsersResponse
import com.beldevo.tyco.databinding.FragmentUserBinding
import com.beldevo.tyco.ui.adapter.UserAdapter
import com.beldevo.tyco.ui.base.BaseFragment
import me.hgj.jetpackmvvm.base.appContext
import unnamed.ConfirmDialog
import unnamed.UserEditDialog

class UserFragment : BaseFragment<UserViewModel, FragmentUserBinding>(){
    /**
     * Created in setupUserList, so the users observer's safe call drops any list delivered before
     * setup.
     */
    private var adapter: UserAdapter? = null
    private var editDialog:UserEditDialog?=null


    private fun setupUserList(){
        adapter = UserAdapter(mActivity)
        mDatabind.rvUser.adapter = adapter
        val layoutManager = LinearLayoutManager(mActivity)
        layoutManager.orientation = RecyclerView.VERTICAL
        mDatabind.rvUser.layoutManager = layoutManager
        // Remove goes through a confirmation first, while edit opens the dialog in edit mode
        // (isAddUser false) for the tapped user.
        adapter?.setListener(object :UserAdapter.Listener{
            override fun onRemove(user: UsersResponse.User) {
                showRemoveConfirm(user)
            }

            override fun onEdit(user: UsersResponse.User) {
                showUserDialog(false,user )
            }
        })
    }

    private fun removeUser(user: UsersResponse.User){
        mViewModel.removeUser(user)
    }

    private fun updateUserPin(pin:String,userId : Int){
        mViewModel.setUserCode(pin,userId )

    }
    private fun updateUserEmail(email:String,userId : Int){
        mViewModel.setUserEmail(email,userId )

    }
    private fun updateUserName(name:String,userId : Int){
        mViewModel.setUserName(name,userId )

    }

    /**
     * The user is removed only from onCommit, and cancelling leaves the list unchanged.
     */
    private fun showRemoveConfirm(user: UsersResponse.User){
        ConfirmDialog(mActivity)
            .setTitle(getString(R.string.tyco_user_remove_tip))
            .setConfirmText(getString(R.string.tyco_user_remove))
            .setCallback(object :ConfirmDialog.Callback{
                override fun onCommit() {
                    removeUser(user)
                }

                override fun onCancel() {

                }

            })
            .show()
    }

    /**
     * Every edit callback uses the id of the captured user rather than the userData argument, and
     * onPinEntered does nothing here, so edits go only through the per-field setters.
     */
    private fun showUserDialog( isAddUser:Boolean,user:UsersResponse.User) {
        editDialog =UserEditDialog(mActivity)
            .setUser(user)
            .setAddUser(isAddUser)
            .setCallback(object : UserEditDialog.Callback {
                override fun onPinEntered(pin: String) {

                }

                override fun onEmailChanged(email: String, userData: UsersResponse.User) {
                    updateUserEmail(email,user.id )
                }

                override fun onNameChanged(name: String, userData: UsersResponse.User) {
                    updateUserName(name,user.id )
                }

                override fun onPinChanged(pin: String, userData: UsersResponse.User) {
                    updateUserPin(pin,user.id )
                }

            })
        editDialog?.show()
    }

    /**
     * Each observer uses the fragment as lifecycle owner, and the dialog updates are skipped while
     * no dialog has been created.
     */
    override fun createObserver() {
        super.createObserver()
        mViewModel.users.observe(this) {
            adapter?.setItems(it )
        }

        mViewModel.setNameResult.observe(this) {
            editDialog?.setNameResult(it )
        }

        mViewModel.setPinResult.observe(this) {
            editDialog?.setPinResult(it )
        }
        mViewModel.newAddedUser.observe(this) {
            editDialog?.setNewAddedUser(it )
        }
    }

    override fun initView(savedInstanceState: Bundle?) {
        Log.i("---->", "SettingFragment initView")
        mDatabind.viewmodel = mViewModel
        mDatabind.click = ClickHandler()
        mDatabind.titleBarUser
            .setOnLeftClickListener {
                findNavController().navigateUp()
            }
            .setOnRightClickListener {
                showAddUserDialog()
            }

        setupUserList()
        mViewModel.getUsers(true )
    }

    inner class ClickHandler(){

    }

    override fun layoutId(): Int {
        return R.layout.fragment_user
    }

    fun showAddUserDialog() {

        // Elvis binds tighter than >=, so a missing list counts as 0 users. With maxUserCount 5,
        // four users allow the dialog and five refuse it.
        if(mViewModel.users.value?.size?:0>=mViewModel.maxUserCount){
            ToastUtils.showShort(appContext.getString(R.string.tyco_exceed_max_user_count))
            // Pushing false to setPinResult reaches the previous editDialog, if any, through the
            // observer.
            mViewModel.setPinResult.value = false
            return
        }
        // In add mode no user is known in advance, so the name and pin callbacks take the id from
        // the dialog's userData. The new user arrives back via newAddedUser and setNewAddedUser.
        editDialog =UserEditDialog(mActivity)
            .setAddUser(true)
            .setCallback(object : UserEditDialog.Callback {
                override fun onPinEntered(pin: String) {
                    mViewModel.addUser(pin )
                }

                override fun onEmailChanged(email: String, userData: UsersResponse.User) {

                }

                override fun onNameChanged(name: String, userData: UsersResponse.User) {
                    updateUserName(name,userData.id )
                }

                override fun onPinChanged(pin: String, userData: UsersResponse.User) {
                    updateUserPin(pin,userData.id )
                }

            })
        editDialog?.show()
    }
}
