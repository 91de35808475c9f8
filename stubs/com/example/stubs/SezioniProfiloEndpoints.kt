// Stand-in for the app's backend server: the sections reached from PROFILO (safety courses, certificates and documents
// with their expiry, inventory sessions and counts, temporary accesses and trattative, marketing leads, the office
// board's operators and tasks), computed from the stand-in's stored rows. Office areas answer 403 to other users.
package com.example.stubs

import com.example.stubs.BackendStandIn.Reply
import java.time.LocalDate
import java.time.LocalDateTime
import java.time.format.DateTimeFormatter

internal fun BackendStandIn.sezioniProfiloRoutes() {
    fun adesso() = LocalDateTime.now().withNano(0).format(DateTimeFormatter.ISO_LOCAL_DATE_TIME)
    fun permesso(call: BackendStandIn.Call, vararg nomi: String) = (call.user!!["permissions"] as List<*>).any { it in nomi }
    fun trova(tabella: String, id: String) = table(tabella).firstOrNull { it["id"].toString() == id }

    // Sicurezza: validity from the expiry date (expired, within 60 days, valid).
    fun validita(scadenza: Any?): String {
        val data = (scadenza as? String)?.let { LocalDate.parse(it.take(10)) } ?: return "valido"
        return when {
            data.isBefore(LocalDate.now()) -> "scaduto"
            data.isBefore(LocalDate.now().plusDays(60)) -> "in_scadenza"
            else -> "valido"
        }
    }
    fun conValidita(r: Row) = r + ("statoValidita" to validita(r["expiryDate"]))
    fun corsi(call: BackendStandIn.Call) = table("sicurezza_corsi").filter { it["unifiedUserId"] == call.userId.toLong() }
    fun attestati(call: BackendStandIn.Call) = table("sicurezza_attestati").filter { it["employeeId"] == call.userId.toLong() }
    route("GET", "sicurezza/corsi") { call ->
        val q = call.query["search"].orEmpty()
        ok(corsi(call).filter { q.isBlank() || (it["tipoCorso"] as String).contains(q, true) }.map(::conValidita))
    }
    route("GET", "sicurezza/attestati") { call -> ok(attestati(call).map(::conValidita)) }
    route("GET", "sicurezza/documenti") { call ->
        val tipo = call.query["tipo"]
        ok(table("sicurezza_documenti").filter { tipo == null || it["documentType"] == tipo }.map(::conValidita))
    }
    route("GET", "sicurezza/riepilogo") { call ->
        val tutti = corsi(call).map { it["tipoCorso"] to it["expiryDate"] } + attestati(call).map { it["certificationType"] to it["expiryDate"] } +
            table("sicurezza_documenti").map { it["documentType"] to it["expiryDate"] }
        fun voci(stato: String) = tutti.filter { validita(it.second) == stato }.map { mapOf("tipo" to stato, "nome" to it.first, "scadenza" to it.second) }
        ok(mapOf("totali" to mapOf("corsi" to corsi(call).size, "attestati" to attestati(call).size, "documenti" to table("sicurezza_documenti").size),
            "inScadenza" to voci("in_scadenza"), "scaduti" to voci("scaduto")))
    }
    route("GET", "sicurezza/attestati/{id}/download") { call ->
        val pdf = attestati(call).firstOrNull { it["id"].toString() == call.param(0) }?.get("nomeFile")?.let { files["files/$it"] }
        if (pdf == null) fail(404, "PDF non disponibile") else Reply(200, null, pdf, "application/pdf")
    }

    // Inventario: a session's lines are its scans; a count is compared with the product's stock.
    fun sessione(r: Row) = r + ("recordCount" to table("inventario_scans").count { it["sessionId"] == r["id"] })
    fun prodotto(barcode: String) = table("prodotti").firstOrNull { it["barcode"] == barcode }
    fun scan(s: Row): Map<String, Any?> {
        val p = table("prodotti").firstOrNull { it["id"] == s["productId"] }
        return s + mapOf("productName" to p?.get("name"), "productCode" to p?.get("codice"), "productBarcode" to p?.get("barcode"))
    }
    route("GET", "inventario/sessioni") { ok(table("inventario_sessioni").map(::sessione)) }
    route("POST", "inventario/sessioni") { call ->
        val rows = table("inventario_sessioni")
        val s: Row = mutableMapOf("id" to nextId(rows), "warehouseLocation" to call.json["warehouseLocation"], "notes" to call.json["notes"],
            "status" to "open", "startedBy" to call.userId, "startedAt" to adesso())
        rows += s
        ok(sessione(s))
    }
    route("GET", "inventario/sessioni/{id}") { call ->
        val s = trova("inventario_sessioni", call.param(0)) ?: return@route fail(404, "Sessione non trovata")
        ok(mapOf("session" to sessione(s), "scans" to table("inventario_scans").filter { it["sessionId"] == s["id"] }.map(::scan)))
    }
    route("GET", "inventario/prodotti/by-barcode/{barcode}") { call ->
        val p = prodotto(call.param(0)) ?: return@route Reply(200, mapOf("success" to false, "error" to mapOf("message" to "Prodotto non trovato")))
        ok(mapOf("product" to p, "stock" to mapOf("id" to p["id"], "prodotto_id" to p["id"], "quantita" to p["giacenza"], "ubicazione" to p["warehouseLocation"])))
    }
    route("POST", "inventario/sessioni/{id}/record") { call ->
        val s = trova("inventario_sessioni", call.param(0)) ?: return@route fail(404, "Sessione non trovata")
        if (s["status"] != "open") return@route fail(409, "La sessione è chiusa")
        val barcode = call.json["barcode"] as String?
        val p = barcode?.let(::prodotto) ?: return@route Reply(200, mapOf("success" to false, "error" to mapOf("message" to "Prodotto non trovato")))
        val contato = call.json["countedQuantity"].toString().toDouble()
        val sistema = (p["giacenza"] as Number).toDouble()
        val rows = table("inventario_scans")
        val r: Row = mutableMapOf("id" to nextId(rows), "sessionId" to s["id"], "productId" to p["id"], "systemQuantity" to sistema.toString(),
            "countedQuantity" to contato.toString(), "difference" to (contato - sistema).toString(), "barcodeUsed" to barcode,
            "scannedAt" to adesso(), "scannedBy" to call.userId)
        rows += r
        ok(scan(r))
    }
    route("POST", "inventario/sessioni/{id}/close") { call ->
        val s = trova("inventario_sessioni", call.param(0)) ?: return@route fail(404, "Sessione non trovata")
        s["status"] = "closed"; s["closedBy"] = call.userId; s["closedAt"] = adesso()
        ok(sessione(s))
    }

    // Condivisioni: for the office only; the state follows the revocation and the expiry.
    fun accesso(r: Row): Map<String, Any?> {
        val stato = when {
            r["revocato_il"] != null -> "revocato"
            LocalDateTime.parse(r["scade_il"] as String).isBefore(LocalDateTime.now()) -> "scaduto"
            else -> "attivo"
        }
        val file = r["file"] as List<*>
        return r - setOf("file", "eventi") + mapOf("stato" to stato, "url" to "https://accessi.mev.example/a/${r["token"]}",
            "file_uscita" to file.count { (it as Map<*, *>)["direzione"] == "uscita" }, "file_entrata" to file.count { (it as Map<*, *>)["direzione"] == "entrata" })
    }
    fun codice() = (1..6).map { "ABCDEFGHJKLMNPQRSTUVWXYZ23456789".random() }.joinToString("")
    fun ufficio(call: BackendStandIn.Call) = permesso(call, "office", "admin")
    route("GET", "condivisioni") { call ->
        if (!ufficio(call)) fail(403, "Riservato alla direzione") else ok(mapOf("accessi" to table("accessi").map(::accesso)))
    }
    route("GET", "trattative") { call ->
        if (!ufficio(call)) fail(403, "Riservato alla direzione") else ok(mapOf("trattative" to table("trattative"), "totale_domande" to table("trattative").sumOf { (it["risposte_date"] as Number).toInt() }))
    }
    route("POST", "condivisioni") { call ->
        if (!ufficio(call)) return@route fail(403, "Riservato alla direzione")
        val titolo = (call.json["titolo"] as String?).orEmpty()
        if (titolo.isBlank()) return@route Reply(200, mapOf("success" to false, "error" to mapOf("message" to "Il titolo è obbligatorio")))
        val rows = table("accessi")
        val risorsa = (call.json["risorsa_id"] as Number?)?.let { id -> table("trattative").firstOrNull { it["id"] == id.toLong() } }
        val r: Row = (call.json + mapOf("id" to nextId(rows), "token" to java.util.UUID.randomUUID().toString(), "codice" to codice(),
            "risorsa_titolo" to risorsa?.get("titolo"), "scade_il" to LocalDateTime.now().withNano(0).plusHours((call.json["durata_ore"] as Number).toLong()).toString(),
            "usi" to 0, "creato_da_nome" to call.user!!["name"], "created_at" to adesso(), "file" to listOf<Any>(), "eventi" to listOf<Any>())).toMutableMap()
        rows += r
        ok(mapOf("accesso" to accesso(r)))
    }
    route("GET", "condivisioni/{id}") { call ->
        if (!ufficio(call)) return@route fail(403, "Riservato alla direzione")
        val r = trova("accessi", call.param(0)) ?: return@route fail(404, "Accesso non trovato")
        ok(mapOf("accesso" to accesso(r), "file" to r["file"], "eventi" to r["eventi"]))
    }
    route("PATCH", "condivisioni/{id}") { call ->
        if (!ufficio(call)) return@route fail(403, "Riservato alla direzione")
        val r = trova("accessi", call.param(0)) ?: return@route fail(404, "Accesso non trovato")
        if (call.json["revoca"] == true) r["revocato_il"] = adesso()
        if (call.json["riattiva"] == true) r["revocato_il"] = null
        if (call.json["nuovo_codice"] == true) r["codice"] = codice()
        (call.json["durata_ore"] as Number?)?.let { r["scade_il"] = LocalDateTime.parse(r["scade_il"] as String).plusHours(it.toLong()).toString() }
        ok(mapOf("accesso" to accesso(r)))
    }

    // Marketing leads: bare JSON objects; the queues are computed from each lead's fields.
    val code = mapOf<String, (Row) -> Boolean>(
        "" to { true },
        "ha_risposto" to { it["ha_risposto"] == true },
        "da_leggere" to { ((it["non_letti"] as Number?)?.toInt() ?: 0) > 0 },
        "da_chiamare" to { it["prossima_azione"] == "chiamare" },
        "followup" to { it["prossima_azione"] == "followup" },
        "da_risentire" to { it["da_risentire_il"] != null },
        "senza_risposta" to { (it["eventi"] as List<*>).isNotEmpty() && it["ha_risposto"] != true },
    )
    fun marketing(call: BackendStandIn.Call) = permesso(call, "marketing-plus", "marketing")
    fun riga(r: Row) = r - "eventi" + mapOf("n_eventi" to (r["eventi"] as List<*>).size,
        "ultimo_evento" to (r["eventi"] as List<*>).lastOrNull()?.let { (it as Map<*, *>)["tipo"] })
    route("GET", "mkt/leads/opzioni") { call ->
        if (!marketing(call)) fail(403, "Permesso negato") else Reply(200, mapOf("stages" to table("lead_stages"), "ruolo" to call.user!!["role"]))
    }
    route("GET", "mkt/leads/riepilogo") { call ->
        if (!marketing(call)) return@route fail(403, "Permesso negato")
        val leads = table("leads")
        Reply(200, mapOf("perStage" to leads.groupingBy { it["stage"] }.eachCount(), "code" to code.mapValues { (_, f) -> leads.count(f) }))
    }
    route("GET", "mkt/leads/elenco") { call ->
        if (!marketing(call)) return@route fail(403, "Permesso negato")
        val q = call.query["q"].orEmpty()
        val stage = call.query["stage"].orEmpty()
        val coda = code[call.query["coda"].orEmpty()] ?: code.getValue("")
        val righe = table("leads").filter { l ->
            (q.isBlank() || listOf("first_name", "last_name", "email", "comune").any { (l[it] as String?).orEmpty().contains(q, true) }) &&
                (stage.isBlank() || l["stage"] == stage) && coda(l)
        }
        Reply(200, mapOf("totale" to righe.size, "pagina" to 1, "perPagina" to (call.query["per_pagina"]?.toInt() ?: 50), "righe" to righe.map(::riga)))
    }
    route("GET", "mkt/leads/{id}") { call ->
        if (!marketing(call)) return@route fail(403, "Permesso negato")
        trova("leads", call.param(0))?.let { Reply(200, it) } ?: fail(404, "Lead non trovato")
    }
    route("PATCH", "mkt/leads/{id}") { call ->
        val l = trova("leads", call.param(0)) ?: return@route fail(404, "Lead non trovato")
        l["stage"] = call.json["stage"]; l["stage_changed_at"] = adesso(); l["prossima_azione"] = call.json["prossima_azione"]
        Reply(200, mapOf("ok" to true))
    }
    route("POST", "mkt/leads/{id}/eventi") { call ->
        val l = trova("leads", call.param(0)) ?: return@route fail(404, "Lead non trovato")
        @Suppress("UNCHECKED_CAST")
        val eventi = l["eventi"] as MutableList<Any?>
        eventi += mapOf("id" to eventi.size + 1, "tipo" to call.json["tipo"], "direzione" to "out", "titolo" to call.json["titolo"],
            "contenuto" to call.json["contenuto"], "autore_nome" to call.user!!["name"], "avvenuto_il" to adesso())
        l["ultimo_contatto_at"] = adesso()
        Reply(201, mapOf("ok" to true))
    }

    // Lavagna: the office's operators are the active employees; a task is stored for its operator.
    route("GET", "lavagna/operatori") { call ->
        if (!ufficio(call)) return@route fail(403, "Riservato all'ufficio")
        ok(mapOf("operatori" to table("employee").filter { it["is_active"] == true }.map { mapOf("id" to it["id"], "nome" to "${it["nome"]} ${it["cognome"]}", "ruolo" to it["ruolo"], "esterno" to false) }))
    }
    route("POST", "lavagna/tasks") { call ->
        if (!ufficio(call)) return@route fail(403, "Riservato all'ufficio")
        val rows = table("lavagna_tasks")
        val t: Row = mutableMapOf("id" to nextId(rows), "titolo" to call.json["taskTitle"], "dipendente" to call.json["employeeName"],
            "employeeId" to call.json["employeeId"], "stato" to "pending", "priorita" to call.json["priority"], "note" to call.json["notes"],
            "dataPianificata" to call.json["workDate"], "inseritaIl" to adesso())
        rows += t
        ok(mapOf("task" to t))
    }
}
