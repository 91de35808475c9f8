/*
 * Content-type function that ignores its argument and always returns null.
 */
package com.example.ui.screens

object DefaultContentTypeLambda : (Any?) -> Nothing? {
    override fun invoke(it: Any?): Nothing? = null

}
