/*
 * Forwards a photo's localId to viewModel.eliminaFoto; only the id is passed on, not the photo
 * object.
 */
package com.example.ui.screens.rilievo

import com.example.data.local.LocalRilievoFoto
import com.example.ui.viewmodel.RilievoViewModel

internal class EliminaFotoCallback(
    private val viewModel: RilievoViewModel
) : (LocalRilievoFoto) -> Unit {
    override fun invoke(f: LocalRilievoFoto) { viewModel.eliminaFoto(f.localId) }
}
