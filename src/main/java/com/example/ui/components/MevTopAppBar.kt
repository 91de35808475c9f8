/*
 * Renders a Material 3 top app bar whose background comes either from the theme or from a section
 * gradient, plus a close button that shows a text glyph. MevTopAppBar builds the bar once as a
 * lambda. Without a section, that lambda is shown directly with the caller's modifier and a
 * primary or surface container. With a section, three colours from sectionTriad are painted by
 * mevHeaderBackground on a wrapping Box that takes the caller's modifier, while the bar itself
 * turns transparent with white content.
 */
package com.example.ui.components

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow

/**
 * MEV · Top App Bar.
 *
 * Container colour:
 *  - useLightBar = true  → primary background (default)
 *  - useLightBar = false → surface background
 *  - section != null     → section gradient painted on the bar background
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun MevTopAppBar(
    title: String,
    modifier: Modifier = Modifier,
    subtitle: String? = null,
    navigationIcon: (@Composable () -> Unit)? = null,
    actions: @Composable RowScope.() -> Unit = {},
    useLightBar: Boolean = true,
    section: MevSection? = null,
) {
    // When a section is given, this value goes unused, because the container colour is then forced
    // to transparent.
    val primaryBg = if (useLightBar) MaterialTheme.colorScheme.primary else MaterialTheme.colorScheme.surface
    // Section gradients always get white content whatever useLightBar is; otherwise the content
    // colour pairs with the container chosen above, onPrimary for primary and onSurface for
    // surface.
    val onBg = if (section != null) Color.White
    else if (useLightBar) MaterialTheme.colorScheme.onPrimary else MaterialTheme.colorScheme.onSurface

    // Both branches render this same lambda, so only modifier placement differs: with a section,
    // the caller's modifier goes on the Box and the bar just fills its width.
    val content: @Composable () -> Unit = {
        TopAppBar(
            title = {
                Column(
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start
                ) {
                    Text(
                        text = title,
                        color = onBg,
                        fontWeight = FontWeight.Bold,
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 1,
                        style = MaterialTheme.typography.titleLarge
                    )
                    // A null subtitle leaves this line out entirely, but an empty string still
                    // adds a Text; 0.85 alpha dims it relative to the title.
                    if (subtitle != null) {
                        Text(
                            text = subtitle,
                            color = onBg.copy(alpha = 0.85f),
                            overflow = TextOverflow.Ellipsis,
                            maxLines = 1,
                            style = MaterialTheme.typography.labelSmall
                        )
                    }
                }
            },
            modifier = if (section != null) Modifier.fillMaxWidth() else modifier,
            navigationIcon = navigationIcon ?: {},
            actions = actions,
            colors = TopAppBarDefaults.topAppBarColors(
                containerColor = if (section != null) Color.Transparent else primaryBg,
                navigationIconContentColor = onBg,
                titleContentColor = onBg,
                actionIconContentColor = onBg
            )
        )
    }

    if (section == null) {
        content()
    } else {
        // The three destructured values are handed, in the same order, to mevHeaderBackground.
        val (c1, mid, c2) = sectionTriad(section)
        Box(
            modifier = modifier
                .fillMaxWidth()
                .mevHeaderBackground(c1, mid, c2),
            contentAlignment = Alignment.TopStart
        ) {
            // The bar's container is transparent here, so the Box's painted background shows
            // through behind the title and icons.
            content()
        }
    }
}

/** Close-mark icon button that invokes [onBack]. */
@Composable
fun MevCloseIcon(onBack: () -> Unit, modifier: Modifier = Modifier) {
    // The glyph sets onSurface explicitly, so it does not take the navigation icon colour that
    // MevTopAppBar passes into the bar.
    IconButton(onClick = onBack, modifier = modifier) {
        Text(
            text = "✕",
            color = MaterialTheme.colorScheme.onSurface,
            style = MaterialTheme.typography.titleLarge
        )
    }
}
