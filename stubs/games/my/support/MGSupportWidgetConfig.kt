// Stand-in for the support widget SDK's config of one widget show.
package games.my.support

class MGSupportWidgetConfig {
    var authCode: String? = null
    var isFullscreen = false
    var page: MGSupportWidgetPage? = null
    var localization: MGSupportLocalization? = null
}
