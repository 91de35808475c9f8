/*
 * Top-level Compose Color constants in three groups: base tones by family, light-scheme role
 * colors, and dark-scheme roles with a Dark suffix. Each role comes with an on-color for content
 * drawn on it and, where present, a container pair. Some roles reference base constants, while
 * others repeat a base literal as a separate value.
 */
package com.example.ui.theme

import androidx.compose.ui.graphics.Color

/**
 * Base tones grouped by family. Role colors below reuse some of them by reference.
 */
val MevNavy900 = Color(0xFF061424)
val MevNavy800 = Color(0xFF08294A)
val MevNavy = Color(0xFF0B3C6D) // primario light
val MevNavy600 = Color(0xFF12558F)
val MevNavy500 = Color(0xFF1E76B8)
val MevAzure = Color(0xFF3D9BE0)
val MevAzureHi = Color(0xFF7DC8F5)
val MevTeal = Color(0xFF0E8A86) // accento
val MevTealDeep = Color(0xFF0A5C60)
val MevTealLight = Color(0xFF2FB4A6)

val MevIndigo = Color(0xFF454FA0)
val MevIndigoDeep = Color(0xFF2B2F6B)
val MevIndigoLight = Color(0xFF7A84D8)

/**
 * MevWarning repeats the MevAmber literal instead of referencing it, so the two must be edited
 * together to stay equal.
 */
val MevAmber = Color(0xFFC0761A)
val MevAmberDeep = Color(0xFF8A4A0C)
val MevAmberLight = Color(0xFFE0A03A)

/**
 * Status colors, each with a container and an on-container color for its content.
 */
val MevSuccess = Color(0xFF12855C)
val MevSuccessContainer = Color(0xFFDCF3EA)
val MevOnSuccessContainer = Color(0xFF0B6446)
val MevWarning = Color(0xFFC0761A)
val MevWarningContainer = Color(0xFFFDF0DC)
val MevOnWarningContainer = Color(0xFF8A5510)
val MevInfoContainer = Color(0xFFE3EEFA)
/**
 * Same literal as MevNavy but a separate value, so editing MevNavy leaves it unchanged.
 */
val MevOnInfoContainer = Color(0xFF0B3C6D)

/**
 * Aliases MevNavy, so changing MevNavy also changes the primary role.
 */
val MevPrimary        = MevNavy
val MevOnPrimary      = Color(0xFFFFFFFF)
val MevPrimaryContainer = Color(0xFFD9E8F8)
val MevOnPrimaryContainer = Color(0xFF041F3C)

val MevSecondary      = Color(0xFF3F5B7A)
val MevOnSecondary    = Color(0xFFFFFFFF)
val MevSecondaryContainer = Color(0xFFDCE6F3)
val MevOnSecondaryContainer = Color(0xFF0E1D30)

/**
 * Aliases MevTeal, tying the tertiary role to the accent tone.
 */
val MevTertiary       = MevTeal
val MevOnTertiary     = Color(0xFFFFFFFF)
val MevTertiaryContainer = Color(0xFFC9EFEC)
val MevOnTertiaryContainer = Color(0xFF00201F)

val MevBackground     = Color(0xFFF5F7FC)
val MevOnBackground   = Color(0xFF101A2B)
val MevSurface        = Color(0xFFFFFFFF)
/**
 * Same literal as MevOnBackground, kept as a separate value.
 */
val MevOnSurface      = Color(0xFF101A2B)
val MevSurfaceVariant = Color(0xFFE8EDF6)
val MevOnSurfaceVariant = Color(0xFF4A5A70)
val MevOutline        = Color(0xFF7A8AA0)
val MevOutlineVariant = Color(0xFFE2E8F2)

val MevError          = Color(0xFFB3261E)
val MevErrorContainer = Color(0xFFFCE4E2)
val MevOnErrorContainer = Color(0xFF410E0B)

// Dark-theme palette
val MevPrimaryDark   = Color(0xFF8FC4F2)
val MevOnPrimaryDark = Color(0xFF06253F)
val MevPrimaryContainerDark = Color(0xFF0A3E6B)
/**
 * Reuses the MevPrimaryContainer literal. The secondary and tertiary dark on-container colors
 * below likewise reuse their light container literals.
 */
val MevOnPrimaryContainerDark = Color(0xFFD9E8F8)

val MevSecondaryDark  = Color(0xFFB4C6DD)
val MevOnSecondaryDark = Color(0xFF1F3047)
val MevSecondaryContainerDark = Color(0xFF35485F)
val MevOnSecondaryContainerDark = Color(0xFFDCE6F3)

val MevTertiaryDark   = Color(0xFF6FD6CE)
val MevOnTertiaryDark = Color(0xFF00332F)
val MevTertiaryContainerDark = Color(0xFF00504C)
val MevOnTertiaryContainerDark = Color(0xFFC9EFEC)

val MevBackgroundDark = Color(0xFF091522)
val MevOnBackgroundDark = Color(0xFFE3EAF4)
val MevSurfaceDark = Color(0xFF0E1B2B)
/**
 * Same literal as MevOnBackgroundDark.
 */
val MevOnSurfaceDark = Color(0xFFE3EAF4)
val MevSurfaceVariantDark = Color(0xFF3B4A5E)
val MevOnSurfaceVariantDark = Color(0xFFC2CDDD)
val MevOutlineDark = Color(0xFF8B99AC)
val MevOutlineVariantDark = Color(0xFF2A3A4E)

/**
 * Each light role from MevPrimary to MevOnErrorContainer has a Dark counterpart, this error trio
 * included. The status colors have none.
 */
val MevErrorDark = Color(0xFFFFB4AB)
val MevErrorContainerDark = Color(0xFF93000A)
val MevOnErrorContainerDark = Color(0xFFFFDAD6)
