/*
 * Shows the place and live weather in one text view and a forecast in another, each filled by its
 * own LocationUtils callback. Loading starts at once if either location permission is held.
 * Otherwise both permissions are requested, and onRequestPermissionsResult either loads or writes
 * a no-permission message into the live view. The two requests are independent, so either text can
 * fill first or fail alone.
 */
package app.clean.main.home.fragment

import android.Manifest
import android.content.pm.PackageManager
import android.os.Bundle
import android.view.View
import android.widget.TextView
import app.clean.util.LocationUtils
import app.clean.util.WifiPermissionChecker
import app.core.base.fragment.BaseFragment
import com.fair.clear.keep.R

/**
 * The weather tab: the place, live weather and forecast for where the phone is.
 */
class WeatherFragment : BaseFragment() {

    override fun getLayoutId(): Int = R.layout.fragment_weather

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The location permission that lets Wi-Fi be scanned also lets the phone be located.
        if (WifiPermissionChecker.isGranted(requireContext())) {
            loadWeather()
        } else {
            requestPermissions(arrayOf(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION), REQUEST_LOCATION)
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode != REQUEST_LOCATION) return
        // Any one grant is enough, so coarse location alone loads the weather, just as
        // WifiPermissionChecker accepts either permission.
        if (grantResults.contains(PackageManager.PERMISSION_GRANTED)) {
            loadWeather()
        } else {
            getContentView().findViewById<TextView>(R.id.tv_weather_live).text = "未获得定位权限，无法查询天气"
        }
    }

    private fun loadWeather() {
        // Both views are looked up now, so the callbacks write to them without calling
        // getContentView, which throws once the view is gone.
        val live = getContentView().findViewById<TextView>(R.id.tv_weather_live)
        val forecast = getContentView().findViewById<TextView>(R.id.tv_weather_forecast)
        // Only the non-null place parts are joined, e.g. a null province with city A and district
        // B reads "A B".
        LocationUtils.instance.requestLiveWeather(requireContext()) { info ->
            live.text = if (info == null) "未能获取所在城市的天气" else
                listOfNotNull(info.province, info.city, info.district).joinToString(" ") +
                    "\n${info.weather}  ${info.temperature}℃\n${info.windDirection}风 ${info.windPower}级  湿度 ${info.humidity}%"
        }
        LocationUtils.instance.requestForecast(requireContext()) { result ->
            forecast.text = result?.forecastResult?.weatherForecast
                ?.joinToString("\n") { "${it.date}  ${it.dayWeather}  ${it.nightTemp}~${it.dayTemp}℃" }
                ?: "未能获取天气预报"
        }
    }

    private companion object {
        const val REQUEST_LOCATION = 10056
    }
}
