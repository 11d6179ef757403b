package r1

import O.q_2
import O.t0_2
import b.b_2
import T0.e_2
import android.view.View
import android.view.ViewGroup
import uk.akane.omni.ui.fragments.CompassFragment

class CompassFragmentListener(val fragment: CompassFragment) : q_2, b_2 {
    // Result callback: on a granted result, re-checks via e_2.F before updating the fragment
    override fun a(value: Any?) {
        // A null or non-Boolean value throws here.
        val isEnabled = value as Boolean
        if (isEnabled && e_2.F(fragment.I())) {
            fragment.Q()
            fragment.R(true)
        }
    }

    // Insets listener: keeps the settings button above the bottom system bars
    override fun l(view: View, insets: t0_2): t0_2 {
        val bars = insets.a.f(7)
        
        fragment.settingsMaterialButton.let { settingsButton ->
            val params = settingsButton.layoutParams as ViewGroup.MarginLayoutParams
            // Recomputed from the base dimension on every call rather than added to the current
            // margin, so repeated inset dispatches never stack up.
            params.bottomMargin = fragment.l().getDimensionPixelSize(2131100458) + bars.d
            // Reassigning layoutParams makes the view request a new layout with the changed
            // margin.
            settingsButton.layoutParams = params
        }
        
        return t0_2.b
    }
}
