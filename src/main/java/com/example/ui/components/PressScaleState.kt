/*
 * Bundles a mutable interaction source and a Modifier so callers can pass both as one value.
 */
package com.example.ui.components

import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.ui.Modifier

data class PressScaleState(
    val interactionSource: MutableInteractionSource,
    val modifier: Modifier,
)
