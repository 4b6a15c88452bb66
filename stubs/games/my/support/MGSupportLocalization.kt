/*
 * Stand-in for the support widget SDK's texts of the write-permission dialogs, which the widget
 * shows before it attaches a file; this stand-in keeps them and attaches nothing.
 */
package games.my.support

class MGSupportLocalization {

    private var rationaleDialogTexts = emptyList<String?>()
    private var settingsDialogTexts = emptyList<String?>()

    fun setWritePermissionRationaleDialogParams(title: String?, message: String?, okButton: String?, cancelButton: String?) {
        rationaleDialogTexts = listOf(title, message, okButton, cancelButton)
    }

    fun setWritePermissionSettingsDialogParams(title: String?, message: String?, settingsButton: String?, cancelButton: String?) {
        settingsDialogTexts = listOf(title, message, settingsButton, cancelButton)
    }
}
