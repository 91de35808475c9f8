/*
 * Applies the given ordering first and breaks ties by codice, ignoring case.
 */
package com.example.ui.viewmodel

import com.example.data.model.CommessaItem

import kotlin.comparisons.compareValues

class CommesseCodiceComparator(private val thenBy: Comparator<CommessaItem>) : Comparator<CommessaItem> {
    override fun compare(a: CommessaItem, b: CommessaItem): Int {
        var previousCompare = thenBy.compare(a, b)
        if (previousCompare == 0) {
            // Lowercasing makes "ab12" and "AB12" compare equal, so that pair returns 0.
            previousCompare = compareValues(a.effectiveCodice.lowercase(), b.effectiveCodice.lowercase())
        }
        return previousCompare
    }
}
