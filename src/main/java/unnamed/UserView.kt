/*
 * Callbacks of the account screen, each called by UserPresenter on the main thread. Queries pass
 * the bean or null. The unbind and push-set results pass TD200 with an empty message on success,
 * or the cloud's code and message otherwise.
 */
package unnamed

import com.beldevo.user.model.bean.ExternalAppGetRespBean
import com.beldevo.user.model.bean.ExternalAppOauthRespBean
import com.beldevo.user.model.bean.InstallerBindUserListBean
import com.beldevo.user.model.bean.ResidentBuildingListBean
import com.beldevo.user.model.bean.UserInfoBeanNew
import com.beldevo.user.model.bean.UserInstallerInforBean
import com.beldevo.user.model.bean.UserQrcodeSignBean

/**
 * The account manager as [UserPresenter] answers it (on the main thread).
 */
interface UserView {
    fun onUserQrcodeSign(resultBean: UserQrcodeSignBean?)
    fun onResidentBuildingList(resultBean: ResidentBuildingListBean?)
    fun onInstallerBindUserList(resultBean: InstallerBindUserListBean?)
    fun onUserInfo(resultBean: UserInfoBeanNew?)
    fun onLineBindInfo(resultBean: ExternalAppGetRespBean?)
    fun onLineOauthUrl(resultBean: ExternalAppOauthRespBean?)
    fun onLineUnbindResult(errCode: Int, errMsg: String?)
    fun onLinePushSetResult(errCode: Int, errMsg: String?)
    fun onAvatarUploaded(imgFilePath: String)
    fun onLogoutSuccess()
    /**
     * UserPresenter passes the status text for the code when the cloud sends no message.
     */
    fun onLogoutFailed(errCode: Int, errMsg: String)
    fun onRequestFailed(errMsg: String?)
    fun onUserInstallerInfo(resultBean: UserInstallerInforBean?)
}
