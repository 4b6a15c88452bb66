// Stand-in for the support widget SDK's provider of the credentials that the widget url carries.
package games.my.support

interface MGWidgetCredentialProvider {
    fun getCredentials(): Map<String, String>
}
