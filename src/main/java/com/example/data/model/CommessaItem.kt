/*
 * Holds one commessa record decoded by Moshi, accepting several alternative JSON keys for the same
 * data in Italian, English, snake_case and camelCase. The effective getters pick the first usable
 * alias, falling back to a value built from id or to a constant. Creation time is turned into
 * epoch millis by trying three ISO formats, and into a dd/MM/yyyy display string. Every derived
 * value is recomputed on each access.
 */
package com.example.data.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import java.time.LocalDate
import java.time.LocalDateTime
import java.time.OffsetDateTime
import java.time.ZoneId

/**
 * With generated adapters, a missing key keeps the default shown, so a missing codice is "" and
 * the getters below skip it as blank.
 */
@JsonClass(generateAdapter = true)
data class CommessaItem(
    val id: Int,
    val codice: String? = "",
    @Json(name = "code") val code: String? = null,
    val descrizione: String? = "",
    val description: String? = null,
    val titolo: String? = null,
    val nome: String? = null,
    @Json(name = "name") val name: String? = null,
    @Json(name = "cliente_nome") val clienteNomeSnake: String? = null,
    val clienteNome: String? = "",
    val client: String? = null,
    @Json(name = "clientName") val clientName: String? = null,
    @Json(name = "cliente_id") val clienteId: Int? = null,
    @Json(name = "clientId") val clientId: Int? = null,
    val stato: String? = "attiva",
    val status: String? = null,
    val indirizzo: String? = null,
    @Json(name = "address") val address: String? = null,
    @Json(name = "commessaName") val commessaName: String? = null,
    @Json(name = "createdAt") val createdAt: String? = null,
    @Json(name = "created_at") val createdAtSnake: String? = null,
    val isFavorite: Boolean = false,
    @Json(name = "clientIsFavorite") val clientIsFavorite: Boolean = false
) {
    /**
     * The snake_case id wins whenever it is present.
     */
    val effectiveClientId: Int?
        get() = clienteId ?: clientId

    /**
     * Only codice is checked for blank; code is used even if empty. With id 7 and no codes, the
     * result is "COM-7".
     */
    val effectiveCodice: String
        get() = codice?.takeIf { it.isNotBlank() }
            ?: code
            ?: "COM-$id"

    /**
     * Only descrizione is skipped when blank; a later alias is used whenever it is non-null, even
     * if empty.
     */
    val effectiveDescrizione: String
        get() = descrizione?.takeIf { it.isNotBlank() }
            ?: description
            ?: titolo
            ?: nome
            ?: name
            ?: commessaName
            ?: "Commessa #$id"

    val effectiveClienteNome: String
        get() = clienteNome?.takeIf { it.isNotBlank() }
            ?: clienteNomeSnake
            ?: client
            ?: clientName
            ?: ""

    /**
     * An explicit null stato with no status still yields "attiva".
     */
    val effectiveStato: String
        get() = stato ?: status ?: "attiva"

    val effectiveIndirizzo: String
        get() = indirizzo ?: address ?: ""

    /**
     * camelCase is preferred unless blank.
     */
    val effectiveCreatedAt: String?
        get() = createdAt?.takeIf { it.isNotBlank() } ?: createdAtSnake

    /** Creation time in millis, or null when the commessa has no parsable date. */
    val dataCreazione: Long? get() = effectiveCreatedAtMillis.takeIf { it != 0L }

    // Tries offset date-time, then local date-time, then plain date; 0 if none parses.
    val effectiveCreatedAtMillis: Long
        get() {
            val raw = effectiveCreatedAt ?: return 0L
            // A space separator, as in "yyyy-MM-dd HH:mm:ss", becomes T so the ISO parsers accept
            // it.
            val normalized = raw.replace(' ', 'T')
            return try {
                OffsetDateTime.parse(normalized).toInstant().toEpochMilli()
            } catch (e: Exception) {
                try {
                    // Values without an offset are read in the device's default zone, so the
                    // millis depend on that zone.
                    LocalDateTime.parse(normalized)
                        .atZone(ZoneId.systemDefault())
                        .toInstant()
                        .toEpochMilli()
                } catch (e1: Exception) {
                    try {
                        LocalDate.parse(normalized)
                            .atStartOfDay(ZoneId.systemDefault())
                            .toInstant()
                            .toEpochMilli()
                    } catch (e2: Exception) {
                        // 0 is the sentinel that dataCreazione turns into null.
                        0L
                    }
                }
            }
        }

    // Turns a yyyy-MM-dd date prefix into dd/MM/yyyy.
    val effectiveCreatedAtDisplay: String
        get() {
            val raw = effectiveCreatedAt?.takeIf { it.isNotBlank() } ?: return ""
            // Drops any time part after T or a space.
            val datePart = raw.substringBefore("T").substringBefore(" ")
            val parts = datePart.split("-")
            return when {
                parts.size == 3 -> {
                    val y = parts[0]
                    val m = parts[1]
                    val d = parts[2]
                    // "abcd-ef-gh" becomes "gh/ef/abcd"; three parts of other lengths give "".
                    if (y.length == 4 && m.length == 2 && d.length == 2) "$d/$m/$y" else ""
                }
                else -> datePart
            }
        }
}
