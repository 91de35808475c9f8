/*
 * Holds task data for JSON; an omitted notes becomes null and an omitted priority becomes
 * "medium".
 */
package com.example.data.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class NuovoTaskLavagna(
    val employeeId: Int,
    val employeeName: String,
    val taskTitle: String,
    val notes: String? = null,
    val workDate: String,
    val priority: String = "medium"
)
