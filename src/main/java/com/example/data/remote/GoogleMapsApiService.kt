package com.example.data.remote

import com.example.data.model.GeocodeResponse
import com.example.data.model.PlaceAutocompleteResponse
import com.example.data.model.PlaceDetailsResponse
import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.Query

/**
 * Every call passes the key as a query parameter, and language defaults to Italian. latlng is sent
 * as given, for example "45.46,9.19". Each call returns a Response, so a non-2xx status comes back
 * as a value rather than an exception.
 */
interface GoogleMapsApiService {

    /**
     * Autocomplete: restituisce suggerimenti per l'input dell'utente.
     * Per default components=country:it limita i risultati all'Italia.
     */
    @GET("place/autocomplete/json")
    suspend fun autocomplete(
        @Query("input") input: String,
        @Query("key") key: String,
        @Query("language") language: String = "it",
        @Query("components") components: String = "country:it"
    ): Response<PlaceAutocompleteResponse>

    /**
     * Place Details: restituisce i dettagli per un place_id.
     */
    @GET("place/details/json")
    suspend fun placeDetails(
        @Query("place_id") placeId: String,
        @Query("key") key: String,
        @Query("language") language: String = "it"
    ): Response<PlaceDetailsResponse>

    /**
     * Reverse Geocode: converte coordinate in indirizzo leggibile.
     */
    @GET("geocode/json")
    suspend fun reverseGeocode(
        @Query("latlng") latlng: String,
        @Query("key") key: String,
        @Query("language") language: String = "it"
    ): Response<GeocodeResponse>
}
