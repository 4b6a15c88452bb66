/*
 * Connects the MRGS support facade to the MGSupport widget SDK. Construction registers two
 * credential providers and initializes the SDK with the debug flag, an optional host and the
 * centrifuge settings from remote config. Every show overload fills in a default config and ends
 * in showInternal, which checks for a user id, maps the config onto the SDK's widget config, and
 * sends errors to metrics, an optional dialog and the callback. Account deletion and cancellation
 * requests queue their callbacks under a lock, and only the first queued callback triggers an api
 * call; the result listener methods drain the queue on the UI thread. A notification tap is held
 * until a listener is set.
 */
package games.my.mrgs.support.internal

import android.app.Activity
import android.app.AlertDialog
import android.content.Context

import games.my.mrgs.MRGSDevice
import games.my.mrgs.MRGSError
import games.my.mrgs.MRGSLog
import games.my.mrgs.MRGSMap
import games.my.mrgs.MRGSMetrics
import games.my.mrgs.MRGSUsers
import games.my.mrgs.MRGServiceParams
import games.my.mrgs.internal.MRGSHost
import games.my.mrgs.internal.config.MRGSRemoteConfig
import games.my.mrgs.internal.utils.ThreadUtils
import games.my.mrgs.support.MRGSMyGamesSupport
import games.my.mrgs.support.MRGSMyGamesSupportNotificationListener
import games.my.mrgs.support.MRGSMyGamesSupportParams
import games.my.mrgs.support.MRGSMyGamesSupportTicket
import games.my.mrgs.support.MRGSMyGamesSupportWidgetConfig
import games.my.mrgs.support.MRGSMyGamesSupportWidgetPage
import games.my.mrgs.support.internal.api.MRGSSupportApi
import games.my.mrgs.support.internal.api.MRGSSupportApiImpl
import games.my.mrgs.support.internal.api.SupportApiResultListener
import games.my.mrgs.support.internal.common.CredentialsProvider
import games.my.mrgs.support.internal.providers.CentrifugeCredentialProvider
import games.my.mrgs.support.internal.providers.WidgetCredentialProvider
import games.my.mrgs.support.internal.utils.LocalizationUtils
import games.my.mrgs.utils.MRGSThreadUtil
import games.my.mrgs.utils.optional.BiConsumer
import games.my.mrgs.utils.optional.Consumer
import games.my.support.MGException
import games.my.support.MGSupport
import games.my.support.MGSupportErrors
import games.my.support.MGSupportLocalization
import games.my.support.MGSupportParams
import games.my.support.MGSupportWidgetConfig
import games.my.support.MGSupportWidgetPage

/**
 * The settings argument may be null, in which case the SDK keeps its default host.
 */
class MyGamesSupport(context: Context, projectId: String, host: MRGSHost, serviceParams: MRGServiceParams, settings: MRGSMyGamesSupportParams?) : MRGSMyGamesSupport(), SupportApiResultListener {

    /**
     * Handles account deletion calls; the SupportApiResultListener overrides below drain the
     * callbacks queued for its requests.
     */
    private val api: MRGSSupportApi
    /**
     * When non-empty, this takes precedence over the MRGS user id in currentUserId; an empty
     * string falls back to the MRGS user id.
     */
    private var customUserId: String? = null
    /**
     * Holds the latest notification that arrived while no listener was set; it is cleared once
     * delivered.
     */
    private var notificationData: MRGSMap? = null
    /**
     * Guarded by synchronizing on itself; a non-empty list means a deletion request is already in
     * flight.
     */
    private val deleteProfileCallbacks = mutableListOf<BiConsumer<MRGSMyGamesSupportTicket?, MRGSError?>>()
    private var notificationListener: MRGSMyGamesSupportNotificationListener? = null
    /**
     * Maps each ticket id to its waiting callbacks; drained lists stay in the map empty, so the
     * next cancel for that ticket starts a new request.
     */
    private val cancelProfileDeletionCallbacks = hashMapOf<Long, MutableList<Consumer<MRGSError?>>>()
    /**
     * Kept as a field so showInternal can hand each widget config to it before showing.
     */
    private val widgetCredentialProvider: WidgetCredentialProvider

