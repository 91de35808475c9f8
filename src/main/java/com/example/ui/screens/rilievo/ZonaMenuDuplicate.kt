/*
 * Menu action that closes the zone menu, then asks the view model to duplicate this zone by its
 * localId, passing null as the second argument.
 */
package com.example.ui.screens.rilievo

import androidx.compose.runtime.MutableState
import com.example.data.local.LocalRilievoZona
import com.example.ui.viewmodel.RilievoViewModel

internal class ZonaMenuDuplicate(
    private val viewModel: RilievoViewModel,
    private val zona: LocalRilievoZona,
    private val zonaMenu: MutableState<LocalRilievoZona?>,
) : Function0<Unit> {
    override fun invoke() {
        zonaMenu.value = null
        viewModel.duplicaZona(zona.localId, null)
    }
}
