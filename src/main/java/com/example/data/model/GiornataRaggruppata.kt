package com.example.data.model

/**
 * Gruppi di una giornata, divisi in "dove ha lavorato" ([lavoro]) e "assenze" ([assenze]).
 */
data class GiornataRaggruppata(
    val lavoro: List<GruppoGiornata>,
    val assenze: List<GruppoGiornata>
)
