/*
 * Defines settings screens that differ only in their layout and in the kind number passed to the
 * SettingsInsetsListener installed on the root view.
 */
package uk.akane.omni.ui.fragments

import android.os.Bundle
import android.view.View
import androidx.core.view.ViewCompat
import androidx.fragment.app.Fragment
import com.google.android.material.button.MaterialButton
import com.google.android.material.slider.Slider
import listeners.SettingsInsetsListener
import uk.akane.omni.R

open class SettingsFragment(layout: Int, private val kind: Int) : Fragment(layout) {
    /**
     * Looked up on each call, so it throws before the view exists because requireView does.
     */
    val settingsMaterialButton: MaterialButton get() = requireView().findViewById(R.id.settings)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        ViewCompat.setOnApplyWindowInsetsListener(view, SettingsInsetsListener(kind, this))
    }
}

class FlashlightSettingsFragment : SettingsFragment(R.layout.fragment_flashlight, 4) {
    val flashlightSlider: Slider get() = requireView().findViewById(R.id.slider)
}

class ScaleSettingsFragment : SettingsFragment(R.layout.fragment_scale, 3) {
    val scaleTopView: View get() = requireView().findViewById(R.id.top)
}

/**
 * Its layout has no top or slider view, as the screen test expects.
 */
class SliderSettingsFragment : SettingsFragment(R.layout.settings_button, 5)
