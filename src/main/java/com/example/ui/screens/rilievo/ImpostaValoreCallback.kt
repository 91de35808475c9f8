package com.example.ui.screens.rilievo

import com.example.data.model.VoceCatalogo
import com.example.ui.viewmodel.RilievoViewModel

internal class ImpostaValoreCallback(
    private val viewModel: RilievoViewModel,
    private val zonaLocalId: Long,
    private val v: VoceCatalogo
) : (String) -> Unit {
    /**
     * The text is the third positional argument, not note as in ImpostaValoreInRigaCallback.
     */
    override fun invoke(it: String) { viewModel.impostaValore(zonaLocalId, v.codice, it) }
}
