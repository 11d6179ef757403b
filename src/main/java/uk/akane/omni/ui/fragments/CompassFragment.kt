/*
 * Shows the compass screen. Once its view exists, it marks the activity ready, rebuilds the menu
 * and requests fine location permission. CompassFragmentListener serves as both the permission
 * result callback and the view's inset listener. startLocationUpdates and showLocation both need
 * locationTextView, which onViewCreated sets.
 */
package uk.akane.omni.ui.fragments

import android.Manifest
import android.location.LocationManager
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.view.ViewCompat
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import com.google.android.material.button.MaterialButton
import listeners.SettingsInsetsListener
import uk.akane.omni.R
import uk.akane.omni.ui.MainActivity

class CompassFragment : Fragment(R.layout.fragment_compass) {
    /**
     * Registered while the fragment is constructed, because result launchers must be registered
     * before the fragment is created.
     */
    val permissionLauncher = registerForActivityResult(ActivityResultContracts.RequestPermission(), CompassFragmentListener(this))
    val settingsMaterialButton: MaterialButton get() = requireView().findViewById(R.id.settings)
    lateinit var locationTextView: TextView

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        locationTextView = view.findViewById(R.id.location)
        ViewCompat.setOnApplyWindowInsetsListener(view, CompassFragmentListener(this))
        // The Boolean returned by onViewClick is discarded.
        view.findViewById<View>(R.id.handle).setOnClickListener { SettingsInsetsListener(1, it).onViewClick(it) }
        (requireActivity() as MainActivity).run {
            ready = true
            invalidateOptionsMenu()
        }
        permissionLauncher.launch(Manifest.permission.ACCESS_FINE_LOCATION)
    }

    fun startLocationUpdates() {
        val manager = requireContext().getSystemService(LocationManager::class.java)
        // Uses only enabled providers, and a zero interval and distance deliver every fix, each
        // one overwriting the text as latitude, longitude.
        for (provider in manager.getProviders(true)) {
            manager.requestLocationUpdates(provider, 0L, 0f) { locationTextView.text = "${it.latitude}, ${it.longitude}" }
        }
    }

    fun showLocation(visible: Boolean) {
        locationTextView.isVisible = visible
    }
}
