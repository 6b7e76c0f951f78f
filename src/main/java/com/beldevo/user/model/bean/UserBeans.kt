package com.beldevo.user.model.bean

// The account manager's requests and answers on the account cloud.

/** Asks about the account's binding to another app; appType 1 is LINE. */
class ExternalAppReqBean(val appType: Int)

/** Turns the other app's notifications on (1) or off (0). */
class ExternalAppSetReqBean(val appType: Int, val pushEnabled: Int)

/** The binding: linked 1 when bound; pushEnabled 1 when its notifications are on. */
class ExternalAppGetRespBean {
    var linked: Int = 0
    var pushEnabled: Int = 0
}

/** The page where the other app's account is bound. */
class ExternalAppOauthRespBean {
    var url: String? = null
}

/** The residential buildings the account lives in: their number. */
class ResidentBuildingListBean {
    var total: String? = null
}

/** The users bound to the account as their installer (not asked for by this build's screens). */
class InstallerBindUserListBean

/** The installer the account is bound to (not asked for by this build's screens). */
class UserInstallerInforBean

/** The signature of the account's QR code (not asked for by this build's screens). */
class UserQrcodeSignBean
