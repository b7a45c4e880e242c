package shared.core.util.web

/**
 * Addresses of the agreement pages, which ship with the app as assets.
 */
object WebUrls {
    fun userAgreementUrl() = "file:///android_asset/user_term.html"

    fun privacyPolicyUrl() = "file:///android_asset/privacy_policy.html"
}
