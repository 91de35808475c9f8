// Stand-in for the app's backend server: the site-detection endpoints (settings, entry/exit events, the
// position trail, the day rebuilt from the events, the stops outside the sites), computed from the
// stand-in's stored data.
package com.example.stubs

import java.time.Duration
import java.time.Instant
import java.time.LocalDate
import java.time.LocalDateTime
import java.time.ZoneId
import java.time.format.DateTimeFormatter
import kotlin.math.asin
import kotlin.math.cos
import kotlin.math.min
import kotlin.math.sin
import kotlin.math.sqrt

private fun metri(lat1: Double, lng1: Double, lat2: Double, lng2: Double): Double {
    val dLat = Math.toRadians(lat2 - lat1)
    val dLng = Math.toRadians(lng2 - lng1)
    val a = sin(dLat / 2) * sin(dLat / 2) + cos(Math.toRadians(lat1)) * cos(Math.toRadians(lat2)) * sin(dLng / 2) * sin(dLng / 2)
    return 2 * 6_371_000.0 * asin(min(1.0, sqrt(a)))
}

private fun Any?.dbl() = (this as Number).toDouble()

internal fun BackendStandIn.geofenceRoutes() {
    val zona = ZoneId.systemDefault()
    fun giorno(call: BackendStandIn.Call) = call.query["data"]?.let { LocalDate.parse(it) } ?: LocalDate.now(zona)
    fun istante(s: Any?) = Instant.parse(s as String)
    fun locale(i: Instant) = LocalDateTime.ofInstant(i, zona).format(DateTimeFormatter.ISO_LOCAL_DATE_TIME)
    fun commessa(id: Any?) = table("commesse").firstOrNull { it["id"].toString() == id.toString() }
    fun impostazioni(userId: Int): Row = table("geofence_impostazioni").firstOrNull { (it["userId"] as Number).toInt() == userId }
        ?: mutableMapOf<String, Any?>("userId" to userId, "abilitato" to true, "attivo" to false, "raggioMetri" to 150,
            "permanenzaMinimaMinuti" to 10, "retentionGiorni" to 90).also { table("geofence_impostazioni") += it }

    route("GET", "geofence/impostazioni") { call -> ok(impostazioni(call.userId)) }
    route("PUT", "geofence/impostazioni") { call ->
        ok(impostazioni(call.userId).apply { putAll(call.json.filterValues { it != null } - "userId") })
    }
    route("POST", "geofence/eventi") { call ->
        val rows = table("geofence_eventi")
        var inseriti = 0
        (call.json["eventi"] as List<*>).forEach { e ->
            val ev = (e as Map<*, *>).entries.associate { it.key.toString() to it.value }
            // The same event sent again (same key) is stored once.
            if (rows.none { it["chiave"] == ev["chiave"] }) { rows += (ev + ("userId" to call.userId)).toMutableMap(); inseriti++ }
        }
        ok(mapOf("inseriti" to inseriti, "ignorati" to (call.json["eventi"] as List<*>).size - inseriti))
    }
    route("DELETE", "geofence/eventi") { call ->
        val rows = table("geofence_eventi")
        val prima = rows.size
        rows.removeAll { (it["userId"] as Number).toInt() == call.userId }
        ok(mapOf("cancellati" to prima - rows.size))
    }
    route("POST", "geofence/posizioni") { call ->
        val rows = table("geofence_posizioni")
        var inseriti = 0
        (call.json["posizioni"] as List<*>).forEach { p ->
            val pos = (p as Map<*, *>).entries.associate { it.key.toString() to it.value }
            if (rows.none { (it["userId"] as Number).toInt() == call.userId && it["quando"] == pos["quando"] }) {
                rows += (pos + ("userId" to call.userId)).toMutableMap(); inseriti++
            }
        }
        ok(mapOf("inseriti" to inseriti, "ignorati" to (call.json["posizioni"] as List<*>).size - inseriti))
    }

    // The day rebuilt from the entry/exit events: stays per site, moves between sites, hours.
    route("GET", "geofence/giornata") { call ->
        val d = giorno(call)
        val minimo = (impostazioni(call.userId)["permanenzaMinimaMinuti"] as Number).toLong()
        val eventi = table("geofence_eventi")
            .filter { (it["userId"] as Number).toInt() == call.userId && LocalDateTime.ofInstant(istante(it["quando"]), zona).toLocalDate() == d }
            .sortedBy { istante(it["quando"]) }
        class Stay(val commessaId: Int, val entrato: Instant, var uscito: Instant? = null)
        val stays = mutableListOf<Stay>()
        eventi.forEach { e ->
            val id = (e["commessaId"] as Number).toInt()
            if (e["tipo"] == "ingresso") stays += Stay(id, istante(e["quando"]))
            else stays.lastOrNull { it.commessaId == id && it.uscito == null }?.uscito = istante(e["quando"])
        }
        val adesso = Instant.now()
        val tenute = stays.filter { Duration.between(it.entrato, it.uscito ?: adesso).toMinutes() >= minimo }
        fun nome(id: Int) = commessa(id)?.get("descrizione")?.toString() ?: "Commessa $id"
        fun codice(id: Int) = commessa(id)?.get("codice")?.toString()
        val permanenze = tenute.map { s ->
            mapOf("commessaId" to s.commessaId, "nome" to nome(s.commessaId), "codice" to codice(s.commessaId),
                "entrato" to s.entrato.toString(), "uscito" to (s.uscito ?: adesso).toString(),
                "minuti" to Duration.between(s.entrato, s.uscito ?: adesso).toMinutes(), "stimata" to (s.uscito == null))
        }
        val trasferimenti = tenute.zipWithNext().filter { (a, b) -> a.commessaId != b.commessaId && a.uscito != null }.map { (a, b) ->
            mapOf("da" to nome(a.commessaId), "a" to nome(b.commessaId), "partito" to a.uscito.toString(), "arrivato" to b.entrato.toString(),
                "minuti" to Duration.between(a.uscito, b.entrato).toMinutes())
        }
        val pause = tenute.zipWithNext().filter { (a, b) -> a.commessaId == b.commessaId && a.uscito != null }
            .map { (a, b) -> Duration.between(a.uscito, b.entrato).toMinutes() }
        val perCommessa = permanenze.groupBy { it["commessaId"] as Int }.map { (id, l) ->
            mapOf("commessaId" to id, "nome" to nome(id), "codice" to codice(id), "minuti" to l.sumOf { it["minuti"] as Long })
        }
        val principale = perCommessa.maxByOrNull { it["minuti"] as Long }
        fun ore(minuti: Long) = Math.round(minuti / 60.0 * 100) / 100.0
        ok(mapOf(
            "data" to d.toString(),
            "commessaPrincipaleId" to principale?.get("commessaId"),
            "commessaPrincipale" to principale?.let { mapOf("nome" to it["nome"], "codice" to it["codice"]) },
            "oreLavorate" to ore(permanenze.sumOf { it["minuti"] as Long }),
            "oreTrasferimento" to ore(trasferimenti.sumOf { it["minuti"] as Long }),
            "pausaPranzo" to pause.maxOrNull()?.let { "${it}min" },
            "pausaPranzoMinuti" to pause.maxOrNull(),
            "note" to permanenze.filter { it["stimata"] == true }.map { "Uscita da ${it["nome"]} non registrata: ora stimata" },
            "permanenze" to permanenze, "trasferimenti" to trasferimenti, "minutiPerCommessa" to perCommessa,
        ).filterValues { it != null })
    }

    // Stops outside every site: positions that stay within 150 m for at least the minimum stay.
    route("GET", "attivita-extra/da-classificare") { call ->
        val d = giorno(call)
        val imp = impostazioni(call.userId)
        val raggio = (imp["raggioMetri"] as Number).toDouble()
        val minimo = (imp["permanenzaMinimaMinuti"] as Number).toLong()
        val classificate = table("soste_classificate").filter { (it["userId"] as Number).toInt() == call.userId }.map { it["inizio"] }
        val posizioni = table("geofence_posizioni")
            .filter { (it["userId"] as Number).toInt() == call.userId && LocalDateTime.ofInstant(istante(it["quando"]), zona).toLocalDate() == d }
            .sortedBy { istante(it["quando"]) }
        val gruppi = mutableListOf<MutableList<Row>>()
        posizioni.forEach { p ->
            val g = gruppi.lastOrNull()
            if (g != null && metri(g[0]["latitudine"].dbl(), g[0]["longitudine"].dbl(), p["latitudine"].dbl(), p["longitudine"].dbl()) <= 150) g += p
            else gruppi += mutableListOf(p)
        }
        val cantieri = table("commesse").filter { it["latitudine"] != null && it["longitudine"] != null }
        val soste = gruppi.mapNotNull { g ->
            val inizio = istante(g.first()["quando"])
            val fine = istante(g.last()["quando"])
            val lat = g.map { it["latitudine"].dbl() }.average()
            val lng = g.map { it["longitudine"].dbl() }.average()
            val vicino = cantieri.map { it to metri(lat, lng, it["latitudine"].dbl(), it["longitudine"].dbl()) }.minByOrNull { it.second }
            if (Duration.between(inizio, fine).toMinutes() < minimo || (vicino != null && vicino.second <= raggio) || locale(inizio) in classificate) null
            else mapOf("inizio" to locale(inizio), "fine" to locale(fine), "minuti" to Duration.between(inizio, fine).toMinutes(),
                "lat" to lat, "lng" to lng, "campioni" to g.size,
                "cantiereVicino" to vicino?.takeIf { it.second <= 2000 }?.let { (c, m) -> mapOf("id" to c["id"], "nome" to c["descrizione"], "metri" to m.toInt()) })
        }
        BackendStandIn.Reply(200, mapOf("data" to d.toString(), "quante" to soste.size, "soste" to soste))
    }
    route("POST", "attivita-extra/classifica") { call ->
        table("soste_classificate") += (call.json + ("userId" to call.userId)).toMutableMap()
        BackendStandIn.Reply(200, mapOf("success" to true))
    }
}
