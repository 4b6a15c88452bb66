// Stand-in for the support widget SDK's start parameters; the host is DEFAULT_HOST until set.
package games.my.support

class MGSupportParams {

    var debuggable = false
    var centrifugeEnabled = true
    var canResetConnectionAttemptsToCentrifuge = false
    var host = DEFAULT_HOST
        private set

    fun setHost(host: String) {
        this.host = host
    }

    companion object {
        const val DEFAULT_HOST = "https://support.example.com"
    }
}
