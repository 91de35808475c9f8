/*
 * Defines the app's text styles: a bold numeric base style with tabular and lining figures, two
 * amount styles copied from it, and the Material 3 Typography that the theme passes to
 * MaterialTheme. Each style set in Typography also carries the same font feature string, so digits
 * line up in columns in ordinary text too, not only in amounts. All styles use the platform
 * default font family. Sizes and line heights are in sp, so they scale with the user's font-size
 * setting.
 */
package com.example.ui.theme

import androidx.compose.material3.Typography
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp

// tabular + lining numerals: cifre di uguale larghezza e allineate sulla riga.
// Si applica solo alle cifre; il testo resta intatto.
private const val TABULAR = "tnum, lnum"

/** Stile numerico con cifre allineate. */
val MevNumeric = TextStyle(
    fontWeight = FontWeight.Bold,
    fontFamily = FontFamily.Default,
    fontFeatureSettings = TABULAR,
    letterSpacing = (-0.2).sp
)

// Stili per importi
val MevAmount = MevNumeric.copy(
    fontSize = 26.sp,
    letterSpacing = (-0.6).sp,
    lineHeight = 31.sp
)

/**
 * copy keeps the base's bold weight, figure features and -0.2 sp letter spacing, changing only
 * size and line height; MevAmount, by contrast, tightens the spacing to -0.6 sp.
 */
val MevAmountSmall = MevNumeric.copy(
    fontSize = 14.sp,
    lineHeight = 19.sp
)

/**
 * Only 12 of the Material roles are set; displayLarge, displayMedium and headlineLarge keep the
 * library defaults and so lack the tabular figures. Letter spacing is negative from 20 sp upward
 * (-0.2 at 20 sp, down to -0.6 at 32 sp), zero at 17 sp and positive at 16 sp and below.
 */
val Typography = Typography(
    // ── Display ──
    displaySmall = TextStyle(
        fontWeight = FontWeight.Bold,
        fontSize = 32.sp,
        fontFamily = FontFamily.Default,
        fontFeatureSettings = TABULAR,
        letterSpacing = (-0.6).sp,
        lineHeight = 38.sp
    ),
    // ── Titoli ──
    headlineMedium = TextStyle(
        fontWeight = FontWeight.Bold,
        fontSize = 26.sp,
        fontFamily = FontFamily.Default,
        fontFeatureSettings = TABULAR,
        letterSpacing = (-0.4).sp,
        lineHeight = 32.sp
    ),
    headlineSmall = TextStyle(
        fontWeight = FontWeight.Bold,
        fontSize = 22.sp,
        fontFamily = FontFamily.Default,
        fontFeatureSettings = TABULAR,
        letterSpacing = (-0.3).sp,
        lineHeight = 28.sp
    ),
    // ── Titoli di sezione ──
    titleLarge = TextStyle(
        fontWeight = FontWeight.Bold,
        fontSize = 20.sp,
        fontFamily = FontFamily.Default,
        fontFeatureSettings = TABULAR,
        letterSpacing = (-0.2).sp,
        lineHeight = 26.sp
    ),
    titleMedium = TextStyle(
        fontWeight = FontWeight.SemiBold,
        fontSize = 17.sp,
        fontFamily = FontFamily.Default,
        fontFeatureSettings = TABULAR,
        letterSpacing = 0.sp,
        lineHeight = 23.sp
    ),
    titleSmall = TextStyle(
        fontWeight = FontWeight.SemiBold,
        fontSize = 15.sp,
        fontFamily = FontFamily.Default,
        fontFeatureSettings = TABULAR,
        letterSpacing = 0.1.sp,
        lineHeight = 20.sp
    ),
    // ── Body ──
    bodyLarge = TextStyle(
        fontWeight = FontWeight.Normal,
        fontSize = 16.sp,
        fontFamily = FontFamily.Default,
        fontFeatureSettings = TABULAR,
        letterSpacing = 0.3.sp,
        lineHeight = 24.sp
    ),
    bodyMedium = TextStyle(
        fontWeight = FontWeight.Normal,
        fontSize = 14.sp,
        fontFamily = FontFamily.Default,
        fontFeatureSettings = TABULAR,
        letterSpacing = 0.15.sp,
        lineHeight = 20.sp
    ),
    bodySmall = TextStyle(
        fontWeight = FontWeight.Normal,
        fontSize = 12.sp,
        fontFamily = FontFamily.Default,
        fontFeatureSettings = TABULAR,
        letterSpacing = 0.3.sp,
        lineHeight = 16.sp
    ),
    // ── Label ──
    labelLarge = TextStyle(
        fontWeight = FontWeight.SemiBold,
        fontSize = 14.sp,
        fontFamily = FontFamily.Default,
        fontFeatureSettings = TABULAR,
        letterSpacing = 0.1.sp,
        lineHeight = 20.sp
    ),
    labelMedium = TextStyle(
        fontWeight = FontWeight.Medium,
        fontSize = 12.sp,
        fontFamily = FontFamily.Default,
        fontFeatureSettings = TABULAR,
        letterSpacing = 0.4.sp,
        lineHeight = 16.sp
    ),
    labelSmall = TextStyle(
        fontWeight = FontWeight.Medium,
        fontSize = 11.sp,
        fontFamily = FontFamily.Default,
        fontFeatureSettings = TABULAR,
        letterSpacing = 0.4.sp,
        lineHeight = 16.sp
    )
)
