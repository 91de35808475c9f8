// Stand-in for Google Places / Geocoding (the address lookup of the rapportino form): autocomplete, place
// details and reverse geocode answered from the stand-in's place list ("places" in the seed), in Google's
// response shapes. The app reaches it when the system property mev.maps.baseUrl points GoogleMapsApiClient here.
package com.example.stubs

internal fun BackendStandIn.placesRoutes() {
    fun luogo(p: Row) = mapOf("formatted_address" to p["description"], "geometry" to mapOf("location" to mapOf("lat" to p["lat"], "lng" to p["lng"])))

    // No key is needed here, unlike Google, which answers REQUEST_DENIED without one.
    route("GET", "maps/api/place/autocomplete/json", auth = false) { call ->
        val input = call.query["input"].orEmpty().lowercase()
        val trovati = table("places").filter { input.isNotBlank() && it["description"].toString().lowercase().contains(input) }
        BackendStandIn.Reply(200, mapOf("predictions" to trovati.map { mapOf("description" to it["description"], "place_id" to it["place_id"]) },
            "status" to if (trovati.isEmpty()) "ZERO_RESULTS" else "OK"))
    }
    route("GET", "maps/api/place/details/json", auth = false) { call ->
        val p = table("places").firstOrNull { it["place_id"] == call.query["place_id"] }
        BackendStandIn.Reply(200, if (p == null) mapOf("status" to "NOT_FOUND") else mapOf("result" to luogo(p), "status" to "OK"))
    }
    route("GET", "maps/api/geocode/json", auth = false) { call ->
        val (lat, lng) = call.query["latlng"].orEmpty().split(",").map { it.trim().toDouble() }
        // Only the single nearest stored place returns, at any distance, whereas Google lists
        // several addresses.
        val vicino = table("places").minByOrNull { Math.hypot((it["lat"] as Number).toDouble() - lat, (it["lng"] as Number).toDouble() - lng) }
        BackendStandIn.Reply(200, mapOf("results" to listOfNotNull(vicino?.let { luogo(it) }), "status" to if (vicino == null) "ZERO_RESULTS" else "OK"))
    }
}

/** One stand-in for Places for the whole test run: GoogleMapsApiClient reads its address once. */
object PlacesStandIn {
    val baseUrl: String by lazy { BackendStandIn().start().baseUrl.removeSuffix("/api/v2") + "/maps/api/" }
}
