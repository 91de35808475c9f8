package com.example.ui.screens

import com.example.data.model.EsitoSemplice
import com.example.data.model.PosizioneCommessa
import com.example.data.remote.MevApiService

import kotlin.Pair

/** Manda le coordinate della commessa al backend. */
suspend fun impostaPosizioneRichiesta(
    api: MevApiService,
    commessaId: Int,
    pos: Pair<Double, Double>,
): retrofit2.Response<EsitoSemplice> =
    api.impostaPosizioneCommessa(commessaId, PosizioneCommessa(pos.first, pos.second))
