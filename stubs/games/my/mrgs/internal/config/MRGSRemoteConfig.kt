// Stand-in for the MRGS SDK core's remote config: latestConfig is null until one is set, as before the first fetch.
package games.my.mrgs.internal.config

object MRGSRemoteConfig {

    var latestConfig: Config? = null

    @JvmStatic
    fun getInstance() = this

    class Config(val isSupportCentrifugeEnable: Boolean, private val restAttemptsOnSubscribe: Boolean) {
        fun canRestAttemptsOnSubscribe() = restAttemptsOnSubscribe
    }
}
