/*
 * Receives each LocalCommessa list from the source, maps it element by element to CommessaItem,
 * and passes the result downstream in the same order.
 */
package com.example.data.repository

import com.example.data.local.LocalCommessa
import com.example.data.model.CommessaItem
import kotlinx.coroutines.flow.FlowCollector

class CommesseFlowMapCollector(
    private val collector: FlowCollector<List<CommessaItem>>,
) : FlowCollector<List<LocalCommessa>> {
    /**
     * A blank createdAt becomes null, so "" or "  " both map to null; an empty input list still
     * emits an empty list downstream.
     */
    override suspend fun emit(value: List<LocalCommessa>) {
        // Mapping con i dati locali disponibili; gli altri campi restano ai default di CommessaItem.
        val uiList = value.map { l ->
            CommessaItem(
                id = l.id,
                codice = l.codice,
                nome = l.descrizione, // usiamo descrizione come nome
                clienteNome = l.clienteNome,
                clientId = l.clientId,
                stato = l.stato,
                indirizzo = l.indirizzo,
                createdAt = l.createdAt.ifBlank { null },
                isFavorite = l.isFavorite,
                clientIsFavorite = l.clientIsFavorite,
            )
        }
        collector.emit(uiList)
    }
}
