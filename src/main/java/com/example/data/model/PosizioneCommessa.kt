/*
 * A plain value pair of lat and lng doubles, with no JSON annotation.
 */
package com.example.data.model

data class PosizioneCommessa(val lat: Double, val lng: Double)
