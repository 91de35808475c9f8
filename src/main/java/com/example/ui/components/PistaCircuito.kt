/*
 * Private value holder pairing a list of Compose offsets with two float settings.
 */
package com.example.ui.components

import androidx.compose.ui.geometry.Offset

private data class PistaCircuito(
    val punti: List<Offset>,
    val ritardo: Float,
    val spessore: Float,
)