    init {
        api = MRGSSupportApiImpl(projectId, host, this)
        // One credentials provider is shared by both registered providers.
        val credentialsProvider = CredentialsProvider.newProvider()
        val support = MGSupport.getInstance()
        // The user id is passed as a lambda, so the provider reads the SDK's id at call time
        // rather than at construction.
        widgetCredentialProvider = WidgetCredentialProvider(context, projectId, { support.userId }, credentialsProvider)
        // A failed registration is only logged, and initialization still continues.
        if (!support.registerProvider(widgetCredentialProvider)) {
            MRGSLog.warning("$TAG#init couldn't register MGWidgetCredentialProvider")
        }
        if (!support.registerProvider(CentrifugeCredentialProvider(projectId, { support.userId }, credentialsProvider))) {
            MRGSLog.warning("$TAG#init couldn't register MGCentrifugeCredentialProvider")
        }
        val config = MRGSRemoteConfig.getInstance().latestConfig
        val supportParams = MGSupportParams()
        supportParams.debuggable = serviceParams.isDebuggable
        // An empty host is treated like null, leaving the SDK default.
        if (settings != null) {
            val customHost = settings.host
            if (!customHost.isNullOrEmpty()) {
                supportParams.setHost(customHost)
            }
        }
        // Without a fetched remote config, both centrifuge flags keep the defaults of
        // MGSupportParams.
        if (config != null) {
            supportParams.centrifugeEnabled = config.isSupportCentrifugeEnable
            supportParams.canResetConnectionAttemptsToCentrifuge = config.canRestAttemptsOnSubscribe()
        }
        // Runs after the providers are registered, so the SDK starts with them available.
        support.initialize(context, projectId, supportParams)
    }

    /**
     * Removes every "/#" from the url, e.g. "a/#/b" becomes "a/b"; a missing "url" key yields the
     * text "null".
     */
    private fun getUrlNotificationData(notificationData: MRGSMap): String {
        val url = notificationData["url"].toString()
        return when {
            url.contains("/#") -> url.replace("/#", "")
            else -> url
        }
    }

    /**
     * Only a caller that finds the list empty triggers api.deleteProfile. Two calls before a
     * response therefore send one request, and both callbacks receive the same result.
     */
    private fun requestAccountDeletion(userId: String?, openUDID: String, callback: BiConsumer<MRGSMyGamesSupportTicket?, MRGSError?>) {
        synchronized(deleteProfileCallbacks) {
            if (deleteProfileCallbacks.isEmpty()) {
                deleteProfileCallbacks.add(callback)
                api.deleteProfile(userId, openUDID)
            } else {
                deleteProfileCallbacks.add(callback)
            }
        }
    }

    /**
     * With no listener, the data is stored and overwrites any earlier unsent data. With a
     * listener, the url becomes a custom-path page and the stored data is cleared.
     */
    private fun sendOrSaveNotificationData(notificationData: MRGSMap) {
        if (null == notificationListener) {
            this.notificationData = notificationData
        } else {
            val urlNotificationData = getUrlNotificationData(notificationData)
            MRGSLog.d("MyGamesSupport send page url: $urlNotificationData")
            val page = MRGSMyGamesSupportWidgetPage.makeCustomPath(urlNotificationData)
            notificationListener?.onReceiveShowIntentForPage(page)
            this.notificationData = null
        }
    }

    /**
     * The texts come from config.localization; the exception itself is only logged, never shown to
     * the user.
     */
    private fun showErrorDialog(activity: Activity, config: MRGSMyGamesSupportWidgetConfig, error: MGException?) {
        MRGSLog.error("$TAG#showErrorDialog with error: $error")
        // Skips the dialog for a finishing or destroyed activity, because there is no live window
        // to attach it to.
        if (activity.isFinishing || activity.isDestroyed) {
            MRGSLog.error("$TAG#showErrorDialog couldn't show dialog because activity is null or destroyed")
            return
        }
        AlertDialog.Builder(activity).run {
            setTitle(LocalizationUtils.getErrorDialogTitle(activity, config.localization))
            setMessage(LocalizationUtils.getErrorDialogMessage(activity, config.localization))
            setPositiveButton(LocalizationUtils.getErrorDialogButton(activity, config.localization)) { dialog, _ -> dialog?.dismiss() }
            create()
        }.also { it.show() }
    }

