package games.my.mrgs.support

/**
 * How the support widget is shown; the page defaults to the widget's start page.
 */
class MRGSMyGamesSupportWidgetConfig private constructor() {

    var authCode: String? = null
    var isFullscreen = false
    var page = MRGSMyGamesSupportWidgetPage.makeCustomPath("")
    var isShowErrorDialog = false
    var localization: Localization? = null

    /**
     * Texts of the widget's write-permission dialogs and of the error dialog; a null text keeps
     * the default one.
     */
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
        @JvmStatic
        fun newInstance() = MRGSMyGamesSupportWidgetConfig()
    }
}
