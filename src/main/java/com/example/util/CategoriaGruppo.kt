package com.example.util

// ─── Gruppi di categorie ──────────────────────────────────────────────────────
//
// Raggruppa le categorie “flat” in macro-aree.
// Le subcategories vengono confrontate in modo ESATTO (case-sensitive)
// con le categorie presenti.
// Le categorie non mappate confluiscono nel gruppo “Varie”.

data class CategoriaGruppo(val name: String, val subcategories: List<String>)
