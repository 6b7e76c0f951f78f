package com.beldevo.tyco.data.response

import unnamed.TycoBind

// Answers of the panel cloud; the field names are the JSON names.

class ApiVersionResponse(val rest_versions: List<String>)

class LoginResponse(val user_token: String)

class RegisterVerifyResponse(val reset_password_code: String)

class SetPasswordResponse(val user_name: String?)

class PanelLoginResponse(val session_token: String)

class NotificationResponse(val recipient_mode: Int?, val mode: Int?)

/** Started by a change on the panel; its state is read with the process status. */
class TaskProgressResponse(val process_token: String)

class ProcessStatus(val token: String, val status: String, val message: String?)

class PanelStatusResponse(val partitions: List<Partition>) {
    class Partition(val id: Int, val state: String)
}

class UsersResponse(val max_users_count: Int, val users: List<User>) {
    class User(val id: Int, val name: String?, val email: String?)
}

/** A zone of the panel and the detector in it. */
class DeviceResponse(val id: Int, val name: String?, val device_type: String, val zone_type: String, val zone: Int)

class AlarmsResponse(
    val evt_id: Long,
    var datetime: String,
    val name: String?,
    val device_type: String,
    val zone_type: String,
    val zone: Int
) {
    /** The camera channel bound to this zone on this phone, if any. */
    var tycoBind: TycoBind? = null
}
