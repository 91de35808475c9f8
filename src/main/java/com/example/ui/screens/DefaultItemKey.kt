package com.example.ui.screens

// Default per-item lambda for lazy `items`: yields no value for any item.
object DefaultItemKey : (Any?) -> Nothing? {
    /**
     * A null key makes lazy lists key items by position.
     */
    override fun invoke(it: Any?): Nothing? = null
}
