/*
 * Immutable single-flag result whose success is false unless set.
 */
package com.example.data.model

data class EsitoSemplice(val success: Boolean = false)
