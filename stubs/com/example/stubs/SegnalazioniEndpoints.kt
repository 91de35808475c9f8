// Stand-in for the app's backend server: the segnalazioni endpoints (categories, mine with the office's replies,
// the shared board with its "Anche io" votes, new reports), computed from the stand-in's stored reports.
package com.example.stubs

import com.example.stubs.BackendStandIn.Reply
import java.time.LocalDateTime
import java.time.format.DateTimeFormatter

internal fun BackendStandIn.segnalazioniRoutes() {
    /** A stored report as the caller sees it: votes counted, "mine" and "voted" relative to the caller. */
    fun vista(s: Row, userId: Int): Map<String, Any?> {
        val voti = s["voti"] as List<*>
        return (s - setOf("voti", "userId")) + mapOf("ancheIo" to voti.size, "hoVotato" to (userId.toLong() in voti), "mia" to (s["userId"] == userId.toLong()))
    }

    route("GET", "segnalazioni/categorie") { ok(table("segnalazioni_categorie")) }
    route("GET", "segnalazioni/mie") { call -> ok(table("segnalazioni").filter { it["userId"] == call.userId.toLong() }.map { vista(it, call.userId) }) }
    route("GET", "segnalazioni/bacheca") { call -> ok(table("segnalazioni").filter { it["condivisa"] == true }.map { vista(it, call.userId) }) }
    route("POST", "segnalazioni/{id}/anche-io") { call ->
        val s = table("segnalazioni").firstOrNull { it["id"].toString() == call.param(0) } ?: return@route fail(404, "Segnalazione non trovata")
        @Suppress("UNCHECKED_CAST")
        val voti = s["voti"] as MutableList<Any?>
        val mio = call.userId.toLong()
        if (!voti.remove(mio)) voti += mio
        ok(mapOf("hoVotato" to (mio in voti), "ancheIo" to voti.size))
    }
    route("POST", "segnalazioni/mie/risposte-lette") { call ->
        table("segnalazioni").filter { it["userId"] == call.userId.toLong() && it["risposta"] != null }.forEach { it["rispostaLetta"] = true }
        ok(mapOf("lette" to true))
    }
    route("POST", "segnalazioni") { call ->
        val testo = (call.json["testo"] as String?).orEmpty()
        if (testo.isBlank()) return@route Reply(200, mapOf("success" to false, "message" to "Scrivi il testo della segnalazione"))
        val anonima = call.json["anonima"] == true
        val rows = table("segnalazioni")
        val s: Row = mutableMapOf("id" to nextId(rows), "userId" to if (anonima) null else call.userId.toLong(), "titolo" to call.json["titolo"],
            "testo" to testo, "categoria" to call.json["categoria"], "stato" to "NUOVA", "condivisa" to false, "voti" to mutableListOf<Any?>(),
            "createdAt" to LocalDateTime.now().format(DateTimeFormatter.ISO_LOCAL_DATE_TIME))
        rows += s
        ok(mapOf("id" to s["id"], "anonima" to anonima, "riservata" to false))
    }
}