    /**
     * A missing user is reported on the UI thread; the SDK's result is relayed on whatever thread
     * the SDK invokes its callback.
     */
    private fun showInternal(activity: Activity, config: MRGSMyGamesSupportWidgetConfig, callback: Consumer<MRGSError?>?) {
        MRGSLog.d("$TAG#show activity: $activity, config: $config, callback: $callback")

        val userId = currentUserId
        // Fails with error 1010 only when both the custom id and the MRGS user id are null or
        // empty.
        if (userId.isNullOrEmpty()) {
            callback?.run { ThreadUtils.runOnUiThread { accept(MRGSError(1010, "User wasn't set.")) } }
            return
        }

        // Set before show, so the credential provider sees this call's config.
        widgetCredentialProvider.setWidgetConfig(config)
        val widgetConfig = MGSupportWidgetConfig().apply {
            authCode = config.authCode
            isFullscreen = config.isFullscreen
            page = MGSupportWidgetPage.makeCustomPath(config.page.path)
            // A null localization leaves the SDK's default texts in place.
            localization = config.localization?.let {
                MGSupportLocalization().apply {
                    setWritePermissionRationaleDialogParams(
                            it.writePermissionRationaleTitle,
                            it.writePermissionRationaleMessage,
                            it.writePermissionRationaleOkButton,
                            it.writePermissionRationaleCancelButton
                    )
                    setWritePermissionSettingsDialogParams(
                            it.writePermissionSettingsTitle,
                            it.writePermissionSettingsMessage,
                            it.writePermissionSettingsSettingsButton,
                            it.writePermissionSettingsCancelButton
                    )
                }
            }
        }

        MGSupport.getInstance().show(activity, widgetConfig) { exception ->
            if (exception != null && exception.code == MGSupportErrors.WEB_VIEW_ERROR.code) {
                // Only WEB_VIEW_ERROR records this metric; other errors skip it.
                MRGSMetrics.addMetric(-18, 0, 0, 1)
            }
            // The dialog is shown only when the caller's config asks for it.
            if (exception != null && config.isShowErrorDialog) {
                showErrorDialog(activity, config, exception)
            }
            callback?.run {
                // The SDK exception's code and message are copied into an MRGSError with domain
                // "game.my.support"; a null exception gives a null error, meaning success.
                val error = exception?.run { MRGSError("game.my.support", code, message) }
                accept(error)
            }
        }
    }

    override fun show(activity: Activity) {
        show(activity, null, null)
    }

    override fun show(activity: Activity, config: MRGSMyGamesSupportWidgetConfig?) {
        show(activity, config, null)
    }

    override fun show(activity: Activity, config: MRGSMyGamesSupportWidgetConfig?, callback: Consumer<MRGSError?>?) {
        // A null config is replaced by a fresh default instance.
        showInternal(activity, config ?: MRGSMyGamesSupportWidgetConfig.newInstance(), callback)
    }

    override fun show(activity: Activity, callback: Consumer<MRGSError?>?) {
        show(activity, null, callback)
    }

    /**
     * Flushes a notification saved before a listener existed; setting null keeps later
     * notifications pending.
     */
    override fun setSupportNotificationListener(listener: MRGSMyGamesSupportNotificationListener?) {
        notificationListener = listener
        notificationData?.run { sendOrSaveNotificationData(this) }
    }

    override fun getCustomUserId(): String? {
        MRGSLog.function()
        return customUserId
    }

    /**
     * Pushes the resulting id to the SDK immediately, so setting null or empty reverts the SDK to
     * the MRGS user id.
     */
    override fun setCustomUserId(customUserId: String?) {
        MRGSLog.function()
        this.customUserId = customUserId
        MGSupport.getInstance().setUserId(currentUserId)
    }

