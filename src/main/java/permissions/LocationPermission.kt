/*
 * Reports whether fine location permission is currently granted by comparing the platform's
 * self-check with PERMISSION_GRANTED.
 */
package permissions

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager

object LocationPermission {
    fun isGranted(context: Context) = context.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
}
