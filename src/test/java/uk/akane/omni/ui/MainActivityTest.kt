package uk.akane.omni.ui

import android.Manifest.permission.ACCESS_FINE_LOCATION
import android.graphics.Insets
import android.location.Location
import android.location.LocationManager
import android.view.View
import android.view.ViewGroup.MarginLayoutParams
import android.view.WindowInsets
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import com.google.android.material.bottomsheet.BottomSheetBehavior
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
    private val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()

    @Test
    fun barsAndScreensKeepClearOfSystemBarsAndMenuWaitsForCompass() {
        val insets = WindowInsets.Builder().setInsets(WindowInsets.Type.systemBars(), Insets.of(10, 30, 10, 48)).build()
        val passedOn = activity.findViewById<View>(R.id.appbar).dispatchApplyWindowInsets(insets).getInsets(7)
        val paddings = listOf(R.id.appbar, R.id.toolbar, R.id.container).map { activity.findViewById<View>(it).run { paddingLeft to paddingTop } }
        assertEquals(listOf(0 to 30, 10 to 0, 10 to 0, Insets.of(10, 0, 10, 48)), paddings + passedOn)
        val menu = activity.findViewById<Toolbar>(R.id.toolbar).menu
        val margins = listOf(R.id.compass, R.id.flashlight, R.id.scale, R.id.slider).map { item ->
            runUiThreadTasksIncludingDelayedTasks()
            menu.performIdentifierAction(item, 0)
            val screen = activity.supportFragmentManager.fragments[0].requireView()
            listOf(screen.dispatchApplyWindowInsets(insets).isConsumed) + listOf(R.id.settings, R.id.slider, R.id.top)
                .mapNotNull { screen.findViewById<View>(it)?.layoutParams as MarginLayoutParams? }.map { it.topMargin to it.bottomMargin }
        }
        assertEquals(listOf(listOf(true, 0 to 72), listOf(true, 0 to 64, 30 to 0), listOf(true, 0 to 64, 46 to 0), listOf(true, 0 to 64)), margins)
        activity.ready = false
        activity.invalidateOptionsMenu()
        runUiThreadTasksIncludingDelayedTasks()
        assertEquals(0, menu.size())
    }

    @Test
    fun permissionResultShowsLocation() {
        val locations = listOf(-1, 0, 0).mapIndexed { i, result ->
            val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
            if (i == 2) shadowOf(activity.application).grantPermissions(ACCESS_FINE_LOCATION)
            activity.onRequestPermissionsResult(shadowOf(activity).lastRequestedPermission.requestCode, arrayOf(ACCESS_FINE_LOCATION), intArrayOf(result))
            activity.findViewById<TextView>(R.id.location)
        }
        shadowOf(activity.getSystemService(LocationManager::class.java)).simulateLocation(Location("gps").apply { latitude = 1.5; longitude = 2.5 })
        runUiThreadTasksIncludingDelayedTasks()
        assertEquals(listOf(View.GONE to "", View.GONE to "", View.VISIBLE to "1.5, 2.5"), locations.map { it.visibility to "${it.text}" })
    }

    @Test
    fun dragHandleTogglesSheet() {
        val handle = activity.findViewById<View>(R.id.handle)
        val states = List(2) {
            handle.performClick()
            runUiThreadTasksIncludingDelayedTasks()
            BottomSheetBehavior.from(handle.parent as View).state
        }
        assertEquals(listOf(BottomSheetBehavior.STATE_EXPANDED, BottomSheetBehavior.STATE_COLLAPSED), states)
    }
}
