/*
 * Two required ids plus optional stato and note, written under their property names.
 */
package com.example.data.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ChecklistCreateRequest(
    val rapportinoId: Int,
    val templateId: Int,
    val stato: String? = "compilata",
    val note: String? = null
)
