/*
 * Maps a list index to key(items[index]); an index outside items throws IndexOutOfBoundsException.
 */
package com.example.ui.screens.rilievo

import com.example.data.model.VoceCatalogo

internal class ChiaveElementoLista(
    private val key: (VoceCatalogo) -> Any?,
    private val items: List<VoceCatalogo>
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = key(items[index])
}
