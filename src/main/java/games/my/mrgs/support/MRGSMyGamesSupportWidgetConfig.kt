/*
 * Holds mutable settings for one support widget show, and newInstance is the only way to create
 * them because the constructor is private. The settings cover the auth code, fullscreen mode, the
 * page to open, whether an error dialog appears, and optional texts in Localization. Any text left
 * null there falls back to a string resource through LocalizationUtils.
 */
package games.my.mrgs.support

class MRGSMyGamesSupportWidgetConfig private constructor() {

    var authCode: String? = null
    var isFullscreen = false
    /**
     * The default page is a custom path of "", so the widget opens at its host root unless a page
     * is set.
     */
    var page = MRGSMyGamesSupportWidgetPage.makeCustomPath("")
    var isShowErrorDialog = false
    /**
     * When null, LocalizationUtils uses the string resources for every error dialog text.
     */
    var localization: Localization? = null

    class Localization {
        var writePermissionRationaleTitle: String? = null
        var writePermissionRationaleMessage: String? = null
        var writePermissionRationaleOkButton: String? = null
        var writePermissionRationaleCancelButton: String? = null
        var writePermissionSettingsTitle: String? = null
        var writePermissionSettingsMessage: String? = null
        var writePermissionSettingsSettingsButton: String? = null
        var writePermissionSettingsCancelButton: String? = null
        var errorDialogTitle: String? = null
        var errorDialogMessage: String? = null
        var errorDialogButton: String? = null
    }

    companion object {
        /**
         * JvmStatic lets Java callers write MRGSMyGamesSupportWidgetConfig.newInstance() without
         * going through Companion.
         */
        @JvmStatic
        fun newInstance() = MRGSMyGamesSupportWidgetConfig()
    }
}
