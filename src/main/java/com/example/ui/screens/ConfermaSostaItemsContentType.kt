package com.example.ui.screens

/** Tipo di contenuto per indice: applica [contentType] all'elemento di [items] in quella posizione. */
internal class ConfermaSostaItemsContentType(
    private val contentType: (Any) -> Any?,
    private val items: List<Any>,
) : (Int) -> Any? {
    /**
     * Index must lie within items; the resulting content type may be null.
     */
    override fun invoke(index: Int) = contentType(items[index])
}
