package listeners

import android.view.View
import android.view.ViewGroup
import androidx.core.graphics.Insets
import androidx.core.view.OnApplyWindowInsetsListener
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.children
import callbacks.InsetsCallback
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDragHandleView
import lock.Lockable
import r1.FlashlightSettingsFragment
import r1.ScaleSettingsFragment
import r1.SliderSettingsFragment
import uk.akane.omni.R
import uk.akane.omni.ui.MainActivity
import views.ViewClickListener

// Shared listener: [kind] selects the behaviour, [target] is the object it acts on.
class SettingsInsetsListener(
    val kind: Int,
    val target: Any?
) : OnApplyWindowInsetsListener, Lockable, ViewClickListener {
    override fun onApplyWindowInsets(
        v: View,
        insets: WindowInsetsCompat
    ): WindowInsetsCompat {
        // Any kind other than 2, 4 or 5 treats target as ScaleSettingsFragment.
        when (kind) {
            2 -> {
                val insetsMain = insets.getInsets(
                    WindowInsetsCompat.Type.systemBars() or WindowInsetsCompat.Type.displayCutout()
                )
                val appBarLayout = v as AppBarLayout
                // Children take only side insets while the bar itself takes the top one, so its
                // background reaches under the status bar.
                for (child in appBarLayout.children) {
                    child.setPadding(insetsMain.left, 0, insetsMain.right, 0)
                }
                v.setPadding(0, insetsMain.top, 0, 0)

                val insetsIgnoringVisibility = insets.getInsetsIgnoringVisibility(
                    WindowInsetsCompat.Type.systemBars() or WindowInsetsCompat.Type.displayCutout()
                )
                (this.target as InsetsCallback?)?.onInsetsChanged(insetsMain)

                // Top is zeroed in the passed-on insets so descendants don't apply the status bar
                // inset a second time; sides and bottom still flow down.
                val windowInsets = WindowInsetsCompat.Builder(insets)

                windowInsets.setInsets(WindowInsetsCompat.Type.systemBars() or WindowInsetsCompat.Type.displayCutout(), Insets.of(insetsMain.left, 0, insetsMain.right, insetsMain.bottom))
                windowInsets.setInsetsIgnoringVisibility(WindowInsetsCompat.Type.systemBars() or WindowInsetsCompat.Type.displayCutout(), Insets.of(insetsIgnoringVisibility.left, 0, insetsIgnoringVisibility.right, insetsIgnoringVisibility.bottom))
                return windowInsets.build()
            }
            0x4 -> {
                val insetsBottom = insets.getInsets(WindowInsetsCompat.Type.systemBars())
                val app = target as FlashlightSettingsFragment
                val closeButton = app.settingsMaterialButton
                val constraintLayoutParams = closeButton.layoutParams as ViewGroup.MarginLayoutParams
                // For example, a 48 px bottom inset plus a 16 px navigation_margin gives a 64 px
                // margin.
                constraintLayoutParams.bottomMargin =
                    insetsBottom.bottom + app.resources.getDimensionPixelSize(R.dimen.navigation_margin)
                // Reassigning layoutParams is what makes the margin change request a new layout.
                closeButton.layoutParams = constraintLayoutParams
                val flashlightSlider = app.flashlightSlider
                val helpLayoutParams = flashlightSlider.layoutParams as ViewGroup.MarginLayoutParams
                // Uses the bare top inset, with no extra margin, unlike the scale layout.
                helpLayoutParams.topMargin = insetsBottom.top
                flashlightSlider.layoutParams = helpLayoutParams

                // CONSUMED stops child views from applying these insets again.
                return WindowInsetsCompat.CONSUMED
            }
            0x5 -> {
                val insetsBottom = insets.getInsets(WindowInsetsCompat.Type.systemBars())
                val app = target as SliderSettingsFragment
                val closeButton = app.settingsMaterialButton
                val constraintLayoutParams = closeButton.layoutParams as ViewGroup.MarginLayoutParams
                constraintLayoutParams.bottomMargin =
                    insetsBottom.bottom + app.resources.getDimensionPixelSize(R.dimen.navigation_margin)
                closeButton.layoutParams = constraintLayoutParams

                return WindowInsetsCompat.CONSUMED
            }
            else -> {
                val insetsBottom = insets.getInsets(WindowInsetsCompat.Type.systemBars())
                val app = target as ScaleSettingsFragment
                val closeButton = app.settingsMaterialButton
                val constraintLayoutParams = closeButton.layoutParams as ViewGroup.MarginLayoutParams
                constraintLayoutParams.bottomMargin =
                    insetsBottom.bottom + app.resources.getDimensionPixelSize(R.dimen.navigation_margin)
                closeButton.layoutParams = constraintLayoutParams

                val themeSpinner = app.scaleTopView
                val layoutParams = themeSpinner.layoutParams as ViewGroup.MarginLayoutParams
                layoutParams.topMargin =
                    insetsBottom.top + app.resources.getDimensionPixelSize(R.dimen.margin)
                themeSpinner.layoutParams = layoutParams

                return WindowInsetsCompat.CONSUMED
            }
        }
    }

    override fun onViewClick(v: View): Boolean {
        return (this.target as BottomSheetDragHandleView).b()
    }

    override fun isMenuHidden(): Boolean {
        // The menu stays hidden until MainActivity reports ready.
        return !(this.target as MainActivity).ready
    }
}

fun BottomSheetDragHandleView.b(): Boolean {
    val behavior = runCatching { BottomSheetBehavior.from(parent as View) }.getOrNull() ?: return false
    behavior.state = if (behavior.state == BottomSheetBehavior.STATE_COLLAPSED) BottomSheetBehavior.STATE_EXPANDED else BottomSheetBehavior.STATE_COLLAPSED
    return true
}
