/*
 * Adjusts layout to window insets for an app bar and three settings fragments, toggles a bottom
 * sheet on click, and reports whether the menu is hidden, all from one listener class. The
 * constructor's kind picks the inset handling, and target is cast to a different type on each
 * path: an InsetsCallback, a fragment, a BottomSheetDragHandleView or MainActivity. A listener is
 * therefore only usable through the interface method whose cast its target satisfies, and kind has
 * to match the target's type. The inset paths either pass reduced insets on to child views or
 * consume them entirely.
 */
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
import uk.akane.omni.R
import uk.akane.omni.ui.MainActivity
import uk.akane.omni.ui.fragments.FlashlightSettingsFragment
import uk.akane.omni.ui.fragments.ScaleSettingsFragment
import uk.akane.omni.ui.fragments.SliderSettingsFragment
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
        // Kinds 2, 4 and 5 have their own branches, and every other value falls through to the
        // scale fragment branch.
        when (kind) {
            2 -> {
                val insetsMain = insets.getInsets(
                    WindowInsetsCompat.Type.systemBars() or WindowInsetsCompat.Type.displayCutout()
                )
                // With kind 2 the listener must be attached to an AppBarLayout, or this cast
                // throws.
                val appBarLayout = v as AppBarLayout
                for (child in appBarLayout.children) {
                    // Side insets become padding on each child, while the top inset pads the bar
                    // itself, so the bar's background reaches under the status bar.
                    child.setPadding(insetsMain.left, 0, insetsMain.right, 0)
                }
                v.setPadding(0, insetsMain.top, 0, 0)

                // This is read from the incoming insets before they are rebuilt below, so it still
                // includes the top value.
                val insetsIgnoringVisibility = insets.getInsetsIgnoringVisibility(
                    WindowInsetsCompat.Type.systemBars() or WindowInsetsCompat.Type.displayCutout()
                )
                (this.target as InsetsCallback?)?.onInsetsChanged(insetsMain)

                // The top inset is zeroed in what is passed to children because the bar has
                // already taken it as padding. For example, insets of (0, 80, 0, 48) go on as (0,
                // 0, 0, 48).
                val windowInsets = WindowInsetsCompat.Builder(insets)

                windowInsets.setInsets(WindowInsetsCompat.Type.systemBars() or WindowInsetsCompat.Type.displayCutout(), Insets.of(insetsMain.left, 0, insetsMain.right, insetsMain.bottom))
                windowInsets.setInsetsIgnoringVisibility(WindowInsetsCompat.Type.systemBars() or WindowInsetsCompat.Type.displayCutout(), Insets.of(insetsIgnoringVisibility.left, 0, insetsIgnoringVisibility.right, insetsIgnoringVisibility.bottom))
                return windowInsets.build()
            }
            4 -> {
                val bars = insets.getInsets(WindowInsetsCompat.Type.systemBars())
                val fragment = target as FlashlightSettingsFragment
                val settingsButton = fragment.settingsMaterialButton
                val params = settingsButton.layoutParams as ViewGroup.MarginLayoutParams
                // For example, with a bars.bottom of 48 px and navigation_margin resolving to 16
                // px, the button sits 64 px above the bottom edge.
                params.bottomMargin =
                    bars.bottom + fragment.resources.getDimensionPixelSize(R.dimen.navigation_margin)
                // The params are assigned back so that the new margin goes through setLayoutParams
                // and the view is laid out again.
                settingsButton.layoutParams = params
                val flashlightSlider = fragment.flashlightSlider
                val sliderParams = flashlightSlider.layoutParams as ViewGroup.MarginLayoutParams
                sliderParams.topMargin = bars.top
                flashlightSlider.layoutParams = sliderParams

                // The insets are consumed, so views below this one receive none.
                return WindowInsetsCompat.CONSUMED
            }
            5 -> {
                val bars = insets.getInsets(WindowInsetsCompat.Type.systemBars())
                val fragment = target as SliderSettingsFragment
                val settingsButton = fragment.settingsMaterialButton
                val params = settingsButton.layoutParams as ViewGroup.MarginLayoutParams
                params.bottomMargin =
                    bars.bottom + fragment.resources.getDimensionPixelSize(R.dimen.navigation_margin)
                settingsButton.layoutParams = params

                return WindowInsetsCompat.CONSUMED
            }
            else -> {
                // This branch covers any kind other than 2, 4 or 5, so target must be a
                // ScaleSettingsFragment.
                val bars = insets.getInsets(WindowInsetsCompat.Type.systemBars())
                val fragment = target as ScaleSettingsFragment
                val settingsButton = fragment.settingsMaterialButton
                val params = settingsButton.layoutParams as ViewGroup.MarginLayoutParams
                params.bottomMargin =
                    bars.bottom + fragment.resources.getDimensionPixelSize(R.dimen.navigation_margin)
                settingsButton.layoutParams = params

                val topView = fragment.scaleTopView
                val layoutParams = topView.layoutParams as ViewGroup.MarginLayoutParams
                // The top view clears the status bar plus the standard margin dimension.
                layoutParams.topMargin =
                    bars.top + fragment.resources.getDimensionPixelSize(R.dimen.margin)
                topView.layoutParams = layoutParams

                return WindowInsetsCompat.CONSUMED
            }
        }
    }

    override fun onViewClick(v: View): Boolean {
        // The click counts as handled only if a bottom sheet behavior was found and toggled.
        return (this.target as BottomSheetDragHandleView).expandOrCollapse()
    }

    override fun isMenuHidden(): Boolean {
        // The menu stays hidden until the activity reports that it is ready.
        return !(this.target as MainActivity).ready
    }
}

fun BottomSheetDragHandleView.expandOrCollapse(): Boolean {
    // A null parent, or a parent without BottomSheetBehavior, makes the call throw; runCatching
    // turns this into a false result instead of a crash.
    val behavior = runCatching { BottomSheetBehavior.from(parent as View) }.getOrNull() ?: return false
    // Only a collapsed sheet expands; every other state, such as expanded, half-expanded or
    // dragging, is set to collapsed.
    behavior.state = if (behavior.state == BottomSheetBehavior.STATE_COLLAPSED) BottomSheetBehavior.STATE_EXPANDED else BottomSheetBehavior.STATE_COLLAPSED
    return true
}
