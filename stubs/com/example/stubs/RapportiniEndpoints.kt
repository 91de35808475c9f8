// Stand-in for the app's backend server: the work-report endpoints (rapportini and their photos, fleet,
// employees), computed from the stand-in's stored data.
package com.example.stubs

import java.time.LocalDateTime
import java.time.format.DateTimeFormatter

internal fun BackendStandIn.rapportiniRoutes() {
    /** Idempotency-Key of each create already served, with the record it made. */
    val perChiave = mutableMapOf<String, Row>()
    fun miei(call: BackendStandIn.Call) = table("rapportini").filter { (it["userId"] as? Number)?.toInt() == call.userId }
    /** A report with its job's code, description and customer, joined from the stored jobs. */
    fun conCommessa(r: Row): Row {
        val c = table("commesse").firstOrNull { it["id"].toString() == r["commessaId"].toString() } ?: return r
        return (r + mapOf("commessaCodice" to c["codice"], "commessaDescrizione" to c["descrizione"], "clienteNome" to c["clienteNome"])).toMutableMap()
    }

    route("GET", "rapportini") { call ->
        ok(miei(call).filter { r ->
            (call.query["data"] == null || r["date"] == call.query["data"]) &&
                (call.query["commessaId"] == null || r["commessaId"].toString() == call.query["commessaId"])
        }.map(::conCommessa))
    }
    route("POST", "rapportini") { call ->
        val chiave = call.headers["idempotency-key"]
        val giaFatto = chiave?.let { perChiave[it] }
        if (giaFatto != null) return@route ok(giaFatto)
        val rows = table("rapportini")
        val r: Row = (call.json + mapOf(
            "id" to nextId(rows), "userId" to call.userId, "utenteNome" to call.user!!["name"], "source" to "mobile",
            "status" to (call.json["status"] ?: "inviato"), "fotoUrls" to mutableListOf<Any?>(),
            "createdAt" to LocalDateTime.now().format(DateTimeFormatter.ISO_LOCAL_DATE_TIME),
        )).toMutableMap()
        rows += r
        if (chiave != null) perChiave[chiave] = r
        ok(r)
    }
    /** Everybody's reports, for the office (HR). */
    route("GET", "hr/rapportini") { ok(table("rapportini")) }
    /** The reports on the calling customer's jobs, optionally from/to a day. */
    route("GET", "clienti/rapportini") { call ->
        val commesse = table("commesse").filter { it["cliente_id"] == call.user!!["clienteId"] }.map { it["id"] }
        ok(table("rapportini").filter { r ->
            r["commessaId"] in commesse && (call.query["da"] ?: "") <= r["date"].toString() && r["date"].toString() <= (call.query["a"] ?: "9999")
        })
    }
    route("PUT", "rapportini/{id}") { call ->
        val r = miei(call).firstOrNull { it["id"].toString() == call.param(0) } ?: return@route fail(404, "Rapportino non trovato")
        r.putAll(call.json - setOf("id", "userId", "utenteNome", "source"))
        ok(r)
    }
    route("POST", "rapportini/{id}/foto") { call ->
        val r = miei(call).firstOrNull { it["id"].toString() == call.param(0) } ?: return@route fail(404, "Rapportino non trovato")
        val file = call.parts.firstOrNull { it.name == "file" } ?: return@route fail(400, "Manca il file")
        val fileId = "r${r["id"]}-${files.size + 1}"
        val url = "files/$fileId.jpg"
        files[url] = file.bytes
        @Suppress("UNCHECKED_CAST")
        (r.getOrPut("fotoUrls") { mutableListOf<Any?>() } as MutableList<Any?>) += mapOf("fileId" to fileId, "url" to url)
        ok(mapOf("fileId" to fileId, "file_id" to fileId, "nome_originale" to file.fileName, "mime_type" to file.contentType,
            "size" to file.bytes.size, "url" to url))
    }
    route("GET", "employee/in-forza") {
        ok(table("employee").filter { it["is_active"] != false && it["data_cessazione"] == null })
    }
    route("GET", "employee/all") { call ->
        ok(table("employee").filter { e ->
            val stato = call.query["stato"]
            val cerca = call.query["search"]?.lowercase()
            (stato == null || (stato == "attivi") == (e["is_active"] != false)) &&
                (cerca == null || "${e["nome"]} ${e["cognome"]}".lowercase().contains(cerca))
        })
    }
}
