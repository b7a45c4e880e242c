/*
 * Stand-in for AMap's weather search (com.amap.api.services.weather), not served: answers on the
 * main thread from a small weather table of its own keyed by city name, the forecast dated from
 * today; a city the table lacks gets an error code instead of 1000, as the real service answers a
 * failed search.
 */
package com.amap.api.services.weather

import android.content.Context
import android.os.Handler
import android.os.Looper
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

class WeatherSearchQuery(val city: String?, val type: Int) {
    companion object {
        const val WEATHER_TYPE_LIVE = 1
        const val WEATHER_TYPE_FORECAST = 2
    }
}

class LocalWeatherLive(
    val weather: String, val temperature: String, val windDirection: String,
    val windPower: String, val humidity: String,
)

class LocalWeatherLiveResult(val liveResult: LocalWeatherLive)

class LocalDayWeatherForecast(val date: String, val dayWeather: String, val dayTemp: String, val nightTemp: String)

class LocalWeatherForecast(val city: String, val weatherForecast: List<LocalDayWeatherForecast>)

class LocalWeatherForecastResult(val forecastResult: LocalWeatherForecast)

class WeatherSearch(context: Context) {
    interface OnWeatherSearchListener {
        fun onWeatherLiveSearched(result: LocalWeatherLiveResult?, rCode: Int)
        fun onWeatherForecastSearched(result: LocalWeatherForecastResult?, rCode: Int)
    }

    private class Day(
        val weather: String, val high: Int, val low: Int,
        val windDirection: String, val windPower: String, val humidity: Int,
    )

    private val handler = Handler(Looper.getMainLooper())
    private var listener: OnWeatherSearchListener? = null
    private var query: WeatherSearchQuery? = null

    fun setOnWeatherSearchListener(listener: OnWeatherSearchListener) {
        this.listener = listener
    }

    fun setQuery(query: WeatherSearchQuery) {
        this.query = query
    }

    fun searchWeatherAsyn() {
        val query = query ?: return
        handler.post {
            val days = TABLE[query.city]
            val rCode = if (days == null) CITY_NOT_FOUND else SUCCESS
            if (query.type == WeatherSearchQuery.WEATHER_TYPE_LIVE) {
                val live = days?.first()?.let {
                    LocalWeatherLiveResult(LocalWeatherLive(it.weather, it.high.toString(), it.windDirection,
                        it.windPower, it.humidity.toString()))
                }
                listener?.onWeatherLiveSearched(live, rCode)
            } else {
                val forecast = days?.let { list ->
                    val calendar = Calendar.getInstance()
                    val format = SimpleDateFormat("yyyy-MM-dd", Locale.US)
                    LocalWeatherForecastResult(LocalWeatherForecast(query.city!!, list.map {
                        val date = format.format(calendar.time)
                        calendar.add(Calendar.DAY_OF_MONTH, 1)
                        LocalDayWeatherForecast(date, it.weather, it.high.toString(), it.low.toString())
                    }))
                }
                listener?.onWeatherForecastSearched(forecast, rCode)
            }
        }
    }

    private companion object {
        const val SUCCESS = 1000
        const val CITY_NOT_FOUND = 1802

        /**
         * In this stub only these three cities have weather, with fixed values; the real AMap
         * search asks AMap's online service, so other cities can get results there.
         */
        val TABLE = mapOf(
            "北京市" to listOf(
                Day("晴", 6, -4, "西北", "≤3", 28), Day("多云", 4, -5, "北", "4", 35),
                Day("阴", 3, -3, "东北", "≤3", 46), Day("小雪", 0, -6, "北", "≤3", 72),
            ),
            "上海市" to listOf(
                Day("多云", 12, 6, "东", "≤3", 62), Day("小雨", 10, 7, "东南", "4", 85),
                Day("阴", 11, 5, "北", "≤3", 70), Day("晴", 13, 4, "西北", "≤3", 55),
            ),
            "广州市" to listOf(
                Day("晴", 23, 14, "北", "≤3", 50), Day("晴", 24, 15, "东北", "≤3", 48),
                Day("多云", 22, 16, "东", "≤3", 60), Day("阵雨", 20, 15, "东南", "4", 82),
            ),
        )
    }
}
