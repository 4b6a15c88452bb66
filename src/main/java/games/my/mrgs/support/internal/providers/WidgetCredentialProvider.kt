/*
 * Adds the project, the current user and the auth code of the config being shown to the shared
 * credentials that the widget url carries.
 */
package games.my.mrgs.support.internal.providers

import android.content.Context
import games.my.mrgs.support.MRGSMyGamesSupportWidgetConfig
import games.my.mrgs.support.internal.common.CredentialsProvider
import games.my.support.MGWidgetCredentialProvider

class WidgetCredentialProvider(context: Context, private val projectId: String, private val userId: () -> String?, private val credentialsProvider: CredentialsProvider) : MGWidgetCredentialProvider {

    /**
     * Stays null until setWidgetConfig is called, and getCredentials then sends an empty
     * auth_code.
     */
    private var widgetConfig: MRGSMyGamesSupportWidgetConfig? = null

    fun setWidgetConfig(config: MRGSMyGamesSupportWidgetConfig) {
        widgetConfig = config
    }

    /**
     * Evaluated at each call, so the latest config and user are used; with auth code code7 and
     * user 42, the url gets auth_code=code7 and user_id=42.
     */
    override fun getCredentials() = credentialsProvider.getCredentials() +
            mapOf("project_id" to projectId, "user_id" to userId().orEmpty(), "auth_code" to widgetConfig?.authCode.orEmpty())
}
