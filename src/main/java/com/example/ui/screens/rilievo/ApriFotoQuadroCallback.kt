/*
 * Passes the photo's localId to onApriFotoQuadro only when tipoFotoPer(v) or the photo's own tipo
 * equals "quadro"; other photos are ignored.
 */
package com.example.ui.screens.rilievo

import com.example.data.local.LocalRilievoFoto
import com.example.data.model.VoceCatalogo

internal class ApriFotoQuadroCallback(
    private val v: VoceCatalogo,
    private val onApriFotoQuadro: (Long) -> Unit
) : (LocalRilievoFoto) -> Unit {
    override fun invoke(f: LocalRilievoFoto) { if (tipoFotoPer(v) == "quadro" || f.tipo == "quadro") onApriFotoQuadro(f.localId) }
}
