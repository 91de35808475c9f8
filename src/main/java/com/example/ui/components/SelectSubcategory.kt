/*
 * Zero-argument callback that hands its captured subcategory string to onSelect when invoked.
 */
package com.example.ui.components

internal class SelectSubcategory(
    private val onSelect: (String) -> Unit,
    private val sub: String,
) : () -> Unit {
    override fun invoke() = onSelect(sub)
}
