/*
 * A single-method callback that receives the support widget page a notification asks to open.
 */
package games.my.mrgs.support

fun interface MRGSMyGamesSupportNotificationListener {
    fun onReceiveShowIntentForPage(page: MRGSMyGamesSupportWidgetPage)
}
