/*
 * Enumerates four schedule view kinds, with no fields or behavior.
 */
package com.example.ui.viewmodel

enum class ScheduleViewType {
    GIORNALIERA,
    SETTIMANALE,
    CALENDARIO,
    DIPENDENTI,
}
