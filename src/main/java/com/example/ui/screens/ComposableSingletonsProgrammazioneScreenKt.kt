/*
 * Holds fixed Compose UI pieces for the Programmazione screen: the top app bar and its title, four
 * tab labels, previous/next icons, the "Oggi" and "Crea Rapportino" button texts, and empty-list
 * placeholders. Each one is a stored composable lambda that captures no state, so a single
 * instance is reused on every recomposition. The screen passes these lambdas into slot parameters,
 * and the receiver type of each one matches the slot it fills.
 */
package com.example.ui.screens

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ChevronLeft
import androidx.compose.material.icons.filled.ChevronRight
import androidx.compose.material.icons.filled.Event
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.sp
import com.example.ui.components.MevEmptyState

/** Composable lambdas without captured state, shared by the Programmazione screen. */
object ComposableSingletonsProgrammazioneScreenKt {

    internal val topBarTitle: @Composable () -> Unit = {
        Text("Programmazione Lavori", fontWeight = FontWeight.Bold)
    }

    /**
     * The opt-in is required because Material3 marks TopAppBar as experimental; the bar puts a
     * white title on the theme's primary colour.
     */
    @OptIn(ExperimentalMaterial3Api::class)
    internal val topBar: @Composable () -> Unit = {
        TopAppBar(
            title = topBarTitle,
            colors = TopAppBarDefaults.topAppBarColors(
                containerColor = MaterialTheme.colorScheme.primary,
                titleContentColor = Color.White
            )
        )
    }

    /**
     * All four tab labels share one style: 12sp bold text on a single line, cut with an ellipsis
     * so a long word cannot wrap inside a narrow tab.
     */
    internal val dailyTabLabel: @Composable () -> Unit = {
        Text("GIORNALIERA", fontSize = 12.sp, fontWeight = FontWeight.Bold, overflow = TextOverflow.Ellipsis, maxLines = 1)
    }

    internal val weeklyTabLabel: @Composable () -> Unit = {
        Text("SETTIMANALE", fontSize = 12.sp, fontWeight = FontWeight.Bold, overflow = TextOverflow.Ellipsis, maxLines = 1)
    }

    internal val calendarTabLabel: @Composable () -> Unit = {
        Text("CALENDARIO", fontSize = 12.sp, fontWeight = FontWeight.Bold, overflow = TextOverflow.Ellipsis, maxLines = 1)
    }

    internal val employeesTabLabel: @Composable () -> Unit = {
        Text("DIPENDENTI", fontSize = 12.sp, fontWeight = FontWeight.Bold, overflow = TextOverflow.Ellipsis, maxLines = 1)
    }

    /**
     * The contentDescription gives screen readers a label, since the icon has no visible text.
     */
    internal val previousIcon: @Composable () -> Unit = {
        Icon(Icons.Default.ChevronLeft, contentDescription = "Precedente", tint = MaterialTheme.colorScheme.primary)
    }

    /**
     * The RowScope receiver lets this lambda serve directly as the content slot of a Material3
     * button.
     */
    internal val todayButtonContent: @Composable RowScope.() -> Unit = {
        Text("Oggi", color = MaterialTheme.colorScheme.primary, fontWeight = FontWeight.Bold)
    }

    internal val nextIcon: @Composable () -> Unit = {
        Icon(Icons.Default.ChevronRight, contentDescription = "Successivo", tint = MaterialTheme.colorScheme.primary)
    }

    /**
     * The LazyItemScope receiver lets this lambda be passed as a LazyColumn item when there are no
     * interventions to list.
     */
    internal val emptyInterventiItem: @Composable LazyItemScope.() -> Unit = {
        MevEmptyState(Icons.Default.Event, "Nessun intervento")
    }

    /**
     * This is the 11sp variant of the same label used by createReportButtonContent, for a smaller
     * button.
     */
    internal val createReportSmallButtonContent: @Composable RowScope.() -> Unit = {
        Text("Crea Rapportino", fontSize = 11.sp, fontWeight = FontWeight.Bold)
    }

    /**
     * This draws the same content as emptyInterventiItem but is a separate lambda instance.
     */
    internal val emptyInterventiListItem: @Composable LazyItemScope.() -> Unit = {
        MevEmptyState(Icons.Default.Event, "Nessun intervento")
    }

    internal val createReportButtonContent: @Composable RowScope.() -> Unit = {
        Text("Crea Rapportino", fontWeight = FontWeight.Bold)
    }
}
