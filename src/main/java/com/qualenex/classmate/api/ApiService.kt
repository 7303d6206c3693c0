/*
 * Declares the app's REST calls for login, schools, sections and students as a Retrofit interface,
 * with each call returning an RxJava 2 Observable. The companion builds one OkHttp client with
 * 60-second timeouts and redacted logging. init turns the interface into a proxy stored in
 * apiService, so init must run before any call. Each method takes the Authorization value as a
 * header, and Retrofit leaves out a null header. The register, add, update and delete calls answer
 * with the Data envelope that APIResponseListener checks.
 */
package com.qualenex.classmate.api

import com.qualenex.classmate.model.Data
import com.qualenex.classmate.model.SchoolResponse
import com.qualenex.classmate.model.SchoolsResponse
import com.qualenex.classmate.model.SectionResponse
import com.qualenex.classmate.model.SectionsResponse
import com.qualenex.classmate.model.StudentResponse
import com.qualenex.classmate.model.UserData

import io.reactivex.Observable

import java.util.concurrent.TimeUnit

import okhttp3.MultipartBody
import okhttp3.OkHttpClient
import okhttp3.RequestBody
import okhttp3.logging.HttpLoggingInterceptor

import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.converter.scalars.ScalarsConverterFactory
import retrofit2.http.DELETE
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.Path
import retrofit2.http.Query

interface ApiService {


    @FormUrlEncoded
    @POST("/api/v1/loginEmail")
    fun loginEmail(@Header("Authorization") auth: String?, @Field("email") email: String?):
            Observable<UserData>

    /**
     * Email, name and avatar go as form fields. The outcome arrives in the envelope's code, which
     * APIResponseListener treats as success only when it is 0.
     */
    @FormUrlEncoded
    @POST("/api/v1/register")
    fun register(@Header("Authorization") auth: String?,
                 @Field("email") email: String?,
                 @Field("name") name: String?,
                 @Field("avatar") avatar: String?):
            Observable<Data>

    /**
     * Text fields travel as named RequestBody parts. The unnamed photo part must be a
     * MultipartBody.Part, which carries its own name and filename; a null photo is left out.
     */
    @Multipart
    @POST("api/v1/addStudent")
    fun addStudent(@Header("Authorization") auth: String?,
                   @Part("firstname") firstname: RequestBody,
                   @Part("lastname") lastname: RequestBody,
                   @Part("middlename") middlename: RequestBody,
                   @Part("year") year: RequestBody,
                   @Part("info") info: RequestBody,
                   @Part("schoolId") schoolId: RequestBody,
                   @Part("sectionId") sectionId: RequestBody,
                   @Part("user_id") userId: RequestBody,
                   @Part("user_name") userName: RequestBody,
                   @Part("user_avatar") userAvatar: RequestBody,
                   @Part photo: MultipartBody.Part?
    ):
            Observable<Data>

    /**
     * Same parts as addStudent plus id. A null photo is left out.
     */
    @Multipart
    @POST("api/v1/updateStudent")
    fun updateStudent(@Header("Authorization") auth: String?,
                      @Part("firstname") firstname: RequestBody,
                      @Part("lastname") lastname: RequestBody,
                      @Part("middlename") middlename: RequestBody,
                      @Part("year") year: RequestBody,
                      @Part("info") info: RequestBody,
                      @Part("schoolId") schoolId: RequestBody,
                      @Part("sectionId") sectionId: RequestBody,
                      @Part("user_id") userId: RequestBody,
                      @Part("user_name") userName: RequestBody,
                      @Part("user_avatar") userAvatar: RequestBody,
                      @Part("id") id: RequestBody,
                      @Part photo: MultipartBody.Part?
    ):
            Observable<Data>

    /**
     * Ids 7, 2 and 3 give DELETE /api/v1/student/7?schoolId=2&sectionId=3. A null query id is
     * dropped, but a null studentId makes Retrofit throw when the request is built, because a path
     * value cannot be null.
     */
    @DELETE("/api/v1/student/{id}")
    fun deleteStudent(
            @Header("Authorization") auth: String?,
            @Path("id") studentId: Int?,
            @Query("schoolId") schoolId: Int?,
            @Query("sectionId") sectionId: Int?
    ):
            Observable<Data>


    /**
     * Null fields are omitted from the form body.
     */
    @FormUrlEncoded
    @POST("api/v1/addSection")
    fun addSection(@Header("Authorization") auth: String?,
                   @Field("name") name: String?,
                   @Field("yearStart") yearStart: String?,
                   @Field("yearEnd") yearEnd: String?,
                   @Field("level") level: String?,
                   @Field("school_id") schoolId: Int?,
                   @Field("user_id") userId: Int?,
                   @Field("user_name") userName: String?,
                   @Field("user_avatar") userAvatar: String?,
                   @Field("degree") degree: String?
    ):
            Observable<Data>

    @FormUrlEncoded
    @POST("api/v1/updateSection")
    fun updateSection(@Header("Authorization") auth: String?,
                      @Field("name") name: String?,
                      @Field("yearStart") yearStart: String?,
                      @Field("yearEnd") yearEnd: String?,
                      @Field("level") level: String?,
                      @Field("school_id") schoolId: Int?,
                      @Field("user_id") userId: Int?,
                      @Field("user_name") userName: String?,
                      @Field("user_avatar") userAvatar: String?,
                      @Field("sectionId") sectionId: Int?,
                      @Field("degree") degree: String?
    ):
            Observable<Data>

    /**
     * Section 4 of school 2 gives DELETE /api/v1/section/4?schoolId=2.
     */
    @DELETE("/api/v1/section/{id}")
    fun deleteSection(
            @Header("Authorization") auth: String?,
            @Path("id") sectionId: Int?,
            @Query("schoolId") schoolId: Int?
    ):
            Observable<Data>

