/*
 * Holds a nullable hoVotato flag and an ancheIo count that defaults to 0.
 */
package com.example.data.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class AncheIoEsito(
    val hoVotato: Boolean? = null,
    val ancheIo: Int? = 0
)
