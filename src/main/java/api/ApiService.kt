package api

import com.quanolin.selneza.data.remote.base.BaseResponse
import com.quanolin.selneza.data.remote.model.api.Content
import com.quanolin.selneza.data.remote.model.api.File
import com.quanolin.selneza.data.remote.model.api.FileResponse
import com.quanolin.selneza.data.remote.model.api.HomeResponse
import com.quanolin.selneza.data.remote.model.api.Notification
import com.quanolin.selneza.data.remote.model.api.NotificationResponse
import com.quanolin.selneza.data.remote.model.api.Purchase
import com.quanolin.selneza.data.remote.model.api.User
import com.quanolin.selneza.data.remote.model.api.WishList
import okhttp3.ResponseBody
import retrofit2.Response
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query
import retrofit2.http.Streaming
import retrofit2.http.Url

/**
 * The REST API under the base URL (ServiceProvider group 0, index 2). Every call answers with the
 * BaseResponse envelope, or with an ErrorResponse body and a non-2xx code.
 */
interface ApiService {
    @FormUrlEncoded
    @POST("auth/login")
    suspend fun login(
        @Field("email") email: String,
        @Field("password") password: String,
        @Field("device_id") deviceId: String = "",
    ): Response<BaseResponse<User>>

    /** Mails the account's owner a link to set a new password. */
    @FormUrlEncoded
    @POST("auth/reset-password")
    suspend fun resetPassword(@Field("email") email: String): Response<BaseResponse<Any?>>

    @FormUrlEncoded
    @POST("auth/register")
    suspend fun register(
        @Field("name") name: String,
        @Field("email") email: String,
        @Field("phone") phone: String,
        @Field("password") password: String,
        @Field("department") department: String,
        @Field("device_token") deviceToken: String,
    ): Response<BaseResponse<User>>

    /** The wish list of the signed-in user. */
    @GET("wishlist")
    suspend fun fetchCurrent(): Response<BaseResponse<List<WishList>>>

    /** Toggles the favourite (wish-list) mark of a file; answers with the file as it is now. */
    @POST("files/{id}/favourite")
    suspend fun fetch(@Path("id") fileId: String): Response<BaseResponse<File>>

    /** The files of a content for a department. */
    @GET("contents/{id}/files")
    suspend fun submit(@Path("id") contentId: String, @Query("department") department: String): Response<BaseResponse<List<File>>>

    /** One file with the files after it. */
    @GET("files/{id}")
    suspend fun lookup(@Path("id") fileId: String): Response<BaseResponse<FileResponse>>

    @GET("home")
    suspend fun getHomeData(): Response<BaseResponse<HomeResponse>>

    /** The contents of a material. */
    @GET("materials/{id}/contents")
    suspend fun getContents(@Path("id") materialId: String): Response<BaseResponse<List<Content>>>

    /** Activates a content with a serial code. */
    @FormUrlEncoded
    @POST("contents/{id}/activate")
    suspend fun getDetail(@Path("id") contentId: String, @Field("serial") serial: String): Response<BaseResponse<Content>>

    @GET("purchases")
    suspend fun getPurchases(): Response<BaseResponse<List<Purchase>>>

    @GET("notifications")
    suspend fun fetchNotifications(@Query("page") page: Int): Response<BaseResponse<NotificationResponse>>

    /** Opens one notification and marks it read. */
    @POST("notifications/{id}/read")
    suspend fun fetchNotification(@Path("id") id: String): Response<BaseResponse<Notification>>

    @Streaming
    @GET
    suspend fun download(@Url url: String): ResponseBody
}