    /**
     * All four query values go out unchanged and null ones are skipped, so any paging arithmetic
     * belongs to the caller.
     */
    @GET("/api/v1/searchSection")
    fun searchSection(
            @Header("Authorization") auth: String?,
            @Query("name") name: String?,
            @Query("schoolId") schoolId: Int?,
            @Query("offset") offset: Int?,
            @Query("limit") limit: Int?,
    ):
            Observable<SectionsResponse>


    /**
     * A null logo is left out. add_info keeps its snake_case part name.
     */
    @Multipart
    @POST("api/v1/addSchool")
    fun addSchool(@Header("Authorization") auth: String?,
                  @Part("name") name: RequestBody,
                  @Part("city") city: RequestBody,
                  @Part("region") region: RequestBody,
                  @Part("country") country: RequestBody,
                  @Part("add_info") add_info: RequestBody,
                  @Part("user_id") userId: RequestBody,
                  @Part("user_name") userName: RequestBody,
                  @Part("user_avatar") userAvatar: RequestBody,
                  @Part logo: MultipartBody.Part?
    ):
            Observable<Data>

    /**
     * Parts are written in parameter order, so the logo file comes before school_id in the body;
     * each part still carries its own name.
     */
    @Multipart
    @POST("api/v1/updateSchool")
    fun updateSchool(@Header("Authorization") auth: String?,
                     @Part("name") name: RequestBody,
                     @Part("city") city: RequestBody,
                     @Part("region") region: RequestBody,
                     @Part("country") country: RequestBody,
                     @Part("add_info") add_info: RequestBody,
                     @Part("user_id") userId: RequestBody,
                     @Part("user_name") userName: RequestBody,
                     @Part("user_avatar") userAvatar: RequestBody,
                     @Part logo: MultipartBody.Part?,
                     @Part("school_id") schoolId: RequestBody
    ):
            Observable<Data>

    /**
     * The id travels only in the path, so a null id makes Retrofit throw before any request goes
     * out.
     */
    @DELETE("/api/v1/school/{id}")
    fun deleteSchool(
            @Header("Authorization") auth: String?,
            @Path("id") schoolId: Int?
    ):
            Observable<Data>

    @GET("/api/v1/getSchoolById")
    fun getSchoolById(
            @Header("Authorization") auth: String?,
            @Query("schoolId") schoolId: Int?
    ):
            Observable<SchoolResponse>

    /**
     * A null schoolId or sectionId is dropped from the query rather than sent empty.
     */
    @GET("/api/v1/getSectionById")
    fun getSectionById(
            @Header("Authorization") auth: String?,
            @Query("schoolId") schoolId: Int?,
            @Query("sectionId") sectionId: Int?
    ):
            Observable<SectionResponse>

    /**
     * Offset 20 and limit 10 give /api/v1/schools?offset=20&limit=10.
     */
    @GET("/api/v1/schools")
    fun getSchools(@Header("Authorization") auth: String?,
                   @Query("offset") offset: Int?,
                   @Query("limit") limit: Int?
    ):
            Observable<SchoolsResponse>

    /**
     * Pages like getSchools, and a null name leaves the filter out.
     */
    @GET("/api/v1/searchSchool")
    fun searchSchool(@Header("Authorization") auth: String?,
                     @Query("name") name: String?,
                     @Query("offset") offset: Int?,
                     @Query("limit") limit: Int?
    ):
            Observable<SchoolsResponse>


    /**
     * The key here is school_id, while searchSection and getSectionById send schoolId.
     */
    @GET("/api/v1/sections")
    fun getSections(@Header("Authorization") auth: String?,
                    @Query("school_id") schoolId: Int?,
                    @Query("offset") offset: Int?,
                    @Query("limit") limit: Int?
    ):
            Observable<SectionsResponse>

    /**
     * Takes no offset or limit, so all students come back in one response.
     */
    @GET("/api/v1/students")
    fun getStudents(@Header("Authorization") auth: String?,
                    @Query("section_id") sectionId: Int?
    ):
            Observable<StudentResponse>


    companion object {
        // Set only by init. Reading it earlier throws UninitializedPropertyAccessException.
        lateinit var apiService: ApiService
        // Built once when the companion loads. A timeout surfaces as an Observable error, which
        // APIResponseListener reports as code -1.
        private val client: OkHttpClient = OkHttpClient.Builder()
                .readTimeout(60, TimeUnit.SECONDS)
                .connectTimeout(60, TimeUnit.SECONDS)
                .addInterceptor(interceptor())
                .build()

        // This is a getter, so each access builds a new Retrofit. Converters are tried in order:
        // Scalars handles String and primitive types before Gson takes the rest. A
        // classmate.api.url value that has a path must end in a slash, or build throws
        // IllegalArgumentException.
        private val retrofit get() = Retrofit
                .Builder()
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addConverterFactory(ScalarsConverterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .baseUrl(System.getProperty("classmate.api.url") ?: "https://api.example")
                .client(client)
                .build()

        // Calling init again creates a new proxy that shares the same client; the base URL is
        // read again each time.
        fun init() {
            // Code still holding the previous apiService keeps the old proxy and its base URL.
            apiService = retrofit.create(ApiService::class.java)
        }

        // Added through addInterceptor, so it runs once per call as an application interceptor,
        // outside redirects and retries.
        private fun interceptor(): HttpLoggingInterceptor {
            val interceptor = HttpLoggingInterceptor()
            // BASIC level logs only the request line and the response status, size and time; no
            // headers or bodies, so no form fields such as email.
            interceptor.level = HttpLoggingInterceptor.Level.BASIC
            // keep the auth token out of the request log
            interceptor.redactHeader("Authorization")
            return interceptor
        }

    }
}
