/*
 * Holds a located place, from coordinates down to street number; every field is a nullable string
 * defaulting to null.
 */
package app.clean.bean

class LocationInfo(
    val longitude: String? = null,
    val latitude: String? = null,
    val province: String? = null,
    val city: String? = null,
    val district: String? = null,
    val road: String? = null,
    val street: String? = null,
    val streetNum: String? = null,
    val address: String? = null,
    val poiName: String? = null,
    val aoiName: String? = null,
)
