package com.example.util

import com.example.data.local.LocalRapportino
import java.util.Locale

/**
 * \p{L} keeps Unicode letters, so accented letters are not split on.
 */
private val NON_LETTER = Regex("[^\\p{L}]+")

/**
 * Filtra la lista dei rapportini in base al tipo e ai filtri.
 *
 * Tab "Inviati" → mostra i rapportini con isSynced == true.
 *
 * Tab "Bozze" → mostra i rapportini con isSynced == false OPPURE status=="bozza".
 */
fun filterRapportiniList(
    items: List<LocalRapportino>,
    dipendente: String,
    tipo: String,
    dataFilter: String,
    onlyMine: Boolean,
    myName: String,
    q: String,
): List<LocalRapportino> {
    // Fields are lowercased before the substring check, so search is case-insensitive.
    val query = q.lowercase().trim()
    val me = myName.lowercase().trim()
    val d = dipendente.lowercase().trim()

    // All filters must pass. An empty filter or an unrecognised tipo lets every item through.
    return items.filter { r ->
        // 1. Filtro tipo (Bozze / Inviati)
        val passTipo = when (tipo) {
            // Bozze: non ancora sincronizzate (isSynced=false) OPPURE
            // stato esplicitamente "bozza"
            "bozze" -> !r.isSynced || r.status == "bozza"
            // Inviati: sincronizzati — isSynced=true
            "inviati" -> r.isSynced
            else -> true
        }

        // 2. Filtro dipendente
        // samePerson: confronto nome tollerante (permutazioni, accenti,
        // subset di token, nomi concatenati)
        val passDip = if (d.isEmpty()) true else {
            // A null utenteNome never passes. The raw name is passed because samePerson normalises
            // it itself.
            r.utenteNome?.let { samePerson(it, dipendente) } == true
        }

        // 3. Filtro data
        val passData = if (dataFilter.isEmpty()) true else r.date == dataFilter

        // 4. Filtro onlyMine
        // samePerson: stessa logica del filtro dipendente
        val passOnlyMine = if (!onlyMine || me.isEmpty()) true else {
            // Items with a null or blank utenteNome are excluded when onlyMine is active.
            samePerson(r.utenteNome, myName)
        }

        // 5. Filtro testo libero
        val passSearch = if (query.isEmpty()) true else {
            // Null fields are skipped. One field containing the query is enough.
            listOf(
                r.clienteNome, r.commessaCodice, r.commessaDescrizione,
                r.description, r.utenteNome,
            ).any { field -> field?.lowercase()?.contains(query) == true }
        }

        passTipo && passDip && passData && passOnlyMine && passSearch
    }
}

// ── Utility per confronto nomi tolerante ────────────────────────────────────

/** Scompone un nome in un set di token normalizzati (lowercase, senza accenti base). */
private fun nameTokens(name: String): Set<String> =
    name.lowercase(Locale.ITALY)
        .map { c ->
            when (c) {
                'à', 'á', 'â', 'ã', 'ä', 'å' -> 'a'
                'è', 'é', 'ê', 'ë'             -> 'e'
                'ì', 'í', 'î', 'ï'             -> 'i'
                'ò', 'ó', 'ô', 'õ', 'ö'       -> 'o'
                'ù', 'ú', 'û', 'ü'             -> 'u'
                'ç'                             -> 'c'
                'ñ'                             -> 'n'
                else -> c
            }
        }
        .fold(StringBuilder()) { sb, c ->
            sb.append(c)
            // Rebuilds the string from the mapped characters.
            sb
        }
        .toString()
        // i caratteri che non sono lettere fanno da separatori
        .split(NON_LETTER)
        .filter { it.isNotEmpty() }
        .toSet()

/** Lettere di tutti i token normalizzati, ordinate. */
private fun lettersOnly(name: String): String =
    nameTokens(name).joinToString("").toCharArray().sorted().joinToString("")

/**
 * Decide se due nomi indicano la stessa persona in modo tollerante.
 *
 * Accetta se:
 * 1) stessi token (permutazioni, case-insensitive);
 * 2) uno è subset dell'altro (nome completo vs forma abbreviata);
 * 3) stesse lettere (nome concatenato vs nome separato da spazi).
 */
fun samePerson(a: String?, b: String?): Boolean {
    // Blank names never match, not even each other.
    if (a.isNullOrBlank() || b.isNullOrBlank()) return false
    val ea = nameTokens(a)
    val eb = nameTokens(b)

    // A name with no letters, such as "123", yields no tokens and matches nothing.
    if (ea.isEmpty() || eb.isEmpty()) return false

    // Uno dei due set di token contiene l'altro (include permutazioni)
    val setMatch = ea.all { t -> t in eb } || eb.all { t -> t in ea }
    // Stesse lettere ordinate (nomi concatenati)
    val concatMatch = lettersOnly(a) == lettersOnly(b)

    // "Rossi Mario" and "mario rossi" match by set, "Mario" and "Mario Rossi" by subset,
    // "MarioRossi" and "Mario Rossi" by letters. Any two names with the same letters match.
    return setMatch || concatMatch
}
