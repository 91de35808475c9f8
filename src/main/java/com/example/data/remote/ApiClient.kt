package com.example.data.remote

import com.example.BuildConfig
import com.example.data.model.RefreshTokenRequest
import com.example.data.pref.UserSessionManager
import com.example.util.ProcessLogger
import com.squareup.moshi.Moshi
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory
import kotlinx.coroutines.runBlocking
import okhttp3.Authenticator
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.converter.moshi.MoshiConverterFactory
import java.util.concurrent.TimeUnit

/**
 * Fabbrica del client HTTP Retrofit con interceptor di autenticazione Bearer
 * + refresh del token.
 *
 *  - [authInterceptor] aggiunge l'access token a ogni chiamata, tranne quelle
 *    il cui path contiene "oauth/token".
 *  - [tokenAuthenticator] interviene su HTTP 401: usa il refresh token per
 *    ottenere un nuovo access token e ripete la chiamata. Se il refresh
 *    fallisce, lascia passare il 401.
 *
 * L'URL base proviene da [UserSessionManager.getServerUrl].
 */
class ApiClient(private val sessionManager: UserSessionManager) {

    /**
     * Interceptor che registra tutte le chiamate HTTP (metodo, path, status,
     * durata, errori) tramite [ProcessLogger].
     */
    private val processLogInterceptor = Interceptor { chain ->
        val request = chain.request()
        val pathSegment = request.url.encodedPath
        val method = request.method

        val startNs = System.nanoTime()
        ProcessLogger.log("REQ", "$method $pathSegment")

        try {
            val response = chain.proceed(request)
            // Nanoseconds are converted to fractional milliseconds, and the value is truncated
            // when logged: 1_500_000 ns becomes 1.5, which is logged as 1ms.
            val tookMs = (System.nanoTime() - startNs) / 1_000_000.0
            val code = response.code
            
            if (!response.isSuccessful) {
                // Log HTTP failed responses as error
                ProcessLogger.log("HTTP", "$code $method $pathSegment (${tookMs.toInt()}ms) Error: ${response.message}", isError = true)
            } else {
                // Raw body snippet only in DEBUG builds
                val snippet = if (BuildConfig.DEBUG) {
                    try {
                        val source = response.body?.source()
                        // Buffering the whole body and reading a clone of the buffer leaves the
                        // original bytes unread, so the caller can still consume the body after
                        // this snippet is taken.
                        source?.request(Long.MAX_VALUE)
                        val buffer = source?.buffer
                        val clone = buffer?.clone()
                        val text = clone?.readString(Charsets.UTF_8) ?: ""
                        if (text.length > 150) text.take(150) + "..." else text
                    } catch (e: Exception) {
                        ""
                    }
                } else {
                    ""
                }
                ProcessLogger.log("HTTP", "$code $method $pathSegment (${tookMs.toInt()}ms)${if (BuildConfig.DEBUG) " -> $snippet" else ""}", false, true)
            }
            response
        } catch (e: Exception) {
            val tookMs = (System.nanoTime() - startNs) / 1_000_000.0
            ProcessLogger.log("ERROR", "$method $pathSegment failed (${tookMs.toInt()}ms): ${e.localizedMessage ?: e.message}", isError = true)
            // After logging, the original exception is rethrown so callers still see the failure.
            throw e
        }
    }

    private val moshi: Moshi = Moshi.Builder()
        .add(ApiResponseAdapterFactory()) // DEVE stare PRIMA di KotlinJsonAdapterFactory
        .addLast(KotlinJsonAdapterFactory())
        .build()

    private val authInterceptor = Interceptor { chain ->
        val original = chain.request()
        val token = sessionManager.getAccessToken()
        val builder = original.newBuilder()
            .header("Accept", "application/json")
            .header("User-Agent", "MevGestionaleAndroid/1.0")

        if (!token.isNullOrBlank() && !original.url.encodedPath.contains("oauth/token")) {
            builder.header("Authorization", "Bearer $token")
        }
        chain.proceed(builder.build())
    }

    /** Lock condiviso: serializza i refresh tra le più istanze di [ApiClient]. */
    companion object {
        private val refreshLock = Any()
    }

