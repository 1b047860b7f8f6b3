/*
 * Declares Retrofit endpoints for a profile and its configuration list, returning raw Gson
 * JsonObject calls that callers must execute or enqueue.
 */
package com.dorroria.wipe.retrofit

import com.dorroria.wipe.extras.Constants
import com.google.gson.JsonObject
import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Path
import retrofit2.http.Query

interface RetrofitService {
    /**
     * Here the token is a path segment.
     */
    @GET("${Constants.serviceGetProfileData}/{token}")
    fun getProfileData(
        @Path("token") token: String
    ): Call<JsonObject>

    @GET(Constants.serviceGetConfigurationList)
    fun getConfigurationList(
        @Query("token") token: String,
        @Query("type") type: Int,
        @Query("profile_id") profileId: String
    ): Call<JsonObject>
}
