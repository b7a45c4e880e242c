/*
 * Stand-in for AMap's location SDK (com.amap.api.location), not served: the client hands on to
 * Android's LocationManager for the newest last known fix and to Geocoder for its place names, and
 * answers on the main thread as the SDK does.
 */
package com.amap.api.location

import android.annotation.SuppressLint
import android.content.Context
import android.location.Address
import android.location.Geocoder
import android.location.LocationManager
import android.os.Handler
import android.os.Looper
import java.io.IOException

class AMapLocation(val longitude: Double, val latitude: Double, place: Address?) {
    val province: String? = place?.adminArea
    val city: String? = place?.locality
    val district: String? = place?.subLocality
    val road: String? = place?.thoroughfare
    val street: String? = place?.thoroughfare
    val streetNum: String? = place?.subThoroughfare
    val address: String? = place?.getAddressLine(0)
    val poiName: String? = place?.featureName
    val aoiName: String? = place?.premises
}

fun interface AMapLocationListener {
    fun onLocationChanged(location: AMapLocation?)
}

class AMapLocationClientOption {
    var locationMode = AMapLocationMode.Hight_Accuracy
    var isOnceLocationLatest = false
    var isLocationCacheEnable = true

    enum class AMapLocationMode { Hight_Accuracy }
}

class AMapLocationClient(context: Context) {
    private val context = context.applicationContext
    private val handler = Handler(Looper.getMainLooper())
    private var listener: AMapLocationListener? = null

    /** This stand-in always answers once with the newest cached fix, which the app's options ask for. */
    fun setLocationOption(option: AMapLocationClientOption) {}

    fun setLocationListener(listener: AMapLocationListener) {
        this.listener = listener
    }

    fun startLocation() {
        handler.post { listener?.onLocationChanged(locate()) }
    }

    fun stopLocation() {
        handler.removeCallbacksAndMessages(null)
    }

    fun onDestroy() {
        stopLocation()
        listener = null
    }

    @SuppressLint("MissingPermission")
    private fun locate(): AMapLocation? {
        val manager = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        val fix = manager.getProviders(true).mapNotNull { manager.getLastKnownLocation(it) }
            .maxByOrNull { it.time } ?: return null
        val place = try {
            Geocoder(context).getFromLocation(fix.latitude, fix.longitude, 1)?.firstOrNull()
        } catch (e: IOException) {
            null
        }
        return AMapLocation(fix.longitude, fix.latitude, place)
    }
}
