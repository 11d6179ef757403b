/*
 * Runs MainActivity under Robolectric and checks three things: where system bar insets land on the
 * bars, the container and each screen; that clearing ready empties the menu; and that only a held
 * permission reveals the location.
 */
package uk.akane.omni.ui

import android.Manifest.permission.ACCESS_FINE_LOCATION
import android.graphics.Insets
import android.location.Location
import android.location.LocationManager
import android.view.View
import android.view.WindowInsets
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.core.view.marginBottom
import androidx.core.view.marginTop
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper.runUiThreadTasksIncludingDelayedTasks
import uk.akane.omni.R

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    private val activity = launch()

    private fun launch() = Robolectric.buildActivity(MainActivity::class.java).setup().get()

    @Test
    fun barsAndScreensKeepClearOfSystemBarsAndMenuWaitsForCompass() {
        // With insets of left 10, top 30, right 10 and bottom 48, the app bar takes only the top
        // inset, while the toolbar and container take the left one.
        val insets = WindowInsets.Builder().setInsets(WindowInsets.Type.systemBars(), Insets.of(10, 30, 10, 48)).build()
        activity.findViewById<View>(R.id.appbar).dispatchApplyWindowInsets(insets)
        val paddings = listOf(R.id.appbar, R.id.toolbar, R.id.container).map { activity.findViewById<View>(it).run { paddingLeft to paddingTop } }
        assertEquals(listOf(0 to 30, 10 to 0, 10 to 0), paddings)
        val menu = activity.findViewById<Toolbar>(R.id.toolbar).menu
        val margins = listOf(R.id.compass, R.id.flashlight, R.id.scale, R.id.slider).map { item ->
            runUiThreadTasksIncludingDelayedTasks()
            menu.performIdentifierAction(item, 0)
            val screen = activity.findViewById<View>(R.id.container)
            screen.dispatchApplyWindowInsets(insets)
            // Collects the top and bottom margins of whichever of these views the screen has,
            // skipping ids its layout lacks.
            listOf(R.id.settings, R.id.slider, R.id.top).mapNotNull { screen.findViewById<View>(it)?.run { marginTop to marginBottom } }
        }
        // The compass screen has only its settings button, while the flashlight slider and the
        // scale top view get top margins of 30 and 46.
        assertEquals(listOf(listOf(0 to 72), listOf(0 to 64, 30 to 0), listOf(0 to 64, 46 to 0), listOf(0 to 64)), margins)
        activity.ready = false
        activity.invalidateOptionsMenu()
        runUiThreadTasksIncludingDelayedTasks()
        assertEquals(0, menu.size())
    }

    @Test
    fun permissionResultShowsLocation() {
        val locations = List(2) { held ->
            val activity = launch()
            if (held == 1) shadowOf(activity.application).grantPermissions(ACCESS_FINE_LOCATION)
            // Both results report a grant (0 is PERMISSION_GRANTED), but only the second activity
            // actually holds the permission.
            activity.onRequestPermissionsResult(shadowOf(activity).lastRequestedPermission.requestCode, arrayOf(ACCESS_FINE_LOCATION), intArrayOf(0))
            activity.findViewById<TextView>(R.id.location)
        }
        shadowOf(activity.getSystemService(LocationManager::class.java)).simulateLocation(Location("gps").apply { latitude = 1.5; longitude = 2.5 })
        runUiThreadTasksIncludingDelayedTasks()
        // Only the activity that holds the permission shows a visible location text with the
        // simulated fix.
        assertEquals(listOf(View.GONE to "", View.VISIBLE to "1.5, 2.5"), locations.map { it.visibility to "${it.text}" })
    }
}
