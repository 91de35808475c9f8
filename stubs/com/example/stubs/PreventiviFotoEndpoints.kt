// Stand-in for the app's backend server: the quotes endpoints (list with search and stato, a quote's lines) and the
// site-photo endpoints (send, my sends, customer/job suggestions), computed from the stand-in's stored data.
package com.example.stubs

import java.time.LocalDate
import java.time.LocalDateTime
import java.time.format.DateTimeFormatter

internal fun BackendStandIn.preventiviFotoRoutes() {
    fun cliente(call: BackendStandIn.Call) = call.user!!["clienteId"]
    fun elenco(righe: List<Row>) = righe.map { it - "righe" }

    route("GET", "preventivi") { call ->
        val cerca = call.query["search"].orEmpty().lowercase()
        ok(elenco(table("preventivi").filter { p ->
            (cerca.isEmpty() || listOf("numero", "oggetto", "clienteNome").any { p[it].toString().lowercase().contains(cerca) }) &&
                (call.query["stato"].isNullOrEmpty() || p["stato"] == call.query["stato"])
        }))
    }
    route("GET", "clienti/preventivi") { call -> ok(elenco(table("preventivi").filter { it["cliente_id"] != null && it["cliente_id"] == cliente(call) })) }
    route("GET", "preventivi/{id}/righe") { call -> table("preventivi").firstOrNull { it["id"].toString() == call.param(0) }?.let { ok(it) } ?: fail(404, "Preventivo non trovato") }
    route("GET", "clienti/preventivi/{id}/righe") { call ->
        table("preventivi").firstOrNull { it["id"].toString() == call.param(0) && it["cliente_id"] == cliente(call) }?.let { ok(it) } ?: fail(404, "Preventivo non trovato")
    }

    route("POST", "foto") { call ->
        val foto = call.parts.filter { it.name == "foto" }
        val clienteIndicato = call.parts.firstOrNull { it.name == "cliente" }?.text.orEmpty()
        val commessaIndicata = call.parts.firstOrNull { it.name == "commessa" }?.text.orEmpty()
        if (foto.isEmpty() || clienteIndicato.isBlank() || commessaIndicata.isBlank()) return@route fail(422, "Servono foto, cliente e commessa")
        // A known job or customer is recorded under its own name; anything else as typed.
        val commessa = table("commesse").firstOrNull { commessaIndicata.contains(it["codice"].toString(), ignoreCase = true) }
        val rows = table("foto_invii")
        val invio: Row = mutableMapOf("id" to nextId(rows), "userId" to call.userId, "giorno" to LocalDate.now().toString(), "photoCount" to foto.size,
            "cliente" to (commessa?.get("clienteNome") ?: clienteIndicato), "commessa" to (commessa?.get("codice") ?: commessaIndicata),
            "clienteIndicato" to clienteIndicato, "commessaIndicata" to commessaIndicata, "status" to "pending",
            "createdAt" to LocalDateTime.now().format(DateTimeFormatter.ISO_LOCAL_DATE_TIME))
        foto.forEachIndexed { i, f -> files["files/foto-${invio["id"]}-$i.jpg"] = f.bytes }
        rows += invio
        ok(mapOf("id" to invio["id"], "caricate" to foto.size, "fallite" to 0, "cliente" to invio["cliente"], "commessa" to invio["commessa"],
            "giorno" to invio["giorno"], "status" to "pending", "messaggio" to "${foto.size} foto inviate all'ufficio"))
    }
    route("GET", "foto/mie") { call ->
        val limite = call.query["limit"]?.toIntOrNull() ?: 30
        ok(table("foto_invii").filter { it["userId"] == call.userId }.sortedByDescending { it["createdAt"] as String }.take(limite).map { it - "userId" })
    }
    route("GET", "foto/suggerimenti") { call ->
        val q = call.query["q"].orEmpty().lowercase()
        val commesse = table("commesse").filter { c -> listOf("codice", "descrizione", "clienteNome").any { c[it].toString().lowercase().contains(q) } }
        ok(mapOf(
            "clienti" to table("clienti").map { it["ragioneSociale"].toString() }.filter { it.lowercase().contains(q) },
            "commesse" to commesse.map { "${it["codice"]} · ${it["descrizione"]}" },
            "commesseDettaglio" to commesse.map { c ->
                mapOf("id" to c["id"], "codice" to c["codice"], "nome" to c["descrizione"], "cliente" to c["clienteNome"], "attiva" to (c["stato"] == "attiva"),
                    "testo" to "${c["codice"]} · ${c["descrizione"]}")
            },
        ))
    }
}
