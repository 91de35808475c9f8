/*
 * Carries a notice's version and text together with its signing state, and every field has a
 * default.
 */
package com.example.data.model

data class InformativaRisposta(
    val versione: String? = null,
    val testo: String? = null,
    val firmato: Boolean = false,
    val firmatoIl: String? = null,
    val versioneFirmata: String? = null,
    val daRifirmare: Boolean = false,
    val telefonoMascherato: String? = null
)
