/*
 * Declares the support API a game calls: it opens the support widget, receives the pages that
 * notifications ask to open, overrides the user id, starts or cancels account deletion and counts
 * tickets. Results come back through the given callbacks, where a null MRGSError means success.
 */
package games.my.mrgs.support

import android.app.Activity
import games.my.mrgs.MRGSError
import games.my.mrgs.utils.optional.BiConsumer
import games.my.mrgs.utils.optional.Consumer

abstract class MRGSMyGamesSupport {

    abstract fun show(activity: Activity)

    abstract fun show(activity: Activity, config: MRGSMyGamesSupportWidgetConfig?)

    abstract fun show(activity: Activity, config: MRGSMyGamesSupportWidgetConfig?, callback: Consumer<MRGSError?>?)

    abstract fun show(activity: Activity, callback: Consumer<MRGSError?>?)

    abstract fun setSupportNotificationListener(listener: MRGSMyGamesSupportNotificationListener?)

    abstract fun getCustomUserId(): String?

    abstract fun setCustomUserId(customUserId: String?)

    abstract fun requestAccountDeletion(callback: BiConsumer<MRGSMyGamesSupportTicket?, MRGSError?>)

    abstract fun cancelAccountDeletionRequest(ticketId: Long, callback: Consumer<MRGSError?>)

    abstract fun checkTickets(callback: BiConsumer<Int, MRGSError?>)
}
