/*
 * Maps a list index to its item, then applies the key function.
 */
package com.example.ui.screens

class IndexedKeyLambda(
    private val key: (Any?) -> Any,
    private val items: List<Any?>
) : (Int) -> Any {
    override fun invoke(index: Int) = key(items[index])
}
