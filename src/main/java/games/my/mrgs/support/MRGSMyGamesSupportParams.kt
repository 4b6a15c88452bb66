package games.my.mrgs.support

/**
 * A null or empty host leaves the widget SDK's default host.
 */
class MRGSMyGamesSupportParams {
    var host: String? = null
}