    private val tokenAuthenticator = Authenticator { route, response ->
        val refreshToken = sessionManager.getRefreshToken()
        // A 401 on a request that carried no Authorization header (for example an "oauth/token"
        // call, or one sent with no stored token) is not refreshed. Returning null hands the 401
        // to the caller unchanged.
        if (refreshToken.isNullOrBlank() || response.code != 401 || response.request.header("Authorization") == null) {
            return@Authenticator null // nessun refresh possibile → rinuncia
        }
        // The lock is held across the network refresh, so concurrent 401s wait here instead of
        // each starting its own refresh.
        synchronized(refreshLock) {
            // Un altro thread potrebbe aver già rinnovato il token mentre
            // aspettavamo il lock: se il token in store è cambiato, riusalo.
            val freshToken = sessionManager.getRefreshToken()
            if (freshToken.isNullOrBlank()) return@synchronized null
            val currentAccess = sessionManager.getAccessToken()
            val lastUsed = response.request.header("Authorization")?.removePrefix("Bearer ")
            // If the stored access token differs from the one this request used, another thread
            // has already refreshed it. The request is retried with that token without calling the
            // server.
            if (currentAccess != null && currentAccess != lastUsed && currentAccess.isNotBlank()) {
                return@synchronized response.request.newBuilder()
                    .header("Authorization", "Bearer $currentAccess")
                    .build()
            }
            // Il refresh usa un Retrofit senza il client condiviso, quindi
            // senza interceptor né authenticator.
            val baseUrl = sessionManager.getServerUrl().let { if (it.endsWith("/")) it else "$it/" }
            // With no client set, Retrofit builds its own default OkHttpClient. A 401 from the
            // refresh call therefore never re-enters this authenticator or gets a Bearer header.
            val plainRetrofit = Retrofit.Builder()
                .baseUrl(baseUrl)
                .addConverterFactory(MoshiConverterFactory.create(moshi))
                .build()
            val refreshService = plainRetrofit.create(MevApiService::class.java)

            // The Authenticator callback is synchronous, so the suspend call is bridged with
            // runBlocking on the OkHttp thread. Any exception becomes null, meaning the refresh is
            // abandoned.
            val newTokens = runBlocking {
                try {
                    refreshService.refreshToken(
                        RefreshTokenRequest(refreshToken = freshToken)
                    )
                } catch (e: Exception) {
                    null
                }
            }

            if (newTokens == null || !newTokens.isSuccessful || newTokens.body()?.success != true) {
                return@synchronized null
            }

            val td = newTokens.body()?.data ?: return@synchronized null
            val newAccess = td.effectiveAccessToken
            // If the server returns no refresh token, or a blank one, the previous refresh token
            // is kept.
            val newRefresh = td.effectiveRefreshToken?.ifBlank { null } ?: freshToken

            // With no usable access token nothing is saved, and the stored tokens stay as they
            // were.
            if (newAccess.isNullOrBlank()) return@synchronized null

            sessionManager.saveTokens(newAccess, newRefresh)
            response.request.newBuilder()
                .header("Authorization", "Bearer $newAccess")
                .build()
        }
    }

    private val loggingInterceptor = HttpLoggingInterceptor().apply {
        // BODY solo in debug, nessun log HTTP in release.
        level = if (BuildConfig.DEBUG) {
            HttpLoggingInterceptor.Level.BODY
        } else {
            HttpLoggingInterceptor.Level.NONE
        }
    }

    /**
     * Application interceptors run in this order. The authenticator's retry happens beneath them,
     * so each one sees the call once, with the final response.
     */
    private val okHttpClient: OkHttpClient = OkHttpClient.Builder()
        .addInterceptor(processLogInterceptor)
        .addInterceptor(authInterceptor)
        .authenticator(tokenAuthenticator)
        .addInterceptor(loggingInterceptor)
        .connectTimeout(15, TimeUnit.SECONDS)
        .readTimeout(20, TimeUnit.SECONDS)
        .writeTimeout(30, TimeUnit.SECONDS)
        .build()

    // Cache in-memoria di service + baseUrl: evita di ricostruire Retrofit a
    // ogni chiamata finché l'URL server non cambia.
    @Volatile private var cachedService: MevApiService? = null
    @Volatile private var cachedBaseUrl: String? = null

    val apiService: MevApiService
        @JvmName("apiServiceProperty") get() = getApiService()

    /** Restituisce il service Retrofit con l'URL server aggiornato dalla sessione. */
    fun getApiService(): MevApiService {
        // Retrofit rejects a base URL that does not end in "/", so one is appended when missing.
        val baseUrl = sessionManager.getServerUrl().let { if (it.endsWith("/")) it else "$it/" }
        val cached = cachedService
        // Retrofit is rebuilt only when the server URL from the session has changed.
        if (cached != null && cachedBaseUrl == baseUrl) return cached
        val retrofit = Retrofit.Builder()
            .baseUrl(baseUrl)
            .client(okHttpClient)
            .addConverterFactory(MoshiConverterFactory.create(moshi))
            .build()
        val service = retrofit.create(MevApiService::class.java)
        cachedService = service
        cachedBaseUrl = baseUrl
        return service
    }

    /**
     * Restituisce il client HTTP condiviso (stessi header di sessione del
     * Retrofit, incluso il Bearer token). Utile per chiamate dirette
     * diverse dal pattern del service.
     */
    fun getHttpClient(): OkHttpClient = okHttpClient

    /**
     * Risolve un URL a un indirizzo assoluto del server corrente: se è già
     * assoluto lo restituisce così com'è, altrimenti lo ricostruisce
     * sull'origine (scheme+host) dell'URL server.
     */
    fun absoluteUrl(path: String): String {
        if (path.startsWith("http://") || path.startsWith("https://")) return path
        val base = sessionManager.getServerUrl().removeSuffix("/")
        // Solo scheme+host dell'URL server; se non riconosciuto, l'URL intero.
        val origin = Regex("^(https?://[^/]+)").find(base)?.groupValues?.get(1) ?: base
        val fullPath = if (path.startsWith("/")) path else "/$path"
        return "$origin$fullPath"
    }
}
