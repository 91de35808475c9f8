/*
 * Wraps a single TaskLavagna under the required "task" key of a response.
 */
package com.example.data.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class TaskLavagnaRisposta(
    val task: TaskLavagna
)
