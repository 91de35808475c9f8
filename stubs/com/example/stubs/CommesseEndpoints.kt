// Stand-in for the app's backend server: the jobs endpoints (commesse, their costs, reports, materials, dossier and
// documents, customers and their totals, the article catalogue, a job's coordinates), computed from the stand-in's
// stored data.
package com.example.stubs

import java.time.LocalDateTime
import java.time.format.DateTimeFormatter

internal fun BackendStandIn.commesseRoutes() {
    fun num(v: Any?) = (v as? Number)?.toDouble() ?: (v as? String)?.toDoubleOrNull() ?: 0.0
    fun commessa(id: String) = table("commesse").firstOrNull { it["id"].toString() == id }
    fun rapportiniDi(c: Row) = table("rapportini").filter { it["commessaId"].toString() == c["id"].toString() }
    fun materialiDi(c: Row) = table("materiali_commessa").filter { it["commessaId"].toString() == c["id"].toString() }
    fun documentiDi(c: Row) = table("documenti").filter { it["commessaId"].toString() == c["id"].toString() }
    fun cliente(id: Any?) = table("clienti").firstOrNull { it["id"].toString() == id.toString() }
    fun commesseDi(clienteId: Any?) = table("commesse").filter { it["cliente_id"].toString() == clienteId.toString() }

    /** The cost sheet of a job: labour from its reports' hours, materials from its bookings. */
    fun costi(c: Row): Map<String, Any?> {
        val ore = rapportiniDi(c).sumOf { num(it["hoursWorked"]) }
        val oreTrasf = rapportiniDi(c).sumOf { num(it["oreTrasferimento"]) }
        val materiali = materialiDi(c).sumOf { num(it["totalValue"]) }
        val costoOrario = num(c["costoOrario"])
        val subappalti = num(c["costiSubappalti"])
        val pernotti = num(c["pernottiCosto"])
        val budget = num(c["budgetMateriali"]) + num(c["budgetManodopera"])
        val totale = materiali + subappalti + ore * costoOrario + pernotti
        return mapOf("budgetMateriali" to num(c["budgetMateriali"]), "budgetManodopera" to num(c["budgetManodopera"]), "budgetTotale" to budget,
            "costiMateriali" to materiali, "movimentiCount" to materialiDi(c).size, "costiSubappalti" to subappalti, "subappaltiCount" to if (subappalti > 0) 1 else 0,
            "oreManodopera" to ore, "oreTrasferimento" to oreTrasf, "costoOrario" to costoOrario, "manodoperaCosto" to ore * costoOrario,
            "giorniTrasferta" to rapportiniDi(c).count { it["trasferta"] == true }, "pernottiCosto" to pernotti, "totaleCosti" to totale,
            "residuo" to budget - totale, "marginePercent" to if (budget > 0) (budget - totale) / budget * 100 else 0.0)
    }

    fun dossier(c: Row, user: Row): Map<String, Any?> {
        val foto = rapportiniDi(c).flatMap { r -> (r["fotoUrls"] as List<*>? ?: emptyList<Any?>()).map { f -> r to (f as Map<*, *>) } }.map { (r, f) ->
            mapOf("id" to f["fileId"], "fonte" to "app", "nomeFile" to "${f["fileId"]}.jpg", "dipendente" to r["utenteNome"], "data" to r["date"], "url" to "/${f["url"]}")
        }
        val note = rapportiniDi(c).filter { !(it["notes"] as String?).isNullOrBlank() }.map { r ->
            mapOf("canale" to (r["source"] ?: "app"), "dipendente" to r["utenteNome"], "data" to r["date"], "attivita" to r["description"], "nota" to r["notes"], "cantiere" to c["descrizione"])
        }
        val documenti = documentiDi(c).map { it - "commessaId" }
        val rapportini = rapportiniDi(c)
        return mapOf(
            "commessa" to mapOf("id" to c["id"], "codice" to c["codice"], "nome" to c["descrizione"], "cliente" to c["clienteNome"]),
            "foto" to foto, "note" to note, "documenti" to documenti,
            "riepilogo" to mapOf("foto" to foto.size, "fotoApp" to foto.size, "documenti" to documenti.size, "note" to note.size,
                "dipendenti" to rapportini.mapNotNull { it["utenteNome"] }.distinct(), "giorni" to rapportini.mapNotNull { it["date"] }.distinct(),
                "haLayout" to documenti.any { it["tipo"] == "layout" }, "haProgetto" to documenti.any { it["tipo"] == "progetto" }),
            "permessi" to mapOf("vedeCosti" to ((user["accessLevel"] as? Number)?.toInt() ?: 9 <= 1), "documentiRiservatiNascosti" to 0),
        )
    }

    route("GET", "commesse") { call ->
        val cerca = call.query["search"].orEmpty().lowercase()
        ok(table("commesse").filter { c ->
            (cerca.isEmpty() || listOf("codice", "descrizione", "clienteNome", "indirizzo").any { c[it].toString().lowercase().contains(cerca) }) &&
                (call.query["stato"].isNullOrEmpty() || c["stato"] == call.query["stato"]) &&
                (call.query["clienteId"].isNullOrEmpty() || c["cliente_id"].toString() == call.query["clienteId"])
        })
    }
    route("GET", "clienti/commesse") { call -> ok(commesseDi(call.user!!["clienteId"])) }
    route("GET", "commesse/indicatori") {
        ok(table("commesse").map { c ->
            val d = dossier(c, mutableMapOf())
            @Suppress("UNCHECKED_CAST") val r = d["riepilogo"] as Map<String, Any?>
            mapOf("commessaId" to c["id"], "foto" to r["foto"], "note" to r["note"], "documenti" to r["documenti"], "haLayout" to r["haLayout"], "haProgetto" to r["haProgetto"])
        })
    }
    route("GET", "commesse/{id}/dettaglio") { call ->
        val c = commessa(call.param(0)) ?: return@route fail(404, "Commessa non trovata")
        ok(mapOf("commessa" to c, "costi" to costi(c)))
    }
    route("GET", "commesse/{id}/rapportini") { call ->
        val c = commessa(call.param(0)) ?: return@route fail(404, "Commessa non trovata")
        ok(rapportiniDi(c).map { r ->
            mapOf("id" to r["id"].toString(), "source" to r["source"], "data" to r["date"], "dipendente" to r["utenteNome"], "cliente" to r["clienteNome"],
                "cantiere" to r["luogoCantiere"], "oreLavorate" to num(r["hoursWorked"]), "oreTrasferimento" to num(r["oreTrasferimento"]),
                "attivitaSvolta" to r["description"], "note" to r["notes"], "status" to r["status"], "trasferta" to (r["trasferta"] == true))
        })
    }
    route("GET", "commesse/{id}/materiali") { call -> ok(materialiDi(commessa(call.param(0)) ?: return@route fail(404, "Commessa non trovata"))) }
    route("GET", "commesse/{id}/dossier") { call -> ok(dossier(commessa(call.param(0)) ?: return@route fail(404, "Commessa non trovata"), call.user!!)) }
    route("POST", "commesse/{id}/documenti") { call ->
        val c = commessa(call.param(0)) ?: return@route fail(404, "Commessa non trovata")
        val file = call.parts.firstOrNull { it.name == "file" } ?: return@route fail(400, "Manca il file")
        val nome = file.fileName ?: "documento"
        val url = "files/doc-${c["id"]}-${files.size + 1}-$nome"
        files[url] = file.bytes
        val rows = table("documenti")
        val tipo = listOf("layout", "progetto").firstOrNull { nome.lowercase().contains(it) } ?: "altro"
        val doc: Row = mutableMapOf("id" to nextId(rows), "commessaId" to c["id"], "fonte" to "app", "tipo" to tipo, "nome" to nome,
            "dimensioneByte" to file.bytes.size, "caricatoDa" to call.user!!["name"],
            "caricatoIl" to LocalDateTime.now().format(DateTimeFormatter.ISO_LOCAL_DATE_TIME), "url" to "/$url")
        rows += doc
        ok(mapOf("id" to doc["id"], "nome" to nome, "dimensioneByte" to file.bytes.size, "caricatoDa" to call.user!!["name"], "messaggio" to "Documento archiviato"))
    }
    route("POST", "geofence/coordinate-sospette/{id}/applica") { call ->
        val c = commessa(call.param(0)) ?: return@route fail(404, "Commessa non trovata")
        c["latitudine"] = call.json["lat"]
        c["longitudine"] = call.json["lng"]
        BackendStandIn.Reply(200, mapOf("success" to true))
    }

    route("GET", "clienti") { call ->
        val q = call.query["q"].orEmpty().lowercase()
        ok(table("clienti").filter { q.isEmpty() || "${it["ragioneSociale"]} ${it["citta"]}".lowercase().contains(q) }
            .map { it + ("commesseCount" to commesseDi(it["id"]).size) })
    }
    route("GET", "clienti/{id}/commesse") { call ->
        val cl = cliente(call.param(0)) ?: return@route fail(404, "Cliente non trovato")
        val commesse = commesseDi(cl["id"])
        ok(mapOf("commesse" to commesse, "total" to commesse.size, "client" to cl))
    }
    route("GET", "clienti/{id}/costi") { call ->
        val cl = cliente(call.param(0)) ?: return@route fail(404, "Cliente non trovato")
        val tutte = commesseDi(cl["id"]).map { costi(it) }
        fun somma(k: String) = tutte.sumOf { num(it[k]) }
        val budget = somma("budgetTotale")
        val totale = somma("totaleCosti")
        ok(mapOf("clienteId" to cl["id"], "commesseTotali" to tutte.size, "commesseConCosti" to tutte.count { num(it["totaleCosti"]) > 0 },
            "budgetTotale" to budget, "budgetMateriali" to somma("budgetMateriali"), "budgetManodopera" to somma("budgetManodopera"),
            "totaleCosti" to totale, "costiMateriali" to somma("costiMateriali"), "costiSubappalti" to somma("costiSubappalti"),
            "manodoperaCosto" to somma("manodoperaCosto"), "pernottiCosto" to somma("pernottiCosto"), "oreManodopera" to somma("oreManodopera"),
            "oreTrasferimento" to somma("oreTrasferimento"), "giorniTrasferta" to tutte.sumOf { (it["giorniTrasferta"] as Int) },
            "movimentiCount" to tutte.sumOf { (it["movimentiCount"] as Int) }, "subappaltiCount" to tutte.sumOf { (it["subappaltiCount"] as Int) },
            "residuo" to budget - totale, "marginePercent" to if (budget > 0) (budget - totale) / budget * 100 else 0.0))
    }

    /** The article catalogue, by text and category; the app asks materiali/prodotti, then prodotti, then articoli. */
    fun catalogo(call: BackendStandIn.Call) = ok(table("prodotti").filter { p ->
        val cerca = call.query["search"].orEmpty().lowercase()
        (cerca.isEmpty() || "${p["name"]} ${p["codice"]}".lowercase().contains(cerca)) &&
            (call.query["categoria"].isNullOrEmpty() || p["category"] == call.query["categoria"])
    })
    route("GET", "materiali/prodotti") { call -> catalogo(call) }
    route("GET", "prodotti") { call -> catalogo(call) }
    route("GET", "articoli") { call -> catalogo(call) }
    route("GET", "materiali/categories") { ok(table("prodotti").mapNotNull { it["category"] }.distinct()) }
}
