/*
 * Robolectric tests of MainActivity's weather tab and of the three requests made by LocationUtils,
 * with location and geocoding faked. locatedIn grants fine location, sets a current GPS last-known
 * fix at 39.9, 116.4, and gives the KnownPlaces shadow one Address at exactly those coordinates.
 * Weather values come from the WeatherSearch stub's table, so Beijing has data and an unlisted
 * city gets an error. The cases covered are a known city, denied permission, a fix whose address
 * has no city, and a city the weather search does not know.
 */
package com.valnevex.guard

import android.Manifest
import android.location.Address
import android.location.Geocoder
import android.location.Location
import android.location.LocationManager
import app.clean.bean.LocationInfo
import app.clean.bean.WeatherInfo
import app.clean.util.LocationUtils
import com.amap.api.services.weather.LocalWeatherForecastResult
import com.valnevex.guard.ui.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/** A Geocoder that knows the places a test gives it. */
@Implements(Geocoder::class)
class KnownPlaces {
    /**
     * This replaces Geocoder's lookup: it returns only addresses with exactly equal coordinates,
     * at most maxResults of them, and an empty list when none match.
     */
    @Implementation
    fun getFromLocation(latitude: Double, longitude: Double, maxResults: Int): List<Address> =
        places.filter { it.latitude == latitude && it.longitude == longitude }.take(maxResults)

    companion object {
        // The list is static and shared by every test in the process, which is why locatedIn
        // clears it first.
        val places = ArrayList<Address>()
    }
}

@RunWith(RobolectricTestRunner::class)
@Config(shadows = [KnownPlaces::class])
class WeatherTest {
    private val app get() = RuntimeEnvironment.getApplication()

    /** The phone's last fix is at this place, which the Geocoder names. */
    private fun locatedIn(province: String, city: String?, district: String) {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        // Stamping the fix with the current time makes it the newest fix the provider has.
        val fix = Location(LocationManager.GPS_PROVIDER).apply { latitude = 39.9; longitude = 116.4; time = System.currentTimeMillis() }
        shadowOf(app.getSystemService(LocationManager::class.java)).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix)
        KnownPlaces.places.clear()
        KnownPlaces.places += Address(Locale.CHINA).apply {
            latitude = 39.9; longitude = 116.4; adminArea = province; locality = city; subLocality = district
        }
    }

    @Test
    fun tabShowsTheWeatherAndForecastOfTheCityThePhoneIsIn() {
        locatedIn("北京市", "北京市", "东城区")
        val main = launch(MainActivity::class.java)
        // idleUntil keeps the looper and real time running for up to its default 10 s until the
        // forecast text appears.
        assertTrue(idleUntil { main.text(R.id.tv_weather_forecast).isNotEmpty() })
        // Beijing's first table day gives this line: weather 晴, high 6, wind 西北 power ≤3, humidity
        // 28.
        assertEquals("北京市 北京市 东城区\n晴  6℃\n西北风 ≤3级  湿度 28%", main.text(R.id.tv_weather_live))
        val today = SimpleDateFormat("yyyy-MM-dd", Locale.US).format(Date())
        val days = main.text(R.id.tv_weather_forecast).lines()
        assertEquals(4, days.size)
        // Forecast days are dated from today and printed as low~high, so the first day shows -4~6.
        // The fourth day is 小雪 with low -6 and high 0; its date is cut off at the first double
        // space.
        assertEquals("$today  晴  -4~6℃", days[0])
        assertEquals("小雪  -6~0℃", days[3].substringAfter("  "))
    }

    @Test
    fun tabAsksForLocationAndSaysWhenThereIsNoWeather() {
        val main = launch(MainActivity::class.java)
        val request = shadowOf(main).lastRequestedPermission
        assertTrue(Manifest.permission.ACCESS_FINE_LOCATION in request.requestedPermissions)
        // Passing -1, PERMISSION_DENIED, for every requested permission simulates the user
        // refusing.
        main.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, IntArray(request.requestedPermissions.size) { -1 })
        assertEquals("未获得定位权限，无法查询天气", main.text(R.id.tv_weather_live))

        locatedIn("河北省", "雄安市", "容城县")
        // 雄安市 is not in the stub's table, so the forecast fails and the tab shows its failure
        // text.
        val again = launch(MainActivity::class.java)
        assertTrue(idleUntil { again.text(R.id.tv_weather_forecast).isNotEmpty() })
        assertEquals("未能获取天气预报", again.text(R.id.tv_weather_forecast))
    }

    /**
     * Counting calls next to the values lets a test tell a null answer apart from no answer at
     * all.
     */
    private class Answers {
        var location: LocationInfo? = null
        var live: WeatherInfo? = null
        var forecast: LocalWeatherForecastResult? = null
        var calls = 0
    }

    private fun ask(): Answers = Answers().also { answers ->
        LocationUtils.instance.requestLocation(app) { answers.location = it; answers.calls++ }
        LocationUtils.instance.requestLiveWeather(app) { answers.live = it; answers.calls++ }
        LocationUtils.instance.requestForecast(app) { answers.forecast = it; answers.calls++ }
        // This waits at most 2 s for all three callbacks and returns either way, so each test
        // checks the count itself.
        idleUntil(2000) { answers.calls == 3 }
    }

    @Test
    fun withoutPermissionNothingIsLocated() {
        val answers = ask()
        assertEquals(3, answers.calls)
        // Without permission the location callback still fires, but with no city, and both weather
        // answers are null.
        assertNull(answers.location!!.city)
        assertNull(answers.live)
        assertNull(answers.forecast)
    }

    @Test
    fun aFixWithoutACityGetsNoWeather() {
        locatedIn("北京市", null, "东城区")
        val answers = ask()
        // LocationInfo holds the coordinates as strings.
        assertEquals("116.4" to "39.9", answers.location!!.longitude to answers.location!!.latitude)
        assertEquals(3, answers.calls)
        assertNull(answers.live)
        assertNull(answers.forecast)
    }

    @Test
    fun aCityTheServiceDoesNotKnowGetsAnErrorCode() {
        locatedIn("河北省", "雄安市", "容城县")
        val answers = ask()
        assertEquals("雄安市", answers.location!!.city)
        // Live weather answers only on success; the forecast answers null on an error code.
        assertEquals(2, answers.calls)
        assertNull(answers.live)
        assertNull(answers.forecast)
    }
}
