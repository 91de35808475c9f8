/*
 * Immutable data class pairing two strings, with value-based equality and copy.
 */
package com.example.ui.screens

internal data class Coda(val k: String, val l: String)
