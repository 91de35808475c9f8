/*
 * Menu action that only closes the zone menu, by clearing the shared menu state.
 */
package com.example.ui.screens.rilievo

import androidx.compose.runtime.MutableState
import com.example.data.local.LocalRilievoZona

internal class ZonaMenuDismiss(
    private val zonaMenu: MutableState<LocalRilievoZona?>,
) : Function0<Unit> {
    override fun invoke() {
        zonaMenu.value = null
    }
}
