// Stand-in for the app's backend server: the site-survey endpoints (catalogue, survey upsert, photo upload and the
// panel-photo analysis), computed from the stand-in's stored data. The analysis is a plain stand-in with no image
// recognition: from the stored photo's bytes it picks devices among the catalogue's panel items (those with a
// "dispositivo" type) of the survey's tipologia.
package com.example.stubs

import java.security.MessageDigest

internal fun BackendStandIn.rilievoRoutes() {
    fun catalogo() = table("rilievi_catalogo").first()
    @Suppress("UNCHECKED_CAST")
    fun voci(tipologia: Any?) = (catalogo()["tipologie"] as List<Map<String, Any?>>).filter { it["codice"] == tipologia }
        .flatMap { it["sezioni"] as List<Map<String, Any?>> }.flatMap { it["voci"] as List<Map<String, Any?>> }
    fun rilievo(id: String) = table("rilievi").firstOrNull { it["id"].toString() == id }

    route("GET", "rilievi/catalogo") { call ->
        val c = catalogo()
        if (call.query["versione"] == c["versione"]) ok(mapOf("aggiornato" to true, "versione" to c["versione"], "tipologie" to emptyList<Any>()))
        else ok(mapOf("aggiornato" to false, "versione" to c["versione"], "tipologie" to c["tipologie"]))
    }

    // Upsert by uuidClient: the same survey sent again keeps its id and has its zones replaced.
    route("POST", "rilievi") { call ->
        val b = call.json
        if (b["uuidClient"] == null || b["tipologia"] == null || b["commessaId"] == null) return@route fail(422, "Servono uuidClient, tipologia e commessa")
        val rows = table("rilievi")
        val r = rows.firstOrNull { it["uuidClient"] == b["uuidClient"] } ?: mutableMapOf<String, Any?>("id" to nextId(rows)).also { rows += it }
        r.putAll(b + ("userId" to call.userId))
        val codici = voci(b["tipologia"]).associateBy { it["codice"] }
        @Suppress("UNCHECKED_CAST")
        val righe = (b["zone"] as? List<Map<String, Any?>>).orEmpty().flatMap { (it["righe"] as? List<Map<String, Any?>>).orEmpty() }
        val totali = righe.groupBy { it["voceCodice"] }.map { (codice, rr) ->
            val v = codici[codice]
            mapOf("codice" to codice, "nome" to v?.get("nome"), "tipoCampo" to v?.get("tipoCampo"), "unita" to v?.get("unita"),
                "qta" to rr.sumOf { (it["qta"] as? Number)?.toDouble() ?: 0.0 }, "righe" to rr.size)
        }
        ok(mapOf("id" to r["id"], "uuidClient" to r["uuidClient"], "stato" to r["stato"], "totali" to totali))
    }

    // A photo of a survey; the same uuidClient sent again answers the stored photo as a duplicate.
    route("POST", "rilievi/{id}/foto") { call ->
        val r = rilievo(call.param(0)) ?: return@route fail(404, "Rilievo non trovato")
        val testo = { nome: String -> call.parts.firstOrNull { it.name == nome }?.text }
        val file = call.parts.firstOrNull { it.name == "foto" } ?: return@route fail(422, "Manca la foto")
        val uuid = testo("uuidClient") ?: return@route fail(422, "Manca uuidClient")
        val rows = table("rilievi_foto")
        val esistente = rows.firstOrNull { it["uuidClient"] == uuid }
        val f = esistente ?: mutableMapOf<String, Any?>("id" to nextId(rows), "rilievoId" to r["id"], "uuidClient" to uuid, "tipo" to testo("tipo"),
            "zonaUuid" to testo("zonaUuid"), "voceCodice" to testo("voceCodice"), "quadroCodice" to testo("quadroCodice")).also {
            it["url"] = "files/rilievi/${r["id"]}/${it["id"]}.jpg"
            files[it["url"] as String] = file.bytes
            rows += it
        }
        ok(mapOf("id" to f["id"], "uuidClient" to uuid, "tipo" to f["tipo"], "nasPath" to "/nas/${f["url"]}", "url" to "/${f["url"]}",
            "aiStato" to if (f["risultato"] != null) "fatta" else "nessuna", "nasOk" to true, "duplicata" to (esistente != null)))
    }

    // The analysis of a stored photo: kept per photo and answered again from the cache unless "forza".
    route("POST", "rilievi/{id}/foto/{fotoId}/analizza") { call ->
        val r = rilievo(call.param(0)) ?: return@route fail(404, "Rilievo non trovato")
        val f = table("rilievi_foto").firstOrNull { it["id"].toString() == call.param(1) && it["rilievoId"] == r["id"] }
            ?: return@route fail(404, "Foto non trovata")
        val tipo = call.json["tipo"] ?: "quadro"
        val cache = f["risultato"] != null && call.json["forza"] != true
        if (!cache) {
            val h = MessageDigest.getInstance("SHA-256").digest(files.getValue(f["url"] as String)).map { it.toInt() and 0xff }
            val quadro = voci(r["tipologia"]).filter { it["dispositivo"] != null }
            val correnti = listOf(10, 16, 20, 25, 32, 40)
            val dispositivi = if (tipo == "panoramica" || quadro.isEmpty()) emptyList() else List(2 + h[0] % 4) { i ->
                val v = quadro[h[i + 1] % quadro.size]
                mapOf("tipo" to v["dispositivo"], "poli" to if (h[i + 5] % 2 == 0) "1P+N" else "2P", "in_A" to correnti[h[i + 9] % correnti.size],
                    "etichetta" to "${v["nome"]} ${i + 1}", "confidence" to (50 + h[i + 13] % 49) / 100.0)
            }
            f["risultato"] = mapOf("dispositivi" to dispositivi, "moduli_stimati" to dispositivi.size * 2)
        }
        ok(mapOf("fotoId" to f["id"], "tipo" to tipo, "aiStato" to "fatta", "modello" to "stand-in", "cache" to cache, "risultato" to f["risultato"]))
    }
}
