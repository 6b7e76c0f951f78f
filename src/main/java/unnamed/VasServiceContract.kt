package unnamed

import com.beldevo.valueaddedservice.bean.VasServiceStatusBean

/**
 * The value-added service requests to the account cloud ([VasServicePresenter]) and their outcomes.
 */
interface VasServiceContract {
    abstract class Callback {
        abstract fun onRequestFailed(requestType: String, errCode: Int, errMsg: String)

        abstract fun onServiceStatusResult(code: Int, vasServiceStatusBeanList: List<VasServiceStatusBean>?)
    }
}
