package com.example.ui.screens

/** Tipo di contenuto predefinito degli elementi della lista: nessuno. */
internal object ConfermaSostaItemsNullContent : (Any?) -> Nothing? {
    /**
     * Returns null for every element, so all items share one content type.
     */
    override fun invoke(p1: Any?): Nothing? {
        return null
    }
}
