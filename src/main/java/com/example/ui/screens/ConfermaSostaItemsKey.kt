package com.example.ui.screens

/** Chiave per indice: applica [key] all'elemento di [items] in quella posizione. */
internal class ConfermaSostaItemsKey(
    private val key: (Any) -> Any,
    private val items: List<Any>,
) : (Int) -> Any {
    /**
     * Index must lie within items, or the list lookup throws.
     */
    override fun invoke(index: Int) = key(items[index])
}
