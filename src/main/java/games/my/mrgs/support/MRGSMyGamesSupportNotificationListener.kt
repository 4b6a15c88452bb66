package games.my.mrgs.support

/**
 * Receives the widget page that a tapped support notification points at.
 */
fun interface MRGSMyGamesSupportNotificationListener {
    fun onReceiveShowIntentForPage(page: MRGSMyGamesSupportWidgetPage)
}
