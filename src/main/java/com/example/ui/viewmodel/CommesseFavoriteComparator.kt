/*
 * Puts favorites first, because swapping the arguments moves true, which normally sorts after
 * false, to the front.
 */
package com.example.ui.viewmodel

import com.example.data.model.CommessaItem

import kotlin.comparisons.compareValues

class CommesseFavoriteComparator : Comparator<CommessaItem> {
    override fun compare(a: CommessaItem, b: CommessaItem): Int {
        return compareValues(b.isFavorite, a.isFavorite)
    }
}
