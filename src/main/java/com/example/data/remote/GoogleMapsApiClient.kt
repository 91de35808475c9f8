/*
 * Builds a single Retrofit service for the Maps web endpoints when the object is first accessed.
 * It uses a Moshi converter and a client that gives up after ten seconds on connecting or reading.
 */
package com.example.data.remote

import com.squareup.moshi.Moshi
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory
import java.util.concurrent.TimeUnit
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.moshi.MoshiConverterFactory

object GoogleMapsApiClient {

    /**
     * addLast puts the reflective Kotlin adapter after the built-in ones, so standard types keep
     * their own adapters.
     */
    private val moshi: Moshi = Moshi.Builder()
        .addLast(KotlinJsonAdapterFactory())
        .build()

    private val okHttpClient: OkHttpClient = OkHttpClient.Builder()
        .connectTimeout(10, TimeUnit.SECONDS)
        .readTimeout(10, TimeUnit.SECONDS)
        .build()

    private val retrofit = Retrofit.Builder()
        // The system property mev.maps.baseUrl, when set, points the client at another server.
        .baseUrl(System.getProperty("mev.maps.baseUrl") ?: "https://maps.googleapis.com/maps/api/")
        .client(okHttpClient)
        .addConverterFactory(MoshiConverterFactory.create(moshi))
        .build()

    val service: GoogleMapsApiService = retrofit.create(GoogleMapsApiService::class.java)
}
