/*
 * Holds a single codice string and has no JSON annotations of its own.
 */
package com.example.data.model

data class FirmaRichiesta(val codice: String)
