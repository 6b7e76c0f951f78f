package unnamed

import com.beldevo.login.model.bean.DCAddressBean

/**
 * The web login as [LoginPresenter] answers it (on the main thread).
 */
interface LoginView {
    fun onAddressReceived(response: DCAddressBean)
    fun onAddressFailed(code: Int, msg: String)
    fun onLoginSuccess()
    fun onLoginFailed(code: Int, msg: String)
}
