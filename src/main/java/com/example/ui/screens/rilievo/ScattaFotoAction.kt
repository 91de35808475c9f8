/*
 * Starts a photo for v: when tipoFotoPer(v) is "quadro", it only sets chiediQuadro to (v, false)
 * and launches nothing; otherwise it records v in voceFoto and launches the camera permission
 * request.
 */
package com.example.ui.screens.rilievo

import android.Manifest

import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.compose.runtime.MutableState

import com.example.data.model.VoceCatalogo

import kotlin.Pair

internal class ScattaFotoAction(
    private val v: VoceCatalogo,
    private val permessoCamera: ManagedActivityResultLauncher<String, Boolean>,
    private val chiediQuadro: MutableState<Pair<VoceCatalogo, Boolean>?>,
    private val voceFoto: MutableState<VoceCatalogo?>
) : () -> Unit {
    /**
     * The false in the pair marks the camera path; SceglieFotoGalleriaAction writes true into the
     * same state.
     */
    override fun invoke() { if (tipoFotoPer(v) == "quadro") { chiediQuadro.value = v to false } else { voceFoto.value = v; permessoCamera.launch(Manifest.permission.CAMERA) } }
}
