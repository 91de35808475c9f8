/*
 * Looks up the details of the chosen autocomplete prediction and copies its latitude and longitude
 * into the form state.
 */
package com.example.ui.viewmodel

import com.example.data.model.PlacePrediction
import com.example.data.remote.GoogleMapsApiClient

// ════════════════════════════════════════════════════════════
// LUOGHI MAPS
// ════════════════════════════════════════════════════════════

suspend fun RapportiniViewModel.selectPlaceDetails(prediction: PlacePrediction) {
    try {
        val response = GoogleMapsApiClient.service.placeDetails(
            prediction.placeId,
            "YOUR_GOOGLE_MAPS_API_KEY",
        )

        // If the response is unsuccessful or carries no location, the form is left unchanged, just
        // as when an exception is thrown.
        if (response.isSuccessful) {
            val loc = response.body()?.result?.geometry?.location
            if (loc != null) {
                // Only the coordinates inside formState are replaced.
                _uiState.value = _uiState.value.copy(
                    formState = _uiState.value.formState.copy(
                        latitude = loc.lat,
                        longitude = loc.lng,
                    ),
                )
            }
        }
    } catch (_: Exception) {
        // In caso di errore le coordinate restano invariate
    }
}
