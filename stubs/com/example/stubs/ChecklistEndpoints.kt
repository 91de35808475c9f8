// Stand-in for the app's backend server: the checklist endpoints (templates, the compilations of a report,
// their answers and photos), computed from the stand-in's stored data.
package com.example.stubs

import java.time.LocalDateTime
import java.time.format.DateTimeFormatter

internal fun BackendStandIn.checklistRoutes() {
    fun template(id: String) = table("checklist_templates").firstOrNull { it["id"].toString() == id }
    fun compilazione(id: String) = table("checklist").firstOrNull { it["id"].toString() == id }

    route("GET", "checklist/templates") {
        ok(table("checklist_templates").map { t -> (t - "items") + ("items_count" to (t["items"] as List<*>).size) })
    }
    route("GET", "checklist/templates/{id}") { call -> template(call.param(0))?.let { ok(it) } ?: fail(404, "Template non trovato") }
    route("POST", "checklist") { call ->
        val t = template(call.json["templateId"].toString()) ?: return@route fail(404, "Template non trovato")
        val rows = table("checklist")
        val c: Row = mutableMapOf(
            "id" to nextId(rows), "rapportino_id" to call.json["rapportinoId"], "template_id" to t["id"], "user_id" to call.userId,
            "data_compilazione" to LocalDateTime.now().format(DateTimeFormatter.ISO_LOCAL_DATE_TIME), "stato" to (call.json["stato"] ?: "compilata"),
            "note" to call.json["note"], "foto_urls" to mutableListOf<Any?>(), "template_name" to t["nome"], "risposte" to mutableListOf<Any?>(),
        )
        rows += c
        ok(c)
    }
    route("GET", "checklist/{id}") { call -> compilazione(call.param(0))?.let { ok(it) } ?: fail(404, "Checklist non trovata") }
    route("GET", "checklist/rapportino/{id}") { call -> ok(table("checklist").filter { it["rapportino_id"].toString() == call.param(0) }) }
    route("PUT", "checklist/{id}/risposte") { call ->
        val c = compilazione(call.param(0)) ?: return@route fail(404, "Checklist non trovata")
        val id = (c["id"] as Number).toInt()
        // The compilation is the one in the path, whatever the answers carry.
        c["risposte"] = (call.json["risposte"] as List<*>).map { (it as Map<*, *>).entries.associate { e -> e.key.toString() to e.value } + ("compilazione_id" to id) }
        mapOf("success" to true).let { BackendStandIn.Reply(200, it) }
    }
    route("POST", "checklist/{id}/foto") { call ->
        val c = compilazione(call.param(0)) ?: return@route fail(404, "Checklist non trovata")
        val file = call.parts.firstOrNull { it.name == "file" } ?: return@route fail(400, "Manca il file")
        val url = "files/checklist-${c["id"]}-${files.size + 1}.jpg"
        files[url] = file.bytes
        val voce = mapOf("url" to url, "fileName" to file.fileName, "tipo" to call.query["tipo"], "itemId" to call.query["itemId"]?.toIntOrNull())
        @Suppress("UNCHECKED_CAST")
        (c["foto_urls"] as MutableList<Any?>) += voce
        ok(voce)
    }
}
