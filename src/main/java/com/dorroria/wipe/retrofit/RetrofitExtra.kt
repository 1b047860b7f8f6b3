/*
 * Builds Retrofit clients that use the server URL from Utils and parse bodies with Gson, differing
 * only in their OkHttp timeouts. Each call creates a new OkHttpClient and Retrofit, so callers
 * share no connection pool unless they keep one instance.
 */
package com.dorroria.wipe.retrofit

import com.dorroria.wipe.utils.Utils
import java.util.concurrent.TimeUnit
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

object RetrofitExtra {
    /**
     * Sets no write timeout, so OkHttp's default of 10 seconds applies, while connect and read
     * wait up to 180 seconds.
     */
    fun getInstance(): Retrofit {
        val okHttpClient = OkHttpClient.Builder()
            .connectTimeout(180, TimeUnit.SECONDS) // Set connection timeout
            .readTimeout(180, TimeUnit.SECONDS)
        return Retrofit.Builder()
            .baseUrl(Utils.getRetrofitServerUrl())
            .addConverterFactory(GsonConverterFactory.create())
            .client(okHttpClient.build())
            .build()
    }
    fun getInstance2(): Retrofit {


        // Three minutes equals the 180 seconds used for read and write, so every phase has the
        // same limit.
        val okHttpClient = OkHttpClient.Builder()
            .connectTimeout(3, TimeUnit.MINUTES) // Set connection timeout
            .readTimeout(180, TimeUnit.SECONDS) // Set read timeout
            .writeTimeout(180, TimeUnit.SECONDS) // Set write timeout
            .build()

        return Retrofit.Builder()
            .baseUrl(Utils.getRetrofitServerUrl())
            .addConverterFactory(GsonConverterFactory.create())
            .client(okHttpClient)
            .build()
    }
    /**
     * Same settings as getInstance2.
     */
    fun getInstance3(): Retrofit {
        val okHttpClient = OkHttpClient.Builder()
            .connectTimeout(3, TimeUnit.MINUTES) // Set connection timeout
            .readTimeout(180, TimeUnit.SECONDS) // Set read timeout
            .writeTimeout(180, TimeUnit.SECONDS) // Set write timeout
            .build()
        return Retrofit.Builder()
            .baseUrl(Utils.getRetrofitServerUrl())
            .addConverterFactory(GsonConverterFactory.create())
            .client(okHttpClient)
            .build()
    }
}
