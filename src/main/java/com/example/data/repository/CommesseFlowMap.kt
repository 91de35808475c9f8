/*
 * Converts each LocalCommessa list emitted by the source flow into a CommessaItem list.
 */
package com.example.data.repository

import com.example.data.local.LocalCommessa
import com.example.data.model.CommessaItem
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class CommesseFlowMap(
    private val source: Flow<List<LocalCommessa>>,
) : Flow<List<CommessaItem>> {
    override suspend fun collect(collector: FlowCollector<List<CommessaItem>>) {
        // The flow is cold: each collection re-collects the source through a fresh mapping
        // collector.
        source.collect(CommesseFlowMapCollector(collector))
    }
}
