/*
 * Manages a panel's user list through apiService. Each change (add, remove, code, email, name)
 * starts a server task whose process_token is polled by getProcessStatus from TaskViewModel. The
 * polled result goes to setPinResult or setNameResult, and most paths then call getUsers to reload
 * users and maxUserCount. addUser reads both of those, so getUsers must have succeeded before
 * adding a user.
 */
package com.beldevo.tyco.ui.fragment.user

import androidx.lifecycle.MutableLiveData
import com.blankj.utilcode.util.ToastUtils
import com.beldevo.tyco.R
import com.beldevo.tyco.base.TaskViewModel
import com.beldevo.tyco.data.request.SetEmailRequest
import com.beldevo.tyco.data.request.SetNameRequest
import com.beldevo.tyco.data.request.SetUserCodeRequest
import com.beldevo.tyco.data.response.TaskProgressResponse
import com.beldevo.tyco.data.response.UsersResponse
import me.hgj.jetpackmvvm.base.appContext
import me.hgj.jetpackmvvm.callback.livedata.BooleanLiveData
import me.hgj.jetpackmvvm.callback.livedata.StringLiveData
import me.hgj.jetpackmvvm.network.AppException
import unnamed.DeviceConfig
import unnamed.apiService

class UserViewModel : TaskViewModel() {

    //面板名称
    var panelName = StringLiveData()
    /**
     * Set only by getUsers, when a reloaded user's id equals the newAddedUserId passed in, which
     * addUser does after a successful add.
     */
    var newAddedUser = MutableLiveData<UsersResponse.User>()

    var users = MutableLiveData<List<UsersResponse.User>>()

    /**
     * Copied from max_users_count on each getUsers success; while it is still 0, addUser rejects
     * every add.
     */
    var maxUserCount = 0


    val setNameResult = BooleanLiveData()

    /**
     * Gets the polled task result from addUser and setUserCode, and false when their request fails
     * or the count limit is hit.
     */
    val setPinResult = BooleanLiveData()

    fun addUser(pin: String) {
        // A null list counts as zero users, so with maxUserCount 3 and two loaded users the add
        // goes ahead.
        if ((users.value?.size ?: 0) >= maxUserCount) {
            ToastUtils.showShort(appContext.getString(R.string.tyco_exceed_max_user_count))
            setPinResult.value=false
            return
        }
        val userIds = users.value?.map { it.id } ?: return
        //找到第一个可用没有分配过的用户id
        var id = 2
        // Takes the first id from 2 through maxUserCount inclusive that no loaded user has; ids
        // [2, 3, 5] with maxUserCount 5 gives 4. If every id in that range is taken, id stays 2.
        for (i in 2 until maxUserCount + 1) {
            if (!userIds.contains(i)) {
                id = i
                break
            }
        }
        val request = SetUserCodeRequest(pin, id)
        request(
            { apiService.setUserCode(request) },
            {
                //轮询任务状态，等结果
                getProcessStatus(it.process_token) { token, result ->
                    println("--->token:$token result:$result")
                    setPinResult.value=result
                    if (result) {
                        // Passing the new id lets getUsers publish the matching user through
                        // newAddedUser.
                        getUsers(false,id)
                    } else {
                        getUsers(false)
                    }
                }
            },
            {
                ToastUtils.showShort(it.errorMsg)
                setPinResult.value= false
                getUsers(false)
            }
        )
    }

    fun removeUser(user: UsersResponse.User) {
        // Removal has no separate call: it sets the user's code to a fixed pin chosen by
        // DeviceConfig.model().
        val pin = if ("DSC" == DeviceConfig.model()) "AAAA" else "0000"
        request(
            { apiService.setUserCode(SetUserCodeRequest(pin, user.id)) },
            {
                //轮询任务状态，等结果
                getProcessStatus(it.process_token) { token, result ->
                    println("--->token:$token result:$result")
                    getUsers(false)
                }
            },
            {
                ToastUtils.showShort(it.errorMsg)
                getUsers(false)
            }
        )
    }

    /**
     * 设置成员用户码
     * **/
    fun setUserCode(pin: String, userId: Int) {
        val request = SetUserCodeRequest(pin, userId)
        request(
            { apiService.setUserCode(request) },
            {
                //轮询任务状态，等结果
                getProcessStatus(it.process_token) { token, result ->
                    println("--->token:$token result:$result")
                    // Unlike addUser, this does not reload the user list afterwards.
                    setPinResult.value=result
                }
            },
            {
                ToastUtils.showShort(it.errorMsg)
                setPinResult.value= false
            }
        )
    }

    /**
     * 设置用户电子邮箱
     * **/
    fun setUserEmail(email: String, userId: Int) {
        request(
            { apiService.setUserEmail(SetEmailRequest(userId, email)) },
            {
                //轮询任务状态，等结果
                getProcessStatus(it.process_token) { token, result ->
                    getUsers(false)
                }
            },
            {
                // Email changes report no result through LiveData; callers see them only through
                // the reloaded users.
                ToastUtils.showShort(it.errorMsg)
            }
        )
    }

    /**
     * 设置成员用户昵称
     * **/
    fun setUserName(userName: String, userId: Int) {
        val setNameRequest = SetNameRequest("USER", userId, userName)
        request(
            { apiService.setUserName(setNameRequest) },
            {
                //轮询任务状态，等结果
                getProcessStatus(it.process_token) { token, result ->
                    println("--->token:$token result:$result")
                    setNameResult.value=result
                    getUsers(false)
                }
            },
            {
                // A failed request shows no toast here, unlike the other setters; only
                // setNameResult becomes false.
                setNameResult.value=false
            }
        )
    }



    /**
     * 获取多用户信息
     * **/
    fun getUsers(showLoading: Boolean, newAddedUserId: Int = -999) {
        // The failure callback is empty, so users and maxUserCount keep their previous values.
        request(
            { apiService.getUsers() },
            {
                maxUserCount = it.max_users_count
                users.value = it.users
                //更新新加进来的用户
                for (u in it.users) {
                    if (u.id == newAddedUserId) {
                        newAddedUser.value = u
                    }
                }
            },
            {

            },
            showLoading
        )
    }

}
