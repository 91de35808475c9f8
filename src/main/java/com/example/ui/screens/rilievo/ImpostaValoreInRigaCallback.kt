package com.example.ui.screens.rilievo

import com.example.data.model.VoceCatalogo
import com.example.ui.viewmodel.RilievoViewModel

/**
 * The text goes in as note, whereas ImpostaValoreCallback passes it positionally as the third
 * argument.
 */
internal class ImpostaValoreInRigaCallback(
    private val viewModel: RilievoViewModel,
    private val zonaLocalId: Long,
    private val v: VoceCatalogo
) : (String) -> Unit {
    // Only the fourth parameter is set; the others keep their defaults.
    override fun invoke(it: String) { viewModel.impostaValore(zonaLocalId, v.codice, note = it) }
}
