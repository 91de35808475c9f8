/*
 * Checks which JSON bodies ApiResponseAdapterFactory turns into an ApiResponse, using a small
 * Retrofit service. An OkHttp interceptor answers each call locally with a 200 whose body is the
 * JSON passed in the body query parameter. Every outcome therefore comes from parsing alone, and
 * no network is used.
 */
package com.example.data.remote

import com.example.data.model.ApiResponse
import com.squareup.moshi.Moshi
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory
import kotlinx.coroutines.runBlocking
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Protocol
import okhttp3.Response
import okhttp3.ResponseBody.Companion.toResponseBody
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import retrofit2.Retrofit
import retrofit2.converter.moshi.MoshiConverterFactory
import retrofit2.http.GET
import retrofit2.http.Query

/** The server envelopes that ApiResponseAdapterFactory accepts, read through Retrofit and Moshi chained as ApiClient chains them. */
class ApiResponseEnvelopeTest {

    data class Voce(val id: Int, val nome: String)

    interface Service {
        /**
         * The list and single-object methods exercise the factory with a collection and with a
         * plain type inside the envelope.
         */
        @GET("lista") suspend fun lista(@Query("body") body: String): ApiResponse<List<Voce>>
        @GET("voce") suspend fun voce(@Query("body") body: String): ApiResponse<Voce>
    }

    // The "server" answers each call with the body named in its query.
    private val service = Retrofit.Builder()
        .baseUrl("http://127.0.0.1/api/")
        .client(OkHttpClient.Builder().addInterceptor { chain ->
            Response.Builder().request(chain.request()).protocol(Protocol.HTTP_1_1).code(200).message("OK")
                .body(chain.request().url.queryParameter("body")!!.toResponseBody("application/json".toMediaType()))
                .build()
        }.build())
        .addConverterFactory(MoshiConverterFactory.create(
            Moshi.Builder().add(ApiResponseAdapterFactory()).addLast(KotlinJsonAdapterFactory()).build()))
        .build()
        .create(Service::class.java)

    private val item = """{"id":7,"nome":"Cantiere"}"""

    @Test
    fun listEnvelopes() = runBlocking {
        // A bare array, the standard envelope, another known key and a list inside an object.
        for (body in listOf("[$item]", """{"success":true,"data":[$item]}""", """{"commesse":[$item],"meta":{"n":1}}""",
                """{"success":true,"data":{"total":1,"rows":[$item]}}""")) {
            val r = service.lista(body)
            // The body is used as the assertion message, so a failure names the envelope form that
            // broke.
            assertEquals(body, true, r.success)
            assertEquals(body, listOf(Voce(7, "Cantiere")), r.data)
        }
    }

    @Test
    fun successFlagAndErrors() = runBlocking {
        // With success missing and data present, the answer reads as success; the strings OK and 1
        // read as true, and no reads as false.
        assertEquals(true, service.voce("""{"data":$item}""").success)
        assertEquals(Voce(7, "Cantiere"), service.voce("""{"success":"OK","data":$item}""").data)
        assertEquals(true, service.voce("""{"success":"1","data":$item}""").success)
        val failed = service.voce("""{"success":"no","error":{"code":"invalid_grant","message":"Credenziali"},"message":"m"}""")
        assertEquals(false, failed.success)
        // The code comes from the error object and the message from the top-level key, while data
        // stays null.
        assertEquals("invalid_grant", failed.error?.code)
        assertEquals("m", failed.message)
        assertNull(failed.data)
        // An error given as plain text, and a list with a row that doesn't fit, are failed answers, not a broken read.
        assertEquals("m", service.voce("""{"success":false,"error":"Credenziali","message":"m"}""").message)
        // A row whose id is a string doesn't fit Voce's Int field and comes back as success false.
        assertEquals(false, service.lista("""[{"id":"x","nome":"a"}]""").success)
    }
}
