/*
 * Stand-in for the support widget SDK's provider of the credentials for its push (centrifuge)
 * server, which this stand-in doesn't connect to.
 */
package games.my.support

interface MGCentrifugeCredentialProvider {
    fun getCredentials(): Map<String, String>
}
