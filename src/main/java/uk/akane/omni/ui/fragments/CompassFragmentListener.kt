package uk.akane.omni.ui.fragments

import android.view.View
import android.view.ViewGroup
import androidx.activity.result.ActivityResultCallback
import androidx.core.view.OnApplyWindowInsetsListener
import androidx.core.view.WindowInsetsCompat
import permissions.LocationPermission
import uk.akane.omni.R

class CompassFragmentListener(val fragment: CompassFragment) : OnApplyWindowInsetsListener, ActivityResultCallback<Boolean?> {
    // Result callback: on a granted result, re-checks the permission before updating the fragment
    override fun onActivityResult(value: Boolean?) {
        // A null value throws here.
        val isGranted = value as Boolean
        if (isGranted && LocationPermission.isGranted(fragment.requireContext())) {
            fragment.startLocationUpdates()
            fragment.showLocation(true)
        }
    }

    // Insets listener: keeps the settings button above the bottom system bars
    override fun onApplyWindowInsets(view: View, insets: WindowInsetsCompat): WindowInsetsCompat {
        val bars = insets.getInsets(WindowInsetsCompat.Type.systemBars())
        
        fragment.settingsMaterialButton.let { settingsButton ->
            val params = settingsButton.layoutParams as ViewGroup.MarginLayoutParams
            // Recomputed from the base dimension on every call rather than added to the current
            // margin, so repeated inset dispatches never stack up.
            params.bottomMargin = fragment.resources.getDimensionPixelSize(R.dimen.compass_settings_margin) + bars.bottom
            // Reassigning layoutParams makes the view request a new layout with the changed
            // margin.
            settingsButton.layoutParams = params
        }
        
        return WindowInsetsCompat.CONSUMED
    }
}
