package com.example.data.model

/** Body of POST attivita-extra/classifica: what a stop outside the sites was (pausa, recupero_materiale, trasferimento). */
data class ClassificaSosta(
    val tipo: String,
    val inizio: String,
    val fine: String,
    val commessaId: Int? = null,
    val lat: Double? = null,
    val lng: Double? = null
)
