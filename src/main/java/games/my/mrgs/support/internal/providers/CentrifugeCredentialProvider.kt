/*
 * Adds the project and current user to the shared credentials for the widget SDK's push server.
 */
package games.my.mrgs.support.internal.providers

import games.my.mrgs.support.internal.common.CredentialsProvider
import games.my.support.MGCentrifugeCredentialProvider

class CentrifugeCredentialProvider(private val projectId: String, private val userId: () -> String?, private val credentialsProvider: CredentialsProvider) : MGCentrifugeCredentialProvider {

    /**
     * On a duplicate key, the right-hand map wins; userId is evaluated on each call, so the
     * current user is used, and null becomes "".
     */
    override fun getCredentials() = credentialsProvider.getCredentials() + mapOf("project_id" to projectId, "user_id" to userId().orEmpty())
}
