/*
 * Starts BackendStandIn, stores its address as the server URL, and starts WorkManager through the
 * androidx startup provider. It then builds MainActivity, advances the main looper and draws the
 * window into a PNG. The URL and the provider must be in place before the activity is built,
 * because the app reads both at its start. The server is stopped in finally whether or not the
 * drawing succeeds.
 */
package com.example

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import androidx.test.core.app.ApplicationProvider
import com.example.data.pref.UserSessionManager
import com.example.stubs.BackendStandIn
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import android.os.Looper
import java.io.File

/**
 * The start command (README): runs MainActivity under Robolectric, the Android host here, with the backend
 * stand-in on 127.0.0.1 as the stored server URL, and writes what the screen shows to target/start-screen.png.
 * Nothing logs in or clicks for the user. Not part of the test run (`mvn -Pstart test` runs it alone).
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp-xhdpi")
class StartApp {
    @Test
    fun start() {
        val server = BackendStandIn().start()
        try {
            // The URL is written through the same UserSessionManager the app reads, using the
            // application context.
            UserSessionManager(ApplicationProvider.getApplicationContext<Context>()).setServerUrl(server.baseUrl)
            // The provider the manifest declares starts WorkManager, as the system does at the app's start.
            Robolectric.setupContentProvider(androidx.startup.InitializationProvider::class.java, "com.aistudio.mevgestionale.app.androidx-startup")
            val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
            // Twenty steps of 100 ms advance two seconds of looper time in increments, so delayed
            // posts and first loads run before the capture.
            repeat(20) { shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100)) }
            val view = activity.window.decorView
            // NATIVE graphics mode lets draw produce real pixels; the bitmap takes the decor
            // view's laid-out size.
            val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
            view.draw(Canvas(bitmap))
            val out = File("target/start-screen.png")
            // PNG is lossless, so the quality argument of 100 doesn't change the output.
            out.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
            println("Mev Gestionale started under Robolectric, server ${server.baseUrl}; screen written to ${out.absolutePath}")
        } finally {
            server.stop()
        }
    }
}
