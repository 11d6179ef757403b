/*
 * Declares a click handler for a view that returns a Boolean result.
 */
package views

import android.view.View

interface ViewClickListener {
    fun onViewClick(v: View): Boolean
}
