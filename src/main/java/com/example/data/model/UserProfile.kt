/*
 * Holds a user profile read from JSON and answers access questions from several overlapping
 * sources: the nested flags object, the *Piatto booleans, the permissions list and accessLevel.
 * Each check is an OR in which a null or absent source grants nothing, so any single granting
 * source is enough. puoUfficio is also true whenever puoAmministrare is. A null accessLevel counts
 * as 9, so only a level of 1 or lower grants administration.
 */
package com.example.data.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * The defaults below apply only when a key is missing from the JSON. A key that is present with a
 * null value yields null instead, as the adapter's mask handling shows.
 */
@JsonClass(generateAdapter = true)
data class UserProfile(
    val id: Int,
    val name: String,
    val email: String? = null,
    @Json(name = "user_type") val userTypeSnake: String? = null,
    val userType: String? = "employee",
    val role: String? = "employee",
    val accessLevel: Int? = 9,
    val permissions: List<String>? = emptyList(), // e.g. ["admin","office","marketing-plus"]
    val flags: UserPermissionFlags? = null,
    // Piatto supplementare esplicito
    @Json(name = "hasMarketingPlusAccess") val marketingPlusPiatto: Boolean? = null,
    @Json(name = "hasMarketingAccess") val marketingPiatto: Boolean? = null,
    @Json(name = "hasOfficeAccess") val officePiatto: Boolean? = null,
    @Json(name = "hasAdminAccess") val adminPiatto: Boolean? = null
) {
    /**
     * The "user_type" key wins over "userType". For example, "manager" with "employee" gives
     * "manager", and both null gives "employee".
     */
    val effectiveUserType: String
        get() = userTypeSnake ?: userType ?: "employee"

    /** Accesso Marketing Plus: flag nidificato, piatto, o permesso "marketing-plus". */
    fun puoMarketingPlus(): Boolean =
        flags?.hasMarketingPlusAccess == true ||
            marketingPlusPiatto == true ||
            permissions?.contains("marketing-plus") == true

    /** Amministrazione completa: flag, campo piatto, permesso "admin"/"super-user", o livello <= 1. */
    fun puoAmministrare(): Boolean =
        flags?.hasAdminAccess == true ||
            adminPiatto == true ||
            permissions?.contains("admin") == true ||
            permissions?.contains("super-user") == true ||
            (accessLevel ?: 9) <= 1

    /** Accesso modulo Ufficio (concesso anche a chi può amministrare). */
    fun puoUfficio(): Boolean =
        flags?.hasOfficeAccess == true ||
            officePiatto == true ||
            permissions?.contains("office") == true ||
            puoAmministrare()
}
