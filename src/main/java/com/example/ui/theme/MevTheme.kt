/*
 * Supplies section colours that sit outside the Material scheme to composables. MevSectionColors
 * stores only the palette fields; its getters map each section's deep, base and light roles onto
 * those fields, so screens can ask for commesse or preventivi colours without knowing the palette
 * names. MevTheme.sections reads the set from the LocalMevSections composition local.
 */
package com.example.ui.theme

import androidx.compose.runtime.Composable
import androidx.compose.runtime.ReadOnlyComposable
import androidx.compose.ui.graphics.Color

/**
 * Colori di sezione MEV, oltre allo schema Material. Ogni sezione ha la sua triade
 * (`*Deep`, base, `*Light`): COMMESSE il navy, RAPPORTINI il teal (aperture), MATERIALI
 * l'ambra (pax), PREVENTIVI l'indaco (settlement).
 */
data class MevSectionColors(
    val navy: Color,
    val navySoft: Color,
    val navySoftest: Color,
    val aperture: Color,
    val apertureDeep: Color,
    val apertureSoft: Color,
    val pax: Color,
    val paxDeep: Color,
    val paxSoft: Color,
    val settlement: Color,
    val settlementDeep: Color,
    val settlementSoft: Color,
    val success: Color,
    val successContainer: Color,
    val onSuccessContainer: Color,
    val warning: Color,
    val warningContainer: Color,
    val onWarningContainer: Color,
    val infoContainer: Color,
    val onInfoContainer: Color,
) {
    /**
     * These getters have no backing field, so a copy() that changes a palette field also changes
     * the section alias mapped to it.
     */
    val commesseDeep: Color get() = navySoft
    val commesse: Color get() = navy
    val commesseLight: Color get() = navySoftest
    val rapportiniDeep: Color get() = apertureDeep
    val rapportini: Color get() = aperture
    val rapportiniLight: Color get() = apertureSoft
    val materialiDeep: Color get() = paxDeep
    val materiali: Color get() = pax
    val materialiLight: Color get() = paxSoft
    val preventiviDeep: Color get() = settlementDeep
    val preventivi: Color get() = settlement
    val preventiviLight: Color get() = settlementSoft
}

/** Accesso ai colori MEV del tema corrente (vedi [MevGestionaleTheme]). */
object MevTheme {
    val sections: MevSectionColors
        @Composable @ReadOnlyComposable get() = LocalMevSections.current
}
