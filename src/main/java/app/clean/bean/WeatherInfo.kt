/*
 * Holds one live weather report and its place; every field is a nullable string.
 */
package app.clean.bean

class WeatherInfo(
    val weather: String?,
    val temperature: String?,
    val province: String?,
    val city: String?,
    val district: String?,
    val street: String?,
    val windDirection: String?,
    val windPower: String?,
    val humidity: String?,
)
