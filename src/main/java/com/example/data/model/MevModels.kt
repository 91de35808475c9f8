package com.example.data.model

// Diciture di assenza; il confronto avviene sul testo ripulito e in maiuscolo.
private val DICITURE_ASSENZA = setOf(
    "FERIE", "MALATTIA", "NON OPERATIVO", "PERMESSO", "RIPOSO", "INFORTUNIO"
)

// Chiave di raggruppamento cantiere: giorno più il primo riferimento valorizzato
// tra descrizione commessa, id commessa, attività e cliente.
private fun ProgrammazioneItem.cantiereKey(): String {
    // The first non-blank reference wins: commessa description, then commessa id, then activity,
    // then client. Text parts are lowercased.
    val day = effectiveData
    val cantiere = effectiveCommessaDescrizione.trim()
    if (cantiere.isNotBlank()) return "$day|cantiere:${cantiere.lowercase()}"
    effectiveCommessaId?.let { return "$day|commessa:$it" }
    val attivita = effectiveAttivita.trim()
    if (attivita.isNotBlank()) return "$day|attivita:${attivita.lowercase()}"
    val cliente = effectiveClienteNome.trim()
    if (cliente.isNotBlank()) return "$day|cliente:${cliente.lowercase()}"
    // This is reached only when effectiveCommessaId is null, so every such item of the same day
    // shares the key "day|voce:null".
    return "$day|voce:${effectiveCommessaId}"
}

// Vero se uno dei campi descrittivi riporta una dicitura di assenza.
fun ProgrammazioneItem.eAssenza(): Boolean {
    val campi = listOf(descrizioneIntervento, titolo, commessaDescrizione, attivita)
    // A null field counts as empty. Only the whole trimmed field matches, so "ferie " matches but
    // "ferie estive" does not.
    return campi.any { (it ?: "").trim().uppercase() in DICITURE_ASSENZA }
}

// Raggruppa le voci del giorno per cantiere, separando operative e assenze.
// Il titolo del gruppo usa la descrizione della commessa quando valorizzata, altrimenti l'attività.
fun List<ProgrammazioneItem>.raggruppaGiornata(): GiornataRaggruppata {
    val (assenze, operative) = this.partition { it.eAssenza() }
    return GiornataRaggruppata(
        lavoro = raggruppaGiornataCostruisci(operative),
        assenze = raggruppaGiornataCostruisci(assenze)
    )
}

private fun raggruppaGiornataCostruisci(voci: List<ProgrammazioneItem>): List<GruppoGiornata> {
    // groupBy keeps groups in the order their keys first appear.
    val gruppi = voci.groupBy { it.cantiereKey() }

    return gruppi.map { (chiave, righe) ->
        val prima = righe.first()
        // The title comes from the first row and may still be blank if its activity is blank.
        val titolo = prima.effectiveCommessaDescrizione.trim()
            .ifBlank { prima.effectiveAttivita }
        GruppoGiornata(
            chiave = chiave,
            cantiere = titolo,
            cliente = righe.firstOrNull { it.effectiveClienteNome.isNotBlank() }?.effectiveClienteNome.orEmpty(),
            attivita = righe.firstOrNull { it.effectiveAttivita.isNotBlank() }?.effectiveAttivita.orEmpty(),
            indirizzo = righe.firstNotNullOfOrNull { it.indirizzo?.takeIf { x -> x.isNotBlank() } },
            orari = righe.map { "${it.effectiveOraInizio} - ${it.effectiveOraFine}" }.distinct().sorted(),
            persone = righe.mapNotNull { it.effectiveEmployeeName?.takeIf { n -> n.isNotBlank() } }
                .distinct()
                .sorted(),
            mezzi = righe.flatMap { it.mezzi ?: emptyList() }
                .map { it.trim() }
                .filter { it.isNotBlank() }
                .distinct()
                .sorted(),
            orarioRitrovo = righe.firstNotNullOfOrNull { it.orarioRitrovo?.takeIf { x -> x.isNotBlank() } },
            riferimento = righe.firstNotNullOfOrNull { (it.rifCliente ?: it.rifCommessa)?.takeIf { x -> x.isNotBlank() } },
            pernotto = righe.any { (it.pernotto ?: "").trim().uppercase() == "SI" },
            note = righe.firstNotNullOfOrNull { it.note?.takeIf { x -> x.isNotBlank() } },
            voci = righe
        )
    }
}

// Una sola voce per chiave di cantiere: resta la prima incontrata.
fun List<ProgrammazioneItem>.deduplicateByCantiere(): List<ProgrammazioneItem> {
    val visti = HashSet<String>()
    // add returns false for a key already seen, so only the first item per key is kept.
    return this.filter { visti.add(it.cantiereKey()) }
}

// Totali offerta: il lordo è il totale indicato o la somma delle righe, il netto è l'importo
// o il lordo, l'IVA è la differenza solo quando entrambi sono indicati.
fun preventivoTotals(
    importo: Double?,
    totale: Double?,
    righe: List<PreventivoRiga>,
): PreventivoTotali {
    // With importo 100 and totale 122, the result is netto 100, iva 22 and lordo 122. With only
    // importo, lordo is the row sum and iva is null.
    val lordo = totale ?: righe.sumOf { it.totaleCalcolato }
    val netto = importo ?: lordo
    val iva = if (importo != null && totale != null) totale - importo else null
    return PreventivoTotali(netto, iva, lordo)
}
