/*
 * Maps a list index to its item, then applies the content-type function.
 */
package com.example.ui.screens

class IndexedContentTypeLambda(
    private val contentType: (Any?) -> Any?,
    private val items: List<Any?>
) : (Int) -> Any? {
    override fun invoke(index: Int) = contentType(items[index])
}
