// Stand-in for the support widget SDK's provider of its push (centrifuge) server's credentials; the stand-in doesn't connect.
package games.my.support

interface MGCentrifugeCredentialProvider {
    fun getCredentials(): Map<String, String>
}
