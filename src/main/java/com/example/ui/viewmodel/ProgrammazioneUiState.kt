/*
 * Immutable snapshot of a schedule screen's state: a loading flag, the chosen view type, date and
 * week labels, separate item lists for daily, today, weekly and monthly views, a string-keyed map
 * of per-day entries, and an optional error message.
 */
package com.example.ui.viewmodel

import com.example.data.model.DipendenteGiornata
import com.example.data.model.ProgrammazioneItem

/**
 * Every field has a default, so a bare constructor call yields a daily view that is not loading,
 * has empty labels, lists and map, and a null error.
 */
data class ProgrammazioneUiState(
    val isLoading: Boolean = false,
    val selectedViewType: ScheduleViewType = ScheduleViewType.GIORNALIERA,
    val selectedDateStr: String = "",
    val currentWeekStr: String = "",
    val currentMonthStr: String = "",
    val dailySchedule: List<ProgrammazioneItem> = emptyList(),
    val oggiSchedule: List<ProgrammazioneItem> = emptyList(),
    val oggiDataStr: String = "",
    val weeklySchedule: List<ProgrammazioneItem> = emptyList(),
    val monthlySchedule: List<ProgrammazioneItem> = emptyList(),
    val dipendentiEmployees: List<String> = emptyList(),
    val dipendentiSchedule: Map<String, List<DipendenteGiornata>> = emptyMap(),
    val dipendentiWeekLabel: String = "",
    val errorMessage: String? = null
)
