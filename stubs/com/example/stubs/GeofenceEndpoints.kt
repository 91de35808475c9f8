// Stand-in for the app's backend server: the site-detection endpoints (settings, perimeters, tracking consent,
// entry/exit events, the position trail, the day rebuilt from the events, the stops outside the sites, the day's
// stays and moves with their confirmation), computed from the stand-in's stored data.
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

    /** The day's positions of a user, grouped while they stay within 150 m of the group's first one. */
    fun gruppi(userId: Int, d: LocalDate): List<List<Row>> {
        val gruppi = mutableListOf<MutableList<Row>>()
        table("geofence_posizioni")
            .filter { (it["userId"] as Number).toInt() == userId && LocalDateTime.ofInstant(istante(it["quando"]), zona).toLocalDate() == d }
            .sortedBy { istante(it["quando"]) }.forEach { p ->
                val g = gruppi.lastOrNull()
                if (g != null && metri(g[0]["latitudine"].dbl(), g[0]["longitudine"].dbl(), p["latitudine"].dbl(), p["longitudine"].dbl()) <= 150) g += p
                else gruppi += mutableListOf(p)
            }
        return gruppi
    }

    // Stops outside every site: positions that stay within 150 m for at least the minimum stay.
    route("GET", "attivita-extra/da-classificare") { call ->
        val d = giorno(call)
        val imp = impostazioni(call.userId)
        val raggio = (imp["raggioMetri"] as Number).toDouble()
        val minimo = (imp["permanenzaMinimaMinuti"] as Number).toLong()
        val classificate = table("soste_classificate").filter { (it["userId"] as Number).toInt() == call.userId }.map { it["inizio"] }
        val gruppi = gruppi(call.userId, d)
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

    // The active sites with coordinates, nearest first from the given position, with the user's radius.
    route("GET", "geofence/perimetri") { call ->
        val lat = call.query["lat"]?.toDouble()
        val lng = call.query["lng"]?.toDouble()
        val raggio = impostazioni(call.userId)["raggioMetri"]
        val attive = table("commesse").filter { it["stato"] == "attiva" }
        val perimetri = attive.filter { it["latitudine"] != null && it["longitudine"] != null }.map { c ->
            mapOf("commessaId" to c["id"], "nome" to c["descrizione"], "codice" to c["codice"], "latitudine" to c["latitudine"],
                "longitudine" to c["longitudine"], "raggioMetri" to raggio,
                "distanzaMetri" to if (lat != null && lng != null) metri(lat, lng, c["latitudine"].dbl(), c["longitudine"].dbl()).toInt() else null)
        }.sortedBy { (it["distanzaMetri"] as Int?) ?: 0 }
        ok(mapOf("perimetri" to perimetri, "ambigui" to 0, "totaliAttive" to attive.size))
    }

    // Tracking consent: the notice, a 6-digit code sent to the user's phone, and the signature with that code.
    fun consenso(userId: Int): Row = table("consensi").firstOrNull { (it["userId"] as Number).toInt() == userId }
        ?: mutableMapOf<String, Any?>("userId" to userId, "firmato" to false).also { table("consensi") += it }
    route("GET", "consenso-tracciamento/informativa") { call ->
        val c = consenso(call.userId)
        BackendStandIn.Reply(200, mapOf("versione" to "2", "testo" to "Con il rilevamento acceso l'app registra l'ingresso e l'uscita dai cantieri " +
            "e le posizioni durante l'orario di lavoro, per proporre le ore del rapportino.", "firmato" to c["firmato"], "firmatoIl" to c["firmatoIl"],
            "versioneFirmata" to c["versioneFirmata"], "daRifirmare" to false, "telefonoMascherato" to "+39 *** **12"))
    }
    route("POST", "consenso-tracciamento/otp") { call ->
        consenso(call.userId)["codice"] = (100000..999999).random().toString()
        BackendStandIn.Reply(200, mapOf("success" to true, "inviatoA" to "+39 *** **12"))
    }
    route("POST", "consenso-tracciamento/firma") { call ->
        val c = consenso(call.userId)
        if (c["codice"] == null || c["codice"] != call.json["codice"]) return@route BackendStandIn.Reply(200, mapOf("success" to false))
        c.putAll(mapOf("firmato" to true, "firmatoIl" to Instant.now().toString(), "versioneFirmata" to "2", "codice" to null))
        BackendStandIn.Reply(200, mapOf("success" to true, "firmatoIl" to c["firmatoIl"]))
    }

    // The day split into stays and moves from the position trail; each stay with the nearby sites and its confirmation.
    route("GET", "spostamenti") { call ->
        val d = giorno(call)
        val imp = impostazioni(call.userId)
        val minimo = (imp["permanenzaMinimaMinuti"] as Number).toLong()
        val confermate = table("soste_confermate").filter { (it["userId"] as Number).toInt() == call.userId }
        val cantieri = table("commesse").filter { it["latitudine"] != null && it["longitudine"] != null }
        val soste = gruppi(call.userId, d).filter { Duration.between(istante(it.first()["quando"]), istante(it.last()["quando"])).toMinutes() >= minimo }
        val segmenti = mutableListOf<Map<String, Any?>>()
        var km = 0.0
        var minutiInMovimento = 0L
        soste.forEachIndexed { i, g ->
            val lat = g.map { it["latitudine"].dbl() }.average()
            val lng = g.map { it["longitudine"].dbl() }.average()
            if (i > 0) {
                val prima = soste[i - 1].last()
                val tratto = metri(prima["latitudine"].dbl(), prima["longitudine"].dbl(), g.first()["latitudine"].dbl(), g.first()["longitudine"].dbl()) / 1000
                val minuti = Duration.between(istante(prima["quando"]), istante(g.first()["quando"])).toMinutes()
                km += tratto; minutiInMovimento += minuti
                segmenti += mapOf("tipo" to "spostamento", "inizio" to locale(istante(prima["quando"])), "fine" to locale(istante(g.first()["quando"])),
                    "minuti" to minuti, "km" to Math.round(tratto * 10) / 10.0)
            }
            val vicini = cantieri.map { it to metri(lat, lng, it["latitudine"].dbl(), it["longitudine"].dbl()) }.filter { it.second <= 2000 }.sortedBy { it.second }
            val dentro = vicini.firstOrNull()?.takeIf { it.second <= (imp["raggioMetri"] as Number).toDouble() }?.first
            val inizio = locale(istante(g.first()["quando"]))
            segmenti += mapOf("tipo" to "sosta", "inizio" to inizio, "fine" to locale(istante(g.last()["quando"])),
                "minuti" to Duration.between(istante(g.first()["quando"]), istante(g.last()["quando"])).toMinutes(), "lat" to lat, "lng" to lng, "campioni" to g.size,
                "proposta" to dentro?.let { mapOf("tipo" to "cantiere", "commessaId" to it["id"], "etichetta" to it["descrizione"], "fonte" to "geofence") },
                "confermata" to confermate.firstOrNull { it["inizio"] == inizio }?.let { it - "userId" - "inizio" },
                "candidati" to vicini.map { (c, m) -> mapOf("commessaId" to c["id"], "nome" to c["descrizione"], "metri" to m.toInt()) })
        }
        val daConfermare = segmenti.count { it["tipo"] == "sosta" && it["confermata"] == null }
        ok(mapOf("giorno" to d.toString(), "segmenti" to segmenti, "riepilogo" to mapOf("soste" to soste.size, "daConfermare" to daConfermare,
            "kmTotali" to Math.round(km * 10) / 10.0, "minutiInMovimento" to minutiInMovimento)))
    }
    route("POST", "spostamenti/conferma") { call ->
        table("soste_confermate") += mutableMapOf("userId" to call.userId, "inizio" to call.json["inizio"], "tipo" to call.json["tipo"],
            "commessaId" to call.json["commessaId"], "etichetta" to call.json["etichetta"])
        if (call.json["aggiornaCoordinateCommessa"] == true) commessa(call.json["commessaId"])?.putAll(mapOf("latitudine" to call.json["lat"], "longitudine" to call.json["lng"]))
        ok(mapOf("success" to true))
    }
}
