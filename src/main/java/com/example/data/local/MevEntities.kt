/*
 * These are the values for the source column, matching the 'mobile' default and the 'remoto' value
 * set by migration 5 → 6.
 */
package com.example.data.local

const val FONTE_MOBILE = "mobile"
const val FONTE_TELEGRAM = "telegram"
const val FONTE_WHATSAPP = "whatsapp"
const val FONTE_REMOTA = "remoto"
