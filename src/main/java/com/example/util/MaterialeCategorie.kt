/*
 * Sorts flat material category names into fixed macro-groups, using the read-only table
 * GRUPPI_CATEGORIE as the only source of mappings. gruppoPerCategoria resolves one name to its
 * group name. buildGruppiCategorie turns a whole list of names into only those groups that have
 * members present. Both trim surrounding spaces and then compare names exactly and
 * case-sensitively, so a name not in the table falls into the fallback group "Varie".
 */
package com.example.util

/**
 * Group order here sets the output order of buildGruppiCategorie, and the order of subcategories
 * within each group sets the order of their members.
 */
val GRUPPI_CATEGORIE: List<CategoriaGruppo> = listOf(
    CategoriaGruppo("Fotovoltaico", listOf(
        "Fotovoltaico", "Pannelli Solari", "Inverter", "Ottimizzatori",
        "Accumulo e Batterie", "Strutture FV", "Cavi Solari", "Wallbox Residenziali"
    )),
    CategoriaGruppo("Quadri e Protezioni", listOf(
        "Quadri", "Quadri Distribuzione", "Quadri Interfaccia", "Quadri Prese Industriali",
        "Interruttori e Protezione", "Magnetotermici", "Magnetotermici Curva C",
        "Magnetotermici Modulari", "Combinati 1P+N", "Combinati Magnetotermici Diff.",
        "Differenziali", "Differenziali Puri", "Differenziali Tipo A", "Differenziali Tipo F",
        "Sezionatori e Interruttori di Manovra", "Scaricatori di Sovratensione",
        "Fusibili e Portafusibili", "Contattori e Relè"
    )),
    CategoriaGruppo("Cavi e Canalizzazioni", listOf(
        "Cavi", "Cavi Dati e Segnale", "Cavi Energia", "Cavi Resistenti al Fuoco", "FG16OR16",
        "Cablaggi e Connessioni", "Guaine e Spirali",
        "Tubazioni e Canalizzazioni", "Tubi Corrugati Flessibili", "Tubi Rigidi in PVC",
        "Canaline", "Minicanale e Guida Cavi", "Passerelle Portacavi",
        "Pressacavi e Connettori IP", "Capicorda e Terminali",
        "Morsetti Rapidi WAGO", "Morsettiere DIN"
    )),
    CategoriaGruppo("Serie Civile e Prese", listOf(
        "Serie Civile", "Prese Civili e Adattatori", "Spine e prese",
        "Spine Industriali CEE", "Prese Industriali CEE", "Scatole di Derivazione"
    )),
    CategoriaGruppo("Illuminazione", listOf(
        "Illuminazione", "Illuminazione Esterna", "LED e Faretti",
        "Plafoniere e Pannelli LED", "Emergenza"
    )),
    CategoriaGruppo("Domotica e KNX", listOf(
        "Automazione e Domotica", "Attuatori KNX/DALI", "Comandi e Touch Screen",
        "Sensori e Rilevatori Domotici", "Gateway e Interfacce", "Termoregolazione"
    )),
    CategoriaGruppo("Videosorveglianza e Antintrusione", listOf(
        "Videosorveglianza", "Telecamere IP", "NVR e DVR", "Kit Videocitofonici",
        "Citofonia e Videocitofonia", "Antintrusione e Sicurezza",
        "Centrali Allarme", "Sensori e Rilevatori"
    )),
    CategoriaGruppo("Antincendio", listOf(
        "Antincendio", "Centrali Antincendio", "Pulsanti e Sirene Antincendio",
        "Rilevatori Fumo e Calore", "Sirene e Segnalatori"
    )),
    CategoriaGruppo("Networking e Dati", listOf(
        "Connettività e Rete", "Router e Access Point",
        "Switch Managed/Unmanaged", "Patch Panel e Connettori RJ45",
        "Rack e Armadi", "Fibra Ottica"
    )),
    CategoriaGruppo("Climatizzazione", listOf(
        "Climatizzazione", "Split e Multisplit", "Unità Esterne e VRF"
    )),
    CategoriaGruppo("Automazioni e Cancelli", listOf(
        "Cancelli e Automazioni", "Motori Cancelli Scorrevoli",
        "Motori Cancelli a Battente", "Telecomandi e Accessori"
    )),
    CategoriaGruppo("Strumentazione e Controllo", listOf(
        "Strumentazione e Misura", "Pinze Amperometriche", "PLC e Controllori"
    )),
    CategoriaGruppo("UPS e Alimentazione", listOf(
        "Gruppi Elettrogeni e UPS", "UPS Line-Interactive", "UPS Online",
        "Batterie e Accessori UPS", "Stabilizzatori di Tensione"
    )),
    CategoriaGruppo("Consumo e Fissaggi", listOf(
        "Materiale di Consumo", "Materiali di consumo", "Attrezzatura",
        "Viti, Tasselli e Fissaggi", "Fascette e Fissaggi",
        "Nastri Isolanti e Adesivi", "Spray e Lubrificanti", "Guanti e DPI Elettrici",
        "Zincato a freddo", "Plastica", "Pozzetti"
    )),

    CategoriaGruppo("Marchi", listOf(
        "AEG", "BTicino", "BTicino Living Now", "Living Now"
    ))


)

/**
 * Fallback group name for anything the table does not list.
 */
val GRUPPO_VARIE = "Varie"

/**
 * Only outer whitespace is removed; case and inner spacing are left as they are.
 */
private fun normalize(categoria: String): String = categoria.trim()

/**
 * Scans groups in table order and returns the first one whose list contains the trimmed name. For
 * example, " Inverter " gives "Fotovoltaico", while "inverter" or a blank string gives "Varie".
 */
fun gruppoPerCategoria(categoria: String): String {
    val c = normalize(categoria)
    // The return inside forEach is a non-local return, so it exits gruppoPerCategoria itself on
    // the first match.
    GRUPPI_CATEGORIE.forEach { gruppo ->
        if (c in gruppo.subcategories) return gruppo.name
    }
    return GRUPPO_VARIE
}

/**
 * For example, [" Inverter", "Cavi", "Zeta", "", "Inverter"] yields Fotovoltaico[Inverter], Cavi e
 * Canalizzazioni[Cavi], Varie[Zeta].
 */
fun buildGruppiCategorie(allCategorie: List<String>): List<CategoriaGruppo> {
    // Trimming can make two entries equal, and the set then merges them; names left empty after
    // trimming are dropped.
    val presenti = allCategorie.map(::normalize).filter { it.isNotEmpty() }.toSet()
    val risultato = mutableListOf<CategoriaGruppo>()
    val mappate = mutableSetOf<String>()
    GRUPPI_CATEGORIE.forEach { gruppo ->
        val subs = gruppo.subcategories.filter { it in presenti }
        // A group with no present subcategories is left out entirely rather than emitted empty.
        if (subs.isNotEmpty()) {
            risultato.add(CategoriaGruppo(gruppo.name, subs))
            // Records the names already placed, so the leftover step can tell which ones no table
            // group took.
            mappate.addAll(subs)
        }
    }
    // Le categorie presenti ma non mappate finiscono, ordinate, nel gruppo "Varie"
    val residue = presenti.filter { it !in mappate }.sorted()
    // When every present name is mapped, no "Varie" group is added.
    if (residue.isNotEmpty()) {
        risultato.add(CategoriaGruppo(GRUPPO_VARIE, residue))
    }
    // Table groups come first in table order, and "Varie", if present, is always last.
    return risultato
}
