/*
 * Orders dossier documents by tipo: "layout" first, then "progetto", then all others; documents of
 * the same rank compare as equal.
 */
package com.example.ui.screens

/** Ordina per tipo documento: layout → progetto → altri. */
class TipoDocumentoComparator : Comparator<com.example.data.model.DossierDocumentoItem> {
    override fun compare(a: com.example.data.model.DossierDocumentoItem, b: com.example.data.model.DossierDocumentoItem): Int {
        fun rank(it: com.example.data.model.DossierDocumentoItem) = when (it.tipo) {
            "layout" -> 0; "progetto" -> 1; else -> 2
        }
        return rank(a).compareTo(rank(b))
    }
}
