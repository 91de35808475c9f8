/*
 * Maps any item to null, so every item shares one content type.
 */
package com.example.ui.screens

internal object SchedaBachecaItemsContentType : (Any?) -> Nothing? {
    override operator fun invoke(item: Any?): Nothing? = null
}
