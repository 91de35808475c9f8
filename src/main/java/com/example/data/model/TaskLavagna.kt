package com.example.data.model

import com.squareup.moshi.JsonClass

// Modelli di dati per la Lavagna Task Utenti

@JsonClass(generateAdapter = true)
data class TaskLavagna(
    val id: Int,
    val titolo: String = "",
    val dipendente: String = "",
    val stato: String = "pending",
    val priorita: String = "medium",
    val note: String? = null,
    val dataPianificata: String? = null,   // giorno pianificato
    val inseritaIl: String? = null         // data di inserimento
)
