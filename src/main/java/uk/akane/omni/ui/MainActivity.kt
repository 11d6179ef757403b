/*
 * Hosts one screen at a time in the container, starting with the compass and switching screens
 * from the options menu. The window draws edge to edge, so the app bar gets an inset listener and
 * onInsetsChanged pads the container on its left and right sides. CompassFragment sets ready and
 * invalidates the menu, which is inflated only while isMenuHidden is false.
 */
package uk.akane.omni.ui

import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.core.graphics.Insets
import androidx.core.view.ViewCompat
import androidx.core.view.WindowCompat
import androidx.fragment.app.Fragment
import callbacks.InsetsCallback
import listeners.SettingsInsetsListener
import uk.akane.omni.R
import uk.akane.omni.ui.fragments.CompassFragment
import uk.akane.omni.ui.fragments.FlashlightSettingsFragment
import uk.akane.omni.ui.fragments.ScaleSettingsFragment
import uk.akane.omni.ui.fragments.SliderSettingsFragment

class MainActivity : AppCompatActivity(), InsetsCallback {
    /**
     * Set to true by CompassFragment once its view exists.
     */
    var ready = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        WindowCompat.setDecorFitsSystemWindows(window, false)
        setContentView(R.layout.activity_main)
        setSupportActionBar(findViewById(R.id.toolbar))
        ViewCompat.setOnApplyWindowInsetsListener(findViewById(R.id.appbar), SettingsInsetsListener(2, this))
        // Runs only on first creation, because after recreation the fragment manager restores the
        // screen that was shown.
        if (savedInstanceState == null) show(CompassFragment())
    }

    override fun onInsetsChanged(insets: Insets) {
        findViewById<View>(R.id.container).setPadding(insets.left, 0, insets.right, 0)
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // Returns true even when nothing is inflated, so an empty menu is still shown.
        if (!SettingsInsetsListener(0, this).isMenuHidden()) menuInflater.inflate(R.menu.main, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        show(when (item.itemId) {
            R.id.flashlight -> FlashlightSettingsFragment()
            R.id.scale -> ScaleSettingsFragment()
            R.id.slider -> SliderSettingsFragment()
            else -> CompassFragment()
        })
        return true
    }

    private fun show(fragment: Fragment) = supportFragmentManager.beginTransaction().replace(R.id.container, fragment).commitNow()
}
