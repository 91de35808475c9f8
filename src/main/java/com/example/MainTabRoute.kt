/*
 * Lists the app's main tabs, pairing each with a navigation route string, a display title and a
 * Material icon.
 */
package com.example

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Assignment
import androidx.compose.material.icons.filled.CalendarMonth
import androidx.compose.material.icons.filled.Description
import androidx.compose.material.icons.filled.Home
import androidx.compose.material.icons.filled.Person
import androidx.compose.material.icons.filled.PhotoCamera
import androidx.compose.material.icons.filled.ReceiptLong
import androidx.compose.ui.graphics.vector.ImageVector

/**
 * Each route is lowercase and unique; titles mostly match their routes capitalised, except
 * PROGRAMMAZIONE, titled Calendario, and HOME.
 */
enum class MainTabRoute(
    val route: String,
    val title: String,
    val icon: ImageVector
) {
    /**
     * Declaration order fixes each entry's ordinal and the order values() returns, so reordering
     * changes any tab order built from them.
     */
    HOME("home", "Home", Icons.Default.Home),
    PROGRAMMAZIONE("programmazione", "Calendario", Icons.Default.CalendarMonth),
    RAPPORTINI("rapportini", "Rapportini", Icons.Default.Description),
    COMMESSE("commesse", "Commesse", Icons.Default.Assignment),
    FOTO("foto", "Foto", Icons.Default.PhotoCamera),
    PREVENTIVI("preventivi", "Preventivi", Icons.Default.ReceiptLong),
    PROFILO("profilo", "Profilo", Icons.Default.Person)
}
