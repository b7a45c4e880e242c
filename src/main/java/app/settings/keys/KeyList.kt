package app.settings.keys

/**
 * The feature keys, in the order the result screen suggests them.
 */
object KeyList {
    val keys = listOf("video", "wechat", "battery", "speed", "clean", "cool", "virus")
}
