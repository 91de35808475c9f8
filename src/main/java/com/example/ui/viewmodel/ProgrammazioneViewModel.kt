/*
 * Holds the state of a schedule screen and fills it from ProgrammazioneRepository for one of four
 * view types: daily, weekly, monthly calendar, or employees. Date selection and navigation rewrite
 * the selected day, week label and month string together, then call loadData, which fetches only
 * the data for the current view type. Today's schedule is loaded through its own path into
 * separate fields. Every update copies the current ProgrammazioneUiState into _uiState, which the
 * UI reads as uiState.
 */
package com.example.ui.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import com.example.data.repository.ProgrammazioneRepository
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class ProgrammazioneViewModel(private val repository: ProgrammazioneRepository) : ViewModel() {

    /**
     * The same pattern produces selectedDateStr and parses it back in navigateDate and
     * navigateWeek, so both uses must keep one format.
     */
    private val dateFormatter = SimpleDateFormat("yyyy-MM-dd", Locale.ITALY)
    private val monthFormatter = SimpleDateFormat("yyyy-MM", Locale.ITALY)
    /**
     * Shared by both navigation methods; each call sets its time before adding, so no earlier
     * value carries over.
     */
    private val calendar = Calendar.getInstance()

    /**
     * The day, week and month strings all start from the current moment, matching what
     * setSelectedDate would store for today.
     */
    private val _uiState = MutableStateFlow(
        ProgrammazioneUiState(
            selectedDateStr = dateFormatter.format(Date()),
            currentWeekStr = getWeekString(Date()),
            currentMonthStr = monthFormatter.format(Date())
        )
    )
    val uiState: StateFlow<ProgrammazioneUiState> = _uiState.asStateFlow()

    // Only the latest request may fill the view: an older one still in flight is cancelled.
    private var caricamento: Job? = null

    /**
     * Two separate launches: the selected view and today's schedule load independently.
     */
    init {
        loadData()
        caricaOggi()
    }

    // Loads today's schedule separately from the currently selected date.
    fun caricaOggi() {
        val oggi = dateFormatter.format(Date())
        // Not stored in caricamento, so loadData never cancels it. A failure empties today's list
        // and sets errorMessage in the shared state.
        viewModelScope.launch {
            repository.fetchGiornaliera(oggi)
                .onSuccess { lista ->
                    _uiState.value = _uiState.value.copy(
                        oggiSchedule = lista,
                        oggiDataStr = oggi
                    )
                }
                .onFailure { error ->
                    _uiState.value = _uiState.value.copy(
                        oggiSchedule = emptyList(),
                        oggiDataStr = oggi,
                        errorMessage = error.message
                    )
                }
        }
    }

    /**
     * Keeps the selected dates and reloads only the data the new view needs.
     */
    fun setViewType(viewType: ScheduleViewType) {
        _uiState.value = _uiState.value.copy(selectedViewType = viewType)
        loadData()
    }

    fun setSelectedDate(date: Date) {
        val dStr = dateFormatter.format(date)
        val mStr = monthFormatter.format(date)
        val wStr = getWeekString(date)
        _uiState.value = _uiState.value.copy(
            selectedDateStr = dStr,
            currentWeekStr = wStr,
            currentMonthStr = mStr
        )
        // A reload follows every date change, including those from navigateDate and navigateWeek.
        loadData()
    }

    fun navigateDate(daysDelta: Int) {
        try {
            // The day string is parsed back into a Date; if parse returns null, the current time
            // is used instead.
            val current = dateFormatter.parse(_uiState.value.selectedDateStr) ?: Date()
            calendar.time = current
            // Calendar rolls over month and year boundaries, so a delta of 1 from a month's last
            // day gives the next month's first day. setSelectedDate then recomputes the month
            // string, so the calendar view fetches the new month.
            calendar.add(Calendar.DAY_OF_YEAR, daysDelta)
            setSelectedDate(calendar.time)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun navigateWeek(weeksDelta: Int) {
        try {
            val current = dateFormatter.parse(_uiState.value.selectedDateStr) ?: Date()
            calendar.time = current
            // One week is seven days, so a delta of -2 moves the selected day back fourteen days.
            calendar.add(Calendar.WEEK_OF_YEAR, weeksDelta)
            setSelectedDate(calendar.time)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun loadData() {
        caricamento?.cancel()
        caricamento = viewModelScope.launch {
            // The state is read once here, so the fetch uses the dates and view type set before
            // this launch.
            val state = _uiState.value
            _uiState.value = state.copy(isLoading = true, errorMessage = null)

            // On failure, each branch only clears isLoading and sets errorMessage, so the lists
            // from earlier loads stay in the state.
            when (state.selectedViewType) {
                ScheduleViewType.GIORNALIERA -> {
                    repository.fetchGiornaliera(state.selectedDateStr)
                        .onSuccess { lista ->
                            _uiState.value = _uiState.value.copy(isLoading = false, dailySchedule = lista)
                        }
                        .onFailure { error ->
                            _uiState.value = _uiState.value.copy(isLoading = false, errorMessage = error.message)
                        }
                }
                ScheduleViewType.SETTIMANALE -> {
                    repository.fetchSettimanale(state.selectedDateStr)
                        .onSuccess { lista ->
                            _uiState.value = _uiState.value.copy(isLoading = false, weeklySchedule = lista)
                        }
                        .onFailure { error ->
                            _uiState.value = _uiState.value.copy(isLoading = false, errorMessage = error.message)
                        }
                }
                ScheduleViewType.CALENDARIO -> {
                    // Only this view fetches by month ("yyyy-MM"); the others pass the full
                    // selected day.
                    repository.fetchCalendarioMese(state.currentMonthStr)
                        .onSuccess { lista ->
                            _uiState.value = _uiState.value.copy(isLoading = false, monthlySchedule = lista)
                        }
                        .onFailure { error ->
                            _uiState.value = _uiState.value.copy(isLoading = false, errorMessage = error.message)
                        }
                }
                ScheduleViewType.DIPENDENTI -> {
                    repository.fetchDipendenti(state.selectedDateStr)
                        .onSuccess { triple ->
                            _uiState.value = _uiState.value.copy(
                                isLoading = false,
                                dipendentiEmployees = triple.first,
                                dipendentiSchedule = triple.second,
                                dipendentiWeekLabel = triple.third
                            )
                        }
                        .onFailure { error ->
                            _uiState.value = _uiState.value.copy(isLoading = false, errorMessage = error.message)
                        }
                }
            }
        }
    }

    private fun getWeekString(date: Date): String {
        // Weeks follow the Italian locale's rules for the first day of the week and for week 1.
        val cal = Calendar.getInstance(Locale.ITALY)
        cal.time = date
        val week = cal.get(Calendar.WEEK_OF_YEAR)
        val year = cal.get(Calendar.YEAR)
        return "Settimana $week - $year"
    }

    /**
     * Builds this view model whatever class is requested, so it suits only requests for
     * ProgrammazioneViewModel.
     */
    class Factory(private val repository: ProgrammazioneRepository) : ViewModelProvider.Factory {
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            return ProgrammazioneViewModel(repository) as T
        }
    }
}
