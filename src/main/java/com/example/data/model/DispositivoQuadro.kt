/*
 * Models one electrical-panel device read by an analysis, with nullable ratings and a confidence
 * score. The companion's daRisultato builds instances from the result map's "dispositivi" list,
 * and toData writes back the same keys, so key names must stay in step between the two. Derived
 * properties give a display string, a family name and a short label, and voceCodice picks an item
 * code from the tipologia passed in.
 */
package com.example.data.model

/**
 * Dispositivo di un quadro elettrico.
 */
data class DispositivoQuadro(
    val tipo: String,
    val poli: String?,
    val inA: Double?,
    val curva: String?,
    val idnMa: Double?,
    val marca: String?,
    val etichetta: String?,
    val confidence: Double
) {
    /** Descrizione leggibile del dispositivo. */
    val descrizione: String
        get() = buildString {
            append(tipo)
            if (poli != null) append(" $poli")
            // toInt truncates rather than rounds, so inA 6.5 prints as "6A"; idnMa behaves the
            // same way.
            if (inA != null) append(" ${inA.toInt()}A")
            if (curva != null) append(" $curva")
            if (idnMa != null) append(" ${idnMa.toInt()}mA")
            // Blank brands are skipped, while the other fields are appended whenever they are
            // non-null, even if empty.
            if (!marca.isNullOrBlank()) append(" · $marca")
        }

    /** Codice voce proposto per il dispositivo (civile/industriale). */
    /** Famiglia del dispositivo, dal tipo letto dall'analisi. */
    val categoria: String
        get() = when (tipo.uppercase()) {
            "MT" -> "magnetotermico"
            "MTD" -> "magnetotermico differenziale"
            "DIFF" -> "differenziale"
            "SEZ" -> "sezionatore"
            "SPD" -> "scaricatore"
            "CONT" -> "contattore"
            else -> tipo.lowercase()
        }

    /** Designazione breve: l'etichetta sul quadro, o la descrizione. */
    val simbolo: String? get() = etichetta ?: descrizione

    /** I campi letti, con le chiavi del risultato dell'analisi (vedi [daRisultato]). */
    fun toData(): Map<String, Any> = listOfNotNull(
        "tipo" to tipo, poli?.let { "poli" to it }, inA?.let { "in_A" to it }, curva?.let { "curva" to it },
        idnMa?.let { "idn_mA" to it }, marca?.let { "marca" to it }, etichetta?.let { "etichetta" to it },
        "confidence" to confidence
    ).toMap()

    /**
     * Only the exact string "EL_IND" selects IND codes, and any other tipologia gets CIV codes.
     * The match on tipo ignores case, and an unknown tipo falls back to IND-QD-MT or CIV-QD-DOM.
     */
    fun voceCodice(tipologia: String): String {
        return when (tipo.uppercase()) {
            "MT"   -> if (tipologia == "EL_IND") "IND-QD-MT" else "CIV-QD-MT"
            "MTD"  -> if (tipologia == "EL_IND") "IND-QD-MTD" else "CIV-QD-MTD"
            "SEZ"  -> if (tipologia == "EL_IND") "IND-QD-SEZ" else "CIV-QD-INT-GEN"
            "SPD"  -> if (tipologia == "EL_IND") "IND-QD-SPD" else "CIV-QD-SPD"
            "CONT" -> if (tipologia == "EL_IND") "IND-QD-CONT" else "CIV-QD-DOM"
            "DIFF" -> if (tipologia == "EL_IND") "IND-QD-DIFF" else "CIV-QD-DIFF"
            else   -> if (tipologia == "EL_IND") "IND-QD-MT" else "CIV-QD-DOM"
        }
    }

    companion object {
        /** Costruisce la lista dalla mappa di risultato; scarta le voci senza tipo. */
        @Suppress("UNCHECKED_CAST")
        fun daRisultato(risultato: Map<String, Any?>?): List<DispositivoQuadro> {
            // A null map, a missing key or a non-List value yields an empty list.
            val lista = risultato?.get("dispositivi") as? List<*> ?: return emptyList()
            return lista.mapNotNull { raw ->
                val m = raw as Map<String, Any?>
                // A missing, non-string or blank tipo drops the entry.
                val tipo = (m["tipo"] as? String)?.takeIf { it.isNotBlank() } ?: return@mapNotNull null
                // Any Number is widened to Double, and a missing confidence becomes 0.0.
                DispositivoQuadro(
                    tipo = tipo,
                    poli = m["poli"] as? String,
                    inA = (m["in_A"] as? Number)?.toDouble(),
                    curva = m["curva"] as? String,
                    idnMa = (m["idn_mA"] as? Number)?.toDouble(),
                    marca = m["marca"] as? String,
                    etichetta = m["etichetta"] as? String,
                    confidence = (m["confidence"] as? Number)?.toDouble() ?: 0.0
                )
            }
        }
    }
}
