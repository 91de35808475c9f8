/*
 * Menu action that closes the zone menu and stores this zone in shared state as the one awaiting a
 * rename.
 */
package com.example.ui.screens.rilievo

import androidx.compose.runtime.MutableState
import com.example.data.local.LocalRilievoZona

internal class ZonaMenuRename(
    private val zona: LocalRilievoZona,
    private val zonaMenu: MutableState<LocalRilievoZona?>,
    private val zonaToRename: MutableState<LocalRilievoZona?>,
) : Function0<Unit> {
    override fun invoke() {
        zonaMenu.value = null
        zonaToRename.value = zona
    }
}
