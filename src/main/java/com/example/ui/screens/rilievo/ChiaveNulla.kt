/*
 * A singleton function that returns null for any argument and ignores the argument.
 */
package com.example.ui.screens.rilievo

internal object ChiaveNulla : (Any?) -> Any? {
    override fun invoke(it: Any?): Any? = null
}
