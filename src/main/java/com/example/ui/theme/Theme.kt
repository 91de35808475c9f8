/*
 * Builds the app's Material 3 theme by choosing a color scheme and a set of extra section colors
 * from the dark-mode flag, then wrapping the content in both. The color scheme comes from the
 * device wallpaper when dynamic color is requested on Android 12 (API 31) or later; otherwise it
 * is one of the fixed light or dark schemes built from Mev color values. Section colors depend
 * only on darkTheme, so they keep the fixed palette even when dynamic color is on. They are
 * published through LocalMevSections around MaterialTheme, so every composable inside content can
 * read both the Material colors and the section colors.
 */
package com.example.ui.theme

import android.os.Build
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.darkColorScheme
import androidx.compose.material3.dynamicDarkColorScheme
import androidx.compose.material3.dynamicLightColorScheme
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext

/**
 * Roles not listed here, such as onError or the inverse colors, keep the defaults of
 * lightColorScheme.
 */
private val LightColorScheme = lightColorScheme(
    primary = MevPrimary,
    onPrimary = MevOnPrimary,
    primaryContainer = MevPrimaryContainer,
    onPrimaryContainer = MevOnPrimaryContainer,
    secondary = MevSecondary,
    onSecondary = MevOnSecondary,
    secondaryContainer = MevSecondaryContainer,
    onSecondaryContainer = MevOnSecondaryContainer,
    tertiary = MevTertiary,
    onTertiary = MevOnTertiary,
    tertiaryContainer = MevTertiaryContainer,
    onTertiaryContainer = MevOnTertiaryContainer,
    background = MevBackground,
    onBackground = MevOnBackground,
    surface = MevSurface,
    onSurface = MevOnSurface,
    surfaceVariant = MevSurfaceVariant,
    onSurfaceVariant = MevOnSurfaceVariant,
    outline = MevOutline,
    outlineVariant = MevOutlineVariant,
    error = MevError,
    errorContainer = MevErrorContainer,
    onErrorContainer = MevOnErrorContainer
)

/**
 * Sets the same roles as the light scheme; unlisted roles fall back to darkColorScheme defaults,
 * so the two role lists should be kept in step.
 */
private val DarkColorScheme = darkColorScheme(
    primary = MevPrimaryDark,
    onPrimary = MevOnPrimaryDark,
    primaryContainer = MevPrimaryContainerDark,
    onPrimaryContainer = MevOnPrimaryContainerDark,
    secondary = MevSecondaryDark,
    onSecondary = MevOnSecondaryDark,
    secondaryContainer = MevSecondaryContainerDark,
    onSecondaryContainer = MevOnSecondaryContainerDark,
    tertiary = MevTertiaryDark,
    onTertiary = MevOnTertiaryDark,
    tertiaryContainer = MevTertiaryContainerDark,
    onTertiaryContainer = MevOnTertiaryContainerDark,
    background = MevBackgroundDark,
    onBackground = MevOnBackgroundDark,
    surface = MevSurfaceDark,
    onSurface = MevOnSurfaceDark,
    surfaceVariant = MevSurfaceVariantDark,
    onSurfaceVariant = MevOnSurfaceVariantDark,
    outline = MevOutlineDark,
    outlineVariant = MevOutlineVariantDark,
    error = MevErrorDark,
    errorContainer = MevErrorContainerDark,
    onErrorContainer = MevOnErrorContainerDark
)

/**
 * Extra palette for app sections that the Material color scheme has no roles for: base colors with
 * deeper and softer variants, plus container and on-container pairs for success, warning and info.
 */
private val LightSections = MevSectionColors(
    navy = MevNavy, navySoft = MevNavy800, navySoftest = MevNavy500,
    aperture = MevTeal, apertureDeep = MevTealDeep, apertureSoft = MevTealLight,
    pax = MevAmber, paxDeep = MevAmberDeep, paxSoft = MevAmberLight,
    settlement = MevIndigo, settlementDeep = MevIndigoDeep, settlementSoft = MevIndigoLight,
    success = MevSuccess, successContainer = MevSuccessContainer, onSuccessContainer = MevOnSuccessContainer,
    warning = MevWarning, warningContainer = MevWarningContainer, onWarningContainer = MevOnWarningContainer,
    infoContainer = MevInfoContainer, onInfoContainer = MevOnInfoContainer
)

// Variante scura: parte dai colori chiari e sostituisce solo quelli indicati.
private val DarkSections = LightSections.copy(
    navy = MevNavy600,
    navySoftest = MevAzure,
    successContainer = Color(0xFF10352A),
    onSuccessContainer = Color(0xFF7FE0BA),
    warningContainer = Color(0xFF3A2A10),
    onWarningContainer = Color(0xFFF0C079),
    infoContainer = Color(0xFF14293F),
    onInfoContainer = Color(0xFF9FCDF3)
)

/**
 * Readers outside MevGestionaleTheme get LightSections. Being static, a change of the provided
 * value recomposes the whole content subtree; here that only happens when darkTheme flips.
 */
val LocalMevSections = staticCompositionLocalOf<MevSectionColors> { LightSections }

@Composable
fun MevGestionaleTheme(
    darkTheme: Boolean = isSystemInDarkTheme(),
    // Dynamic color (Material You), disattivato di default.
    dynamicColor: Boolean = false,
    content: @Composable () -> Unit
) {
    val colorScheme = when {
        // The SDK check is needed because the dynamic scheme functions exist only from API 31; on
        // older devices, a true dynamicColor falls through to the fixed schemes below.
        dynamicColor && Build.VERSION.SDK_INT >= Build.VERSION_CODES.S -> {
            // The dynamic schemes take the system's wallpaper-based colors from the context.
            val context = LocalContext.current
            if (darkTheme) dynamicDarkColorScheme(context) else dynamicLightColorScheme(context)
        }

        darkTheme -> DarkColorScheme
        else -> LightColorScheme
    }

    // dynamicColor is ignored here: with darkTheme and dynamicColor both true on API 31, the
    // Material colors come from the wallpaper while the section colors are DarkSections.
    val baseSections = if (darkTheme) DarkSections else LightSections

    // Section colors are provided outside MaterialTheme, so content sees them alongside
    // MaterialTheme.colorScheme.
    CompositionLocalProvider(LocalMevSections provides baseSections) {
        MaterialTheme(
            colorScheme = colorScheme,
            typography = Typography,
            content = content
        )
    }
}
