/*
 * Holds one temporary access grant as decoded from JSON: who it is for, which resource it opens,
 * its permissions, timestamps kept as strings, and its usage counters.
 */
package com.example.data.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class AccessoTemporaneo(
    val id: Int,
    val token: String = "",
    val codice: String = "",
    val titolo: String = "",
    val messaggio: String? = null,
    val destinatario: String? = null,
    @Json(name = "destinatario_tipo") val destinatarioTipo: String? = null,
    @Json(name = "risorsa_tipo") val risorsaTipo: String? = null,
    @Json(name = "risorsa_id") val risorsaId: Int? = null,
    @Json(name = "risorsa_titolo") val risorsaTitolo: String? = null,
    val permessi: PermessiAccesso? = null,
    @Json(name = "scade_il") val scadeIl: String? = null,
    @Json(name = "revocato_il") val revocatoIl: String? = null,
    val usi: Int? = 0,
    @Json(name = "tentativi_falliti") val tentativiFalliti: Int? = 0,
    @Json(name = "ultimo_accesso_il") val ultimoAccessoIl: String? = null,
    @Json(name = "creato_da_nome") val creatoDaNome: String? = null,
    @Json(name = "created_at") val createdAt: String? = null,
    val stato: String = "attivo",
    val url: String = "",
    @Json(name = "file_uscita") val fileUscita: Int? = 0,
    @Json(name = "file_entrata") val fileEntrata: Int? = 0,
)