    override fun requestAccountDeletion(callback: BiConsumer<MRGSMyGamesSupportTicket?, MRGSError?>) {
        MRGSLog.function()

        // Unlike show, this reads the MRGS user id directly and does not consult the custom user
        // id.
        val userId = MRGSUsers.getInstance().currentUserId
        if (userId.isNullOrEmpty()) {
            // Reported synchronously on the caller's thread, with no ticket.
            callback.accept(null, MRGSError(1010, "User wasn't set."))
            return
        }

        // The open UDID is obtained first, and the request is queued only in its callback.
        MRGSDevice.getInstance().getOpenUDID { requestAccountDeletion(userId, it, callback) }
    }

    override fun cancelAccountDeletionRequest(ticketId: Long, callback: Consumer<MRGSError?>) {
        MRGSLog.function()

        val userId = MRGSUsers.getInstance().currentUserId
        if (userId.isNullOrEmpty()) {
            callback.accept(MRGSError(1010, "User wasn't set."))
            return
        }

        // Ticket ids of zero or below are rejected with error 1021 before any state changes.
        if (ticketId <= 0) {
            callback.accept(MRGSError(1021, "ticketId cannot be zero or negative."))
            return
        }

        // Requests are queued per ticket, so different tickets can have requests in flight at the
        // same time.
        synchronized(cancelProfileDeletionCallbacks) {
            var callbacks = cancelProfileDeletionCallbacks[ticketId]
            if (null == callbacks) {
                callbacks = mutableListOf()
                cancelProfileDeletionCallbacks[ticketId] = callbacks
            }
            if (callbacks.isEmpty()) {
                callbacks.add(callback)
                api.cancelProfileDeletion(userId, ticketId)
            } else {
                callbacks.add(callback)
            }
        }
    }

    override fun checkTickets(callback: BiConsumer<Int, MRGSError?>) {
        MRGSLog.function()
        // The whole check runs on the UI thread; a missing user reports a count of -1 together
        // with error 1010.
        MRGSThreadUtil.runOnUiThread {
            if (currentUserId.isNullOrEmpty()) {
                callback.accept(-1, MRGSError(1010, "User wasn't set."))
            } else {
                val ticketsCount = MGSupport.getInstance().unreadTicketsCount
                callback.accept(ticketsCount, null)
            }
        }
    }

    /**
     * The list is copied and cleared under the lock, so a request made afterwards starts a new api
     * call; the copied callbacks run later on the UI thread.
     */
    override fun onRequestAccountDeletion(ticket: MRGSMyGamesSupportTicket?, error: MRGSError?) {
        synchronized(deleteProfileCallbacks) {
            val callbacks = deleteProfileCallbacks.toList()
            deleteProfileCallbacks.clear()
            MRGSThreadUtil.runOnUiThread { callbacks.forEach { it.accept(ticket, error) } }
        }
    }

    /**
     * An unknown or already drained ticket is ignored; the list is cleared but its key stays.
     */
    override fun onCancelAccountDeletion(ticketId: Long, error: MRGSError?) {
        synchronized(cancelProfileDeletionCallbacks) {
            val callbacks = cancelProfileDeletionCallbacks[ticketId]
            if (callbacks.isNullOrEmpty()) {
                return
            }
            val cachedCallbacks = callbacks.toList()
            callbacks.clear()

            MRGSThreadUtil.runOnUiThread { cachedCallbacks.forEach { it.accept(error) } }
        }
    }

    /**
     * With a custom id of "" and an MRGS id of "42", the result is "42"; with a custom id of
     * "abc", it is "abc".
     */
    val currentUserId: String?
        get() = getCustomUserId()?.takeIf { it.isNotEmpty() } ?: MRGSUsers.getInstance().currentUserId

    /**
     * Resyncs the SDK with currentUserId; while a non-empty custom id is set, the same id is
     * pushed again.
     */
    fun onMrgsUserIdChanged() {
        MGSupport.getInstance().setUserId(currentUserId)
    }

    /**
     * The notification is delivered now if a listener exists, otherwise held until
     * setSupportNotificationListener.
     */
    fun clickOnNotification(notificationData: MRGSMap) {
        sendOrSaveNotificationData(notificationData)
    }

    companion object {
        private const val TAG = "MyGamesSupport"
    }
}
