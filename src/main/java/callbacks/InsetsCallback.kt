/*
 * Declares a callback receiving the latest insets whenever they change.
 */
package callbacks

import androidx.core.graphics.Insets

interface InsetsCallback {
    fun onInsetsChanged(insets: Insets)
}
