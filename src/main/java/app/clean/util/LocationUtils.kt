/*
 * Fetches a single device location through the AMap location client and, on top of it, looks up
 * live weather or a forecast for the located city through AMap weather search. requestLocation is
 * the base step: both weather methods call it and start their weather query from inside its
 * callback, so the location always comes first and every result arrives asynchronously. Each call
 * builds its own client and search objects, and the singleton instance holds no state. Results
 * reach callers only through the action lambda, and some failure paths never call it.
 */
package app.clean.util

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.text.TextUtils
import androidx.core.content.ContextCompat
import app.clean.bean.LocationInfo
import app.clean.bean.WeatherInfo
import com.amap.api.location.AMapLocation
import com.amap.api.location.AMapLocationClient
import com.amap.api.location.AMapLocationClientOption
import com.amap.api.services.weather.LocalWeatherForecastResult
import com.amap.api.services.weather.LocalWeatherLiveResult
import com.amap.api.services.weather.WeatherSearch
import com.amap.api.services.weather.WeatherSearchQuery
import kotlin.LazyThreadSafetyMode

class LocationUtils {


    companion object {
        /**
         * Created on first access; the class has no fields, so the shared instance only groups the
         * methods.
         */
        val instance by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { LocationUtils() }

        /**
         * Copies the fix into a LocationInfo; with a null location every text field is null and
         * both coordinates become the string "null", because toString on a null Double? returns
         * "null".
         */
        fun notifyLocation(action: (locationInfo: LocationInfo?) -> Unit, location: AMapLocation?) {
            action(LocationInfo(
                location?.longitude.toString(),
                location?.latitude.toString(),
                location?.province,
                location?.city,
                location?.district,
                location?.road,
                location?.street,
                location?.streetNum,
                location?.address,
                location?.poiName,
                location?.aoiName,
            ))
        }
    }

    fun requestLocation(context: Context, action: (locationInfo: LocationInfo?) -> Unit) {
        // Either the fine or the coarse permission is enough. Only when both are missing does the
        // caller get a LocationInfo built with no arguments, so a non-null result does not prove a
        // real fix.
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
            && ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {

            // 处理权限未授予的情况
            action(LocationInfo())
            return
        }

        var option: AMapLocationClientOption? = null
        // A new client is created on every call and is stopped and destroyed after its first fix.
        var mLocationClient = AMapLocationClient(context)
        option = AMapLocationClientOption()
        option.locationMode = AMapLocationClientOption.AMapLocationMode.Hight_Accuracy // 设置定位模式为高精度模式
        option.isOnceLocationLatest = true
        option.isLocationCacheEnable = true
        mLocationClient.setLocationOption(option)
        // Only the first fix is forwarded; the client then lets go of the context and listener.
        mLocationClient.setLocationListener {
            mLocationClient.stopLocation()
            mLocationClient.onDestroy()
            // The fix is forwarded without its error code being checked, so a failed fix reaches
            // the caller with whatever fields the SDK filled in.
            notifyLocation(action, it)
        }
        mLocationClient.stopLocation()
        mLocationClient.startLocation()
    }

    fun requestLiveWeather(context: Context, action: (weatherInfo: WeatherInfo?) -> Unit) {
        // The same permission gate as requestLocation, but a denied case reports null here.
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
            && ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {

            // 处理权限未授予的情况
            action(null)
            return
        }

        requestLocation(context) {
            // A null location or an empty city ends with null, so a weather query is only built
            // for a non-empty city name.
            val city = it?.city
            if (TextUtils.isEmpty(city)) {
                action(null)
                return@requestLocation
            }
            //检索参数为城市和天气类型，实况天气为WeatherSearchQuery.WEATHER_TYPE_LIVE、天气预报为WeatherSearchQuery.WEATHER_TYPE_FORECAST
            val mquery = WeatherSearchQuery(city, WeatherSearchQuery.WEATHER_TYPE_LIVE)
            val mweathersearch = WeatherSearch(context)
            mweathersearch.setOnWeatherSearchListener(object: WeatherSearch.OnWeatherSearchListener{
                override fun onWeatherLiveSearched(result: LocalWeatherLiveResult?, rCode: Int) {
                    // action is called only for rCode 1000 with a non-null liveResult; any other
                    // code or a missing result leaves the callback uncalled, unlike
                    // requestForecast, which reports null.
                    if (rCode == 1000) {
                        if (result != null && result.liveResult != null) {
                            // Weather fields come from liveResult, while province, district and
                            // street come from the captured fix and city is the value already
                            // checked above.
                            action(WeatherInfo(result.liveResult.weather, result.liveResult.temperature, it?.province, city, it?.district, it?.street,
                                result.liveResult.windDirection, result.liveResult.windPower, result.liveResult.humidity))
                        }
                    }
                }

                // Left empty because this search is built with the live type.
                override fun onWeatherForecastSearched(result: LocalWeatherForecastResult?, rCode: Int) {
                }

            })

            // The listener and query are set before the search starts, since the result is
            // delivered only to the listener registered on this object.
            mweathersearch.setQuery(mquery)
            mweathersearch.searchWeatherAsyn() //异步搜索

        }
    }

    /**
     * Returns the raw forecast result rather than mapping it into a bean like requestLiveWeather
     * does.
     */
    fun requestForecast(context: Context, action: (forecastResult: LocalWeatherForecastResult?) -> Unit) {
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
            && ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {

            // 处理权限未授予的情况
            action(null)
            return
        }

        requestLocation(context) {
            val city = it?.city
            if (TextUtils.isEmpty(city)) {
                action(null)
                return@requestLocation
            }
            //检索参数为城市和天气类型，实况天气为WeatherSearchQuery.WEATHER_TYPE_LIVE、天气预报为WeatherSearchQuery.WEATHER_TYPE_FORECAST
            val mquery = WeatherSearchQuery(city, WeatherSearchQuery.WEATHER_TYPE_FORECAST)
            val mweathersearch = WeatherSearch(context)
            mweathersearch.setOnWeatherSearchListener(object: WeatherSearch.OnWeatherSearchListener{
                override fun onWeatherLiveSearched(result: LocalWeatherLiveResult?, rCode: Int) {
                }

                // Every outcome calls action exactly once: the result for rCode 1000 with a
                // non-null result, and null for anything else.
                override fun onWeatherForecastSearched(result: LocalWeatherForecastResult?, rCode: Int) {
                    if (rCode == 1000) {
                        if (result != null) {
                            action(result)
                        } else {
                            action(null)
                        }
                    } else {
                        action(null)
                    }
                }

            })

            mweathersearch.setQuery(mquery)
            mweathersearch.searchWeatherAsyn() //异步搜索

        }
    }
}
