/*
 * Maps each priority code to its Italian display label, from lowest to most urgent.
 */
package com.example.data.model

val PRIORITA_LAVAGNA = listOf(
    "low"    to "Bassa",
    "medium" to "Normale",
    "high"   to "Alta",
    "urgent" to "Urgente"
)
