/*
 * Derives a key for an index by applying key to items[index].
 */
package com.example.ui.screens

internal class SchedaBachecaItemsKey(private val key: (Any?) -> Any, private val items: List<*>) :
 (Int) -> Any {
    override operator fun invoke(index: Int): Any = key(items[index])
}
