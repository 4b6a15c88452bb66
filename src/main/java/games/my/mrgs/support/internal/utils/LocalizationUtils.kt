/*
 * Picks each error dialog text from the game's Localization when both the object and the field are
 * non-null, and otherwise from the string resource. An empty string is non-null, so it is used as
 * is. For example, errorDialogTitle "Title" wins, while a null localization yields the resource
 * for every text.
 */
package games.my.mrgs.support.internal.utils

import android.app.Activity
import games.my.mrgs.support.MRGSMyGamesSupportWidgetConfig
import games.my.mrgs.support.R

object LocalizationUtils {

    fun getErrorDialogTitle(activity: Activity, localization: MRGSMyGamesSupportWidgetConfig.Localization?) =
            localization?.errorDialogTitle ?: activity.getString(R.string.mrgs_support_error_dialog_title)

    fun getErrorDialogMessage(activity: Activity, localization: MRGSMyGamesSupportWidgetConfig.Localization?) =
            localization?.errorDialogMessage ?: activity.getString(R.string.mrgs_support_error_dialog_message)

    fun getErrorDialogButton(activity: Activity, localization: MRGSMyGamesSupportWidgetConfig.Localization?) =
            localization?.errorDialogButton ?: activity.getString(R.string.mrgs_support_error_dialog_button)
}
