package uk.akane.omni.ui.fragments

import T0.e_2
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
import r1.CompassFragmentListener
import uk.akane.omni.R
import uk.akane.omni.ui.MainActivity

class CompassFragment : Fragment(R.layout.fragment_compass) {
    val permissionLauncher = registerForActivityResult(ActivityResultContracts.RequestPermission(), CompassFragmentListener(this))
    lateinit var settingsMaterialButton: MaterialButton
    lateinit var locationTextView: TextView

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        settingsMaterialButton = view.findViewById(R.id.settings)
        locationTextView = view.findViewById(R.id.location)
        ViewCompat.setOnApplyWindowInsetsListener(view, CompassFragmentListener(this))
        view.findViewById<View>(R.id.handle).setOnClickListener { SettingsInsetsListener(1, it).onViewClick(it) }
        (requireActivity() as MainActivity).run {
            ready = true
            invalidateOptionsMenu()
        }
        if (e_2.F(requireContext())) {
            Q()
            R(true)
        } else permissionLauncher.launch(Manifest.permission.ACCESS_FINE_LOCATION)
    }

    fun Q() {
        val manager = requireContext().getSystemService(LocationManager::class.java)
        for (provider in manager.getProviders(true)) {
            manager.requestLocationUpdates(provider, 0L, 0f) { locationTextView.text = "${it.latitude}, ${it.longitude}" }
        }
    }

    fun R(visible: Boolean) {
        locationTextView.isVisible = visible
    }
}
