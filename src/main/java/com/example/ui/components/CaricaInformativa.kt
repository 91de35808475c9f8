package com.example.ui.components

import com.example.data.remote.MevApiService

/** Recupera l'informativa dal servizio remoto. */
suspend fun caricaInformativa(api: MevApiService) = api.getInformativa()
