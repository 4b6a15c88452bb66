// Stand-in for the support widget SDK's texts of its write-permission dialogs, shown before a file is attached; the stand-in keeps them and attaches nothing.
package games.my.support

class MGSupportLocalization {

    private var texts = mapOf<String, List<String?>>()

    fun setWritePermissionRationaleDialogParams(title: String?, message: String?, okButton: String?, cancelButton: String?) {
        texts += "rationale" to listOf(title, message, okButton, cancelButton)
    }

    fun setWritePermissionSettingsDialogParams(title: String?, message: String?, settingsButton: String?, cancelButton: String?) {
        texts += "settings" to listOf(title, message, settingsButton, cancelButton)
    }
}
