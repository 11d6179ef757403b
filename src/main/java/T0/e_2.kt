package T0

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager

object e_2 {
    fun F(context: Context) = context.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
}
