package com.example.ui.screens.rilievo

import android.net.Uri

import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.compose.runtime.MutableState

import com.example.data.model.VoceCatalogo

import kotlin.Pair

internal class SceglieFotoGalleriaAction(
    private val v: VoceCatalogo,
    private val galleria: ManagedActivityResultLauncher<String, Uri?>,
    private val chiediQuadro: MutableState<Pair<VoceCatalogo, Boolean>?>,
    private val voceFoto: MutableState<VoceCatalogo?>
) : () -> Unit {
    /**
     * voceFoto is written before galleria.launch, so it already holds v when the picker's result
     * arrives.
     */
    override fun invoke() { if (tipoFotoPer(v) == "quadro") { chiediQuadro.value = v to true } else { voceFoto.value = v; galleria.launch("image/*") } }
}
