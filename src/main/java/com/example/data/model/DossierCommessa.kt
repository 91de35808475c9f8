/*
 * Holds commessa, foto, note, documenti, riepilogo and permessi for Moshi's generated adapter;
 * every property has a default, so any JSON key may be absent.
 */
package com.example.data.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class DossierCommessa(
    val commessa: DossierCommessaInfo? = null,
    val foto: List<DossierFotoItem> = emptyList(),
    val note: List<DossierNotaItem> = emptyList(),
    val documenti: List<DossierDocumentoItem> = emptyList(),
    val riepilogo: DossierRiepilogo = DossierRiepilogo(),
    val permessi: DossierPermessi = DossierPermessi()
)
