package com.example.data.model

import com.squareup.moshi.JsonClass

/**
 * Moshi's generated adapter uses the Kotlin defaults for absent keys, so any flag missing from the
 * JSON reads as false and grants nothing. An explicit null is rejected with an error, since every
 * field is a non-null Boolean.
 */
@JsonClass(generateAdapter = true)
data class UserPermissionFlags(
    val hasEmployeeAccess: Boolean = false,
    val hasOfficeAccess: Boolean = false,
    val hasAgentAccess: Boolean = false,
    val hasClientAccess: Boolean = false,
    val hasAdminAccess: Boolean = false,
    val hasMarketingAccess: Boolean = false,
    val hasMarketingPlusAccess: Boolean = false,
    val hasHrAccess: Boolean = false,
    /** Accesso alla sezione HR > Paghe */
    val hasHrPayrollAccess: Boolean = false,
    /** Accesso alla sezione "Gestione Rapportini" */
    val hasGestioneRapportiniAccess: Boolean = false,

    /** Accesso alla sezione "Ufficio Tecnico" */
    val hasUfficioTecnicoAccess: Boolean = false,
    /** Accesso alla sezione "Materiali" */
    val hasMaterialiAccess: Boolean = false,
    /** Accesso a HR > Valutazione */
    val hasHrValutazioneAccess: Boolean = false,
    /** Accesso alla BOT V2 */
    val hasBotV2Access: Boolean = false,
    /** Accesso a Ingegneria */
    val hasIngegneriaAccess: Boolean = false,
    /** Accesso alla sezione Finance */
    val hasFinanceAccess: Boolean = false,
    /** Accesso view-only ai materiali */
    val materialiReadOnly: Boolean = false,
    /** Accesso view-only ai rapportini */
    val rapportiniReadOnly: Boolean = false
)
