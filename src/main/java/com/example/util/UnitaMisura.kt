/*
 * Closed set of measurement units, each with a stored code, a display label and a full name.
 */
package com.example.util

/**
 * Unità di misura ammesse per le quantità.
 */
enum class UnitaMisura(val codice: String, val etichetta: String, val nome: String) {
    /**
     * The label uses the superscript-two escape to show square metres.
     */
    MQ("mq", "m\u00B2", "metri quadri"),
    KG("kg", "kg", "kilogrammi"),
    ML("ml", "m lin.", "metri lineari"),
    PZ("pz", "pz", "pezzi"),
    CONF("conf", "conf.", "confezioni");

    companion object {
        /**
         * Returns null for a null or unknown code, and the match is exact and case-sensitive.
         */
        fun daCodice(codice: String?): UnitaMisura? = entries.firstOrNull { it.codice == codice }
    }
}
