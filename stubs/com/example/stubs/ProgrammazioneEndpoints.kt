// Stand-in for the app's backend server: the schedule endpoints (day, week, month, employees × days), computed
// from the stand-in's stored interventions ("programmazione"); dates are zero-padded yyyy-MM-dd.
package com.example.stubs

import java.time.DayOfWeek
import java.time.LocalDate
import java.time.YearMonth
import java.time.temporal.IsoFields
import java.time.temporal.TemporalAdjusters

internal fun BackendStandIn.programmazioneRoutes() {
    fun giorno(r: Row) = LocalDate.parse(r["data"] as String)
    fun tra(da: LocalDate, a: LocalDate) = table("programmazione").filter { giorno(it) in da..a }.sortedWith(compareBy({ it["data"] as String }, { it["oraInizio"] as String? }))
    fun lunedi(d: LocalDate) = d.with(TemporalAdjusters.previousOrSame(DayOfWeek.MONDAY))
    /** The week of a day (yyyy-MM-dd), of an ISO week (2026-W32) or of a month's first day (yyyy-MM). */
    fun settimana(x: String): LocalDate = when {
        x.contains("-W") -> LocalDate.of(x.substringBefore("-W").toInt(), 1, 4)
            .with(IsoFields.WEEK_OF_WEEK_BASED_YEAR, x.substringAfter("-W").toLong()).let { lunedi(it) }
        x.length == 7 -> lunedi(YearMonth.parse(x).atDay(1))
        else -> lunedi(LocalDate.parse(x))
    }
    fun delGiorno(d: String?) = d?.let { tra(LocalDate.parse(it), LocalDate.parse(it)) } ?: emptyList()

    route("GET", "programmazione/giornaliera") { call -> ok(delGiorno(call.query["date"] ?: call.query["data"])) }
    route("GET", "programmazione") { call -> ok(delGiorno(call.query["date"])) }
    route("GET", "programmazione/settimanale") { call ->
        val da = settimana(call.query["settimana"] ?: LocalDate.now().toString())
        ok(tra(da, da.plusDays(6)))
    }
    route("GET", "programmazione/calendario") { call ->
        val mese = YearMonth.parse(call.query["mese"] ?: YearMonth.now().toString())
        ok(tra(mese.atDay(1), mese.atEndOfMonth()))
    }
    route("GET", "programmazione/dipendenti") { call ->
        val da = lunedi(call.query["date"]?.let { LocalDate.parse(it) } ?: LocalDate.now())
        val voci = tra(da, da.plusDays(6))
        val nomi = (table("employee").filter { it["show_in_programmazione"] == true }.map { "${it["nome"]} ${it["cognome"]}" } +
            voci.mapNotNull { it["employeeName"] as String? }).distinct()
        val schedule = nomi.associateWith { nome ->
            voci.filter { it["employeeName"] == nome }.map { v ->
                mapOf("day" to v["data"], "dayOfWeek" to giorno(v).dayOfWeek.value, "assignment" to v["commessaCodice"],
                    "clientName" to v["clienteNome"], "siteName" to v["commessaDescrizione"], "orario" to "${v["oraInizio"]}-${v["oraFine"]}",
                    "mezzo" to (v["mezzi"] as List<*>?)?.firstOrNull(), "note" to v["note"], "indirizzo" to v["indirizzo"],
                    "attivita" to v["attivita"], "rifCommessa" to v["commessaCodice"]).filterValues { it != null }
            }
        }
        BackendStandIn.Reply(200, mapOf("success" to true, "weekStart" to da.toString(), "weekEnd" to da.plusDays(6).toString(),
            "weekLabel" to "Settimana ${da.get(IsoFields.WEEK_OF_WEEK_BASED_YEAR)} - ${da.get(IsoFields.WEEK_BASED_YEAR)}",
            "employees" to nomi, "schedule" to schedule, "totalAssignments" to voci.size))
    }
}
