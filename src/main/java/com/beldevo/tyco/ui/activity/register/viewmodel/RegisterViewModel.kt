/*
 * Drives a registration flow by holding the form inputs as LiveData, requesting a verification
 * code for the username, checking the code the user enters, and then setting the password with the
 * reset code that check returns. Each network call goes through the inherited request helper, and
 * its outcome is published to LiveData the screen observes. setPassword depends on passwordCode,
 * which only registerVerify fills, so the calls must run in that order.
 */
package com.beldevo.tyco.ui.activity.register.viewmodel

import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.util.Log

import androidx.core.content.ContextCompat
import androidx.lifecycle.MutableLiveData

import com.beldevo.tyco.R
import com.beldevo.tyco.base.TaskViewModel
import com.beldevo.tyco.data.request.RegisterRequest
import com.beldevo.tyco.data.request.RegisterVerifyRequest
import com.beldevo.tyco.data.request.SetPasswordRequest
import com.beldevo.tyco.data.response.RegisterVerifyResponse
import com.beldevo.tyco.data.response.SetPasswordResponse

import me.hgj.jetpackmvvm.base.getAppContext
import me.hgj.jetpackmvvm.callback.livedata.BooleanLiveData
import me.hgj.jetpackmvvm.callback.livedata.StringLiveData

import unnamed.ApiRepository
import unnamed.apiService
import unnamed.formatAccount

class RegisterViewModel : TaskViewModel() {

    /**
     * The same username value is sent to register and also formatted into the verify tip.
     */
    var username = StringLiveData()
    var verificationCode = StringLiveData()
    var passwordCode = StringLiveData()
    var password = StringLiveData()
    var serverAddress = StringLiveData()
    var showServerInput = BooleanLiveData()
    var showPassInput = BooleanLiveData()
    var isShowPwdBtnSelected = BooleanLiveData()
    var registerResult = BooleanLiveData()
    /**
     * 验证码发送提示tip
     */
    var verifyTip = MutableLiveData<SpannableStringBuilder>()
    var registerVerifyResponse= MutableLiveData<RegisterVerifyResponse>()

    /**
     * 设置密码响应
     */
    var setPasswordResponse = MutableLiveData<SetPasswordResponse>()


    /**
     * 获取注册验证码
     */
    fun getRegisterVerifyCode() {
        request(
            { apiService.register(RegisterRequest(username.value)) },
            {
                // Observers get true on success and false on failure, so they can react either
                // way.
                registerResult.value = true
            },
            {
                registerResult.value = false
            },
            true
        )
    }

    fun getVerifyTip(){
        val verifyCodeSendTo = getAppContext().resources.getString(R.string.tyco_verity_code_send_to)
        // An empty username leaves verifyTip at its previous value, so no tip is built.
        if (username.value.isNotEmpty()){
            val account = formatAccount(username.value)
            verifyTip.value = SpannableStringBuilder(verifyCodeSendTo).append(account).apply {
                // 颜色高亮账号名字
                val accountStartIndex = verifyCodeSendTo.length // 账号名字开始的索引

                // The span covers only the appended account: with a 12-character prefix and an
                // 8-character account, it colors indices 12 to 20. SPAN_EXCLUSIVE_INCLUSIVE means
                // text later appended at the end also takes the color.
                val accountEndIndex = accountStartIndex + account.length // 账号名字结束的索引
                setSpan(ForegroundColorSpan(ContextCompat.getColor(getAppContext(), R.color.tyco_common_button_high_text)), accountStartIndex, accountEndIndex, Spanned.SPAN_EXCLUSIVE_INCLUSIVE)
            }
        }
    }

    /**
     * 注册验证码校验接口
     */
    fun registerVerify() {
        // A failed check posts nothing, so registerVerifyResponse and passwordCode keep their
        // earlier values.
        request(
            { apiService.registerVerify(RegisterVerifyRequest(ApiRepository.tokenStore.APPID, verificationCode.value)) },
            {
                // Kept so setPassword can send it, so setPassword must run after a successful
                // registerVerify.
                passwordCode.value = it.reset_password_code
                registerVerifyResponse.value = it
            },
            {
            },
            true
        )
    }

    /**
     * 设置密码接口
     */
    fun setPassword() {
        Log.i("---->","setPassword")
        request(
            {
                // If registerVerify has not succeeded, passwordCode still holds whatever value it
                // had before.
                apiService.setPassword(SetPasswordRequest(ApiRepository.tokenStore.APPID, password.value, passwordCode.value))
            },
            {
                // The failure branch is empty, so a failed call leaves setPasswordResponse
                // unchanged.
                setPasswordResponse.value = it
            },
            {
            },
            true
        )
    }
}
