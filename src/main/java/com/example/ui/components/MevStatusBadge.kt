/*
 * Maps each MevStatus to a Material 3 container color and its matching on-color, then passes both
 * to MevBadgeChip to draw the badge. Both mappings pick the same color role per status, so the
 * text stays readable on its background.
 */
package com.example.ui.components

import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color

/**
 * The when covers every MevStatus with no else, so adding a status fails to compile until it is
 * given a color here.
 */
@Composable
fun statusContainer(status: MevStatus): Color = when (status) {
    MevStatus.SUCCESS -> MaterialTheme.colorScheme.secondaryContainer
    MevStatus.WARNING -> MaterialTheme.colorScheme.tertiaryContainer
    MevStatus.ERROR -> MaterialTheme.colorScheme.errorContainer
    MevStatus.INFO -> MaterialTheme.colorScheme.primaryContainer
    MevStatus.NEUTRAL -> MaterialTheme.colorScheme.surfaceVariant
}

/**
 * Keep in step with statusContainer: each status returns the on-color of the role chosen there,
 * e.g. ERROR draws onErrorContainer over errorContainer.
 */
@Composable
fun statusContent(status: MevStatus): Color = when (status) {
    MevStatus.SUCCESS -> MaterialTheme.colorScheme.onSecondaryContainer
    MevStatus.WARNING -> MaterialTheme.colorScheme.onTertiaryContainer
    MevStatus.ERROR -> MaterialTheme.colorScheme.onErrorContainer
    MevStatus.INFO -> MaterialTheme.colorScheme.onPrimaryContainer
    MevStatus.NEUTRAL -> MaterialTheme.colorScheme.onSurfaceVariant
}

/**
 * 통합 배지 (슬림 Chip 스타일).
 */
@Composable
fun MevStatusBadge(
    text: String,
    status: MevStatus,
    modifier: Modifier = Modifier
) {
    MevBadgeChip(
        text = text,
        modifier = modifier,
        containerColor = statusContainer(status),
        contentColor = statusContent(status)
    )
}
