package com.beldevo.tyco.data.request

// Bodies sent to the panel cloud; the field names are the JSON names.

class LoginRequest(val app_id: String, val user_name: String, val password: String)

class UpdatePushTokenRequest(val push_service_account: String, val push_endpoint: String, val token: String)

class RegisterRequest(val username: String)

class RegisterVerifyRequest(val app_id: String, val code: String)

class SetPasswordRequest(val app_id: String, val password: String, val reset_password_code: String)

class AddPanelRequest(val name: String, val serial: String, val master_user_code: String, val secret: String)

class DeletePanelRequest(val app_id: String, val serial: String, val password: String)

class PanelLoginRequest(val app_id: String, val app_type: String, val panel_serial: String, val user_code: String)

class PanelRenameRequest(val new_name: String, val panel_serial: String)

/** [recipient] is the e-mail address, or the push token of this install. */
class RegisterNotificationRequest(
    val recipient: String?,
    val push_type: String,
    val recipient_mode: Int,
    val lang: String,
    val mode: Int
)

/** [type] is "USER" for a user slot or "ZONE" for a zone (device). */
class SetNameRequest(val type: String, val id: Int, val name: String)

class SetUserCodeRequest(val pin: String, val id: Int)

class SetEmailRequest(val id: Int, val email: String)
