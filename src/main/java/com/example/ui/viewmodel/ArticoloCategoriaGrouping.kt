/*
 * Lets the standard Grouping operations bucket articles by category after trimming, so " Tubi" and
 * "Tubi" share one key.
 */
package com.example.ui.viewmodel

import com.example.data.model.ArticoloMaterialeInfo

import kotlin.collections.Grouping

class ArticoloCategoriaGrouping(private val source: Iterable<ArticoloMaterialeInfo>) : Grouping<ArticoloMaterialeInfo, String> {
    override fun sourceIterator(): Iterator<ArticoloMaterialeInfo> = source.iterator()
    override fun keyOf(element: ArticoloMaterialeInfo): String = element.categoria.trim()
}
