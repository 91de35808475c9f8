/*
 * Passes the given Double? unchanged to viewModel.impostaQta for v.codice in zonaLocalId, so a
 * null input reaches the view model as null.
 */
package com.example.ui.screens.rilievo

import com.example.data.model.VoceCatalogo
import com.example.ui.viewmodel.RilievoViewModel

internal class ImpostaQuantitaCallback(
    private val viewModel: RilievoViewModel,
    private val zonaLocalId: Long,
    private val v: VoceCatalogo
) : (Double?) -> Unit {
    override fun invoke(it: Double?) { viewModel.impostaQta(zonaLocalId, v.codice, it) }
}
