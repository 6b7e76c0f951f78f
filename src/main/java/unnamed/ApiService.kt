/*
 * Declares the panel cloud's endpoints as Retrofit suspend functions and builds the client behind
 * apiService. Each read of apiService goes through PanelCloudClient.get. That reuses the built
 * service until the stored server address changes. Its interceptor adds the REST version, user
 * token and session token that ApiRepository.tokenStore holds at the moment of each request.
 * Tokens saved after a login therefore apply to the next call without a rebuild, while a new
 * address builds a new client.
 */
package unnamed

import com.beldevo.tyco.data.bean.Panel
import com.beldevo.tyco.data.request.AddPanelRequest
import com.beldevo.tyco.data.request.DeletePanelRequest
import com.beldevo.tyco.data.request.LoginRequest
import com.beldevo.tyco.data.request.PanelLoginRequest
import com.beldevo.tyco.data.request.PanelRenameRequest
import com.beldevo.tyco.data.request.RegisterNotificationRequest
import com.beldevo.tyco.data.request.RegisterRequest
import com.beldevo.tyco.data.request.RegisterVerifyRequest
import com.beldevo.tyco.data.request.SetEmailRequest
import com.beldevo.tyco.data.request.SetNameRequest
import com.beldevo.tyco.data.request.SetPasswordRequest
import com.beldevo.tyco.data.request.SetUserCodeRequest
import com.beldevo.tyco.data.request.UpdatePushTokenRequest
import com.beldevo.tyco.data.response.AlarmsResponse
import com.beldevo.tyco.data.response.ApiVersionResponse
import com.beldevo.tyco.data.response.DeviceResponse
import com.beldevo.tyco.data.response.LoginResponse
import com.beldevo.tyco.data.response.NotificationResponse
import com.beldevo.tyco.data.response.PanelLoginResponse
import com.beldevo.tyco.data.response.PanelStatusResponse
import com.beldevo.tyco.data.response.ProcessStatus
import com.beldevo.tyco.data.response.RegisterVerifyResponse
import com.beldevo.tyco.data.response.SetPasswordResponse
import com.beldevo.tyco.data.response.TaskProgressResponse
import com.beldevo.tyco.data.response.UsersResponse
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

/**
 * The alarm-panel cloud's REST API. Account calls carry the user token, panel calls the session token of
 * the panel logged in to, and every call but the version query the REST version that query chose.
 */
interface ApiService {
    @GET("api/version")
    suspend fun getApiVersion(): ApiVersionResponse

    /**
     * Functions without a return type ignore the answer's body; a non-2xx status makes a Retrofit
     * suspend call throw.
     */
    @POST("user/register")
    suspend fun register(@Body request: RegisterRequest)

    @POST("user/register/verify")
    suspend fun registerVerify(@Body request: RegisterVerifyRequest): RegisterVerifyResponse

    @POST("user/password")
    suspend fun setPassword(@Body request: SetPasswordRequest): SetPasswordResponse

    @POST("user/login")
    suspend fun login(@Body request: LoginRequest): LoginResponse

    @POST("user/push_token")
    suspend fun updatePushToken(@Body request: UpdatePushTokenRequest)

    /**
     * Gson maps the JSON array onto the Panel list through the converter that PanelCloudClient
     * adds.
     */
    @GET("panels")
    suspend fun getPanels(): List<Panel>

    @POST("panels/add")
    suspend fun addPanel(@Body request: AddPanelRequest)

    @POST("panels/delete")
    suspend fun deletePanel(@Body request: DeletePanelRequest)

    @POST("panels/rename")
    suspend fun renamePanel(@Body request: PanelRenameRequest)

    @POST("panel/login")
    suspend fun panelLogin(@Body request: PanelLoginRequest): PanelLoginResponse

    @GET("panel/status")
    suspend fun getPanelStatus(): PanelStatusResponse

    /**
     * The token goes in the query string: getProcessStatus("t1") requests
     * panel/process?process_token=t1 relative to the base URL.
     */
    @GET("panel/process")
    suspend fun getProcessStatus(@Query("process_token") processToken: String): List<ProcessStatus>

    @GET("panel/users")
    suspend fun getUsers(): UsersResponse

    @POST("panel/users/code")
    suspend fun setUserCode(@Body request: SetUserCodeRequest): TaskProgressResponse

    @POST("panel/users/email")
    suspend fun setUserEmail(@Body request: SetEmailRequest): TaskProgressResponse

    /** Names a user slot or a zone, as the request's type says. */
    @POST("panel/name")
    suspend fun setUserName(@Body request: SetNameRequest): TaskProgressResponse

    @GET("panel/zones")
    suspend fun getDevices(): List<DeviceResponse>

    @POST("panel/siren/activate")
    suspend fun activateSiren(): TaskProgressResponse

    @POST("panel/siren/disable")
    suspend fun disableSiren(@Query("which") which: String): TaskProgressResponse

    @GET("panel/alarms")
    suspend fun getAlarms(): List<AlarmsResponse>

    @GET("panel/notifications/email")
    suspend fun getEmailNotification(): NotificationResponse

    /**
     * A null tokenPnsId leaves pns_id out of the query, because Retrofit skips null query values.
     */
    @GET("panel/notifications/push")
    suspend fun getPushNotification(@Query("pns_id") tokenPnsId: String?): NotificationResponse

    @POST("panel/notifications/email")
    suspend fun registerEmailRecipient(@Body request: RegisterNotificationRequest)

    @POST("panel/notifications/push")
    suspend fun registerPushRecipient(@Body request: RegisterNotificationRequest)

    companion object {
        /** E-mail notifications go to the signed-in account's address. */
        fun emailRecipient(): String? = SessionManager.userInfo()?.userName
    }
}

/** The panel cloud at the address that the server setting holds; rebuilt when the setting changes. */
val apiService: ApiService
    get() = PanelCloudClient.get()

/**
 * Holds the last built service together with the base URL it was built for; only get changes
 * either one.
 */
private object PanelCloudClient {
    private var baseUrl = ""
    private var service: ApiService? = null

    @Synchronized
    fun get(): ApiService {
        // Retrofit needs a base URL that ends in a slash, so one is added: a setting ending in
        // :8088 becomes :8088/. The paths above have no leading slash, so they resolve under it.
        val url = ApiRepository.tokenStore.serverAddress.let { if (it.endsWith("/")) it else "$it/" }
        // The comparison uses the normalized URL, so a setting that differs only by its trailing
        // slash does not rebuild.
        if (service == null || url != baseUrl) {
            val client = OkHttpClient.Builder().addInterceptor { chain ->
                val store = ApiRepository.tokenStore
                // Headers are read from the store on each request, not captured at build time; a
                // value never saved is sent as an empty string.
                chain.proceed(chain.request().newBuilder()
                    .header("Rest-Version", store.getRestVersion())
                    .header("User-Token", store.getUserToken())
                    .header("Session-Token", store.getSessionToken())
                    .build())
            }.build()
            // Retrofit parses the base URL here, so a stored address that is not a valid http or
            // https URL throws.
            service = Retrofit.Builder().baseUrl(url).client(client)
                .addConverterFactory(GsonConverterFactory.create()).build()
                .create(ApiService::class.java)
            baseUrl = url
        }
        // Non-null here, because the branch above assigns the service whenever it was null.
        return service!!
    }
}
