package com.example.ui.screens

import androidx.compose.runtime.MutableState

import com.example.data.model.ApiResponse
import com.example.data.model.FotoSuggerimenti
import com.example.data.remote.MevApiService

import retrofit2.Response

/**
 * Chiede al server i suggerimenti foto per il testo di ricerca, senza spazi iniziali e finali.
 */
internal suspend fun ricercaFotoSuggerimenti(
    service: MevApiService,
    cerca: MutableState<String>,
): Response<ApiResponse<FotoSuggerimenti>> =
    service.getSuggerimentiFoto(cerca.value.trim())
