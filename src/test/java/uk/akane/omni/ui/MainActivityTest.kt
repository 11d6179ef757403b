package uk.akane.omni.ui

import android.Manifest.permission.ACCESS_FINE_LOCATION
import android.location.Location
import android.location.LocationManager
import android.view.View
import android.view.ViewGroup.MarginLayoutParams
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.core.graphics.Insets
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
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
    private val menu = activity.findViewById<Toolbar>(R.id.toolbar).menu
    private val screen get() = activity.supportFragmentManager.fragments[0].requireView()

    private fun insets(side: Int, top: Int, bottom: Int) =
        WindowInsetsCompat.Builder().setInsets(WindowInsetsCompat.Type.systemBars(), Insets.of(side, top, side, bottom)).build()

    @Test
    fun menuStaysHiddenUntilReady() {
        runUiThreadTasksIncludingDelayedTasks()
        assertEquals(4, menu.size())
        activity.ready = false
        activity.invalidateOptionsMenu()
        runUiThreadTasksIncludingDelayedTasks()
        assertEquals(0, menu.size())
    }

    @Test
    fun appBarTakesTopInsetAndPassesOnTheRest() {
        val toolbar = activity.findViewById<View>(R.id.toolbar)
        ViewCompat.setOnApplyWindowInsetsListener(toolbar) { _, insets -> insets.also { toolbar.tag = it.getInsets(7) } }
        activity.window.decorView.dispatchApplyWindowInsets(insets(10, 50, 40).toWindowInsets())
        val container = activity.findViewById<View>(R.id.container)
        assertEquals(50, activity.findViewById<View>(R.id.appbar).paddingTop)
        assertEquals(listOf(10, 10, 10, 10), listOf(toolbar.paddingLeft, toolbar.paddingRight, container.paddingLeft, container.paddingRight))
        assertEquals(Insets.of(10, 0, 10, 40), toolbar.tag)
    }

    @Test
    fun screensKeepClearOfSystemBars() {
        val margins = listOf(R.id.compass, R.id.flashlight, R.id.scale, R.id.slider).map { item ->
            runUiThreadTasksIncludingDelayedTasks()
            menu.performIdentifierAction(item, 0)
            assertEquals(true, ViewCompat.dispatchApplyWindowInsets(screen, insets(0, 30, 48)).isConsumed)
            listOf(R.id.settings, R.id.slider, R.id.top).mapNotNull { screen.findViewById<View>(it)?.layoutParams as MarginLayoutParams? }
                .map { it.topMargin to it.bottomMargin }
        }
        assertEquals(listOf(listOf(0 to 72), listOf(0 to 64, 30 to 0), listOf(0 to 64, 46 to 0), listOf(0 to 64)), margins)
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
        assertEquals(listOf(View.GONE, View.GONE, View.VISIBLE), locations.map { it.visibility })
        assertEquals("1.5, 2.5", locations[2].text.toString())
    }

    @Test
    fun dragHandleTogglesSheet() {
        val handle = screen.findViewById<View>(R.id.handle)
        val states = List(2) {
            handle.performClick()
            runUiThreadTasksIncludingDelayedTasks()
            BottomSheetBehavior.from(handle.parent as View).state
        }
        assertEquals(listOf(BottomSheetBehavior.STATE_EXPANDED, BottomSheetBehavior.STATE_COLLAPSED), states)
    }
}
