/*
 * Applies the given ordering first, then breaks ties by creation time, newest first.
 */
package com.example.ui.viewmodel

import com.example.data.model.CommessaItem

import kotlin.comparisons.compareValues

class CommesseDataComparator(private val thenByDescending: Comparator<CommessaItem>) : Comparator<CommessaItem> {
    override fun compare(a: CommessaItem, b: CommessaItem): Int {
        val previousCompare = thenByDescending.compare(a, b)
        if (previousCompare != 0) return previousCompare
        // Swapped arguments reverse the order: with a at 1000 and b at 2000 the result is
        // positive, so a goes after b.
        return compareValues(b.effectiveCreatedAtMillis, a.effectiveCreatedAtMillis)
    }
}
