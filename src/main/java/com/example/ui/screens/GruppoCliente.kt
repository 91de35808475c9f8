package com.example.ui.screens

import com.example.data.model.CommessaItem

/** Gruppo di commesse di un medesimo cliente. */
data class GruppoCliente(
    val chiave: String,
    val cliente: String,
    val preferito: Boolean,
    val commesse: List<CommessaItem>,
    val piuRecente: Long,
)
