/*
 * Stand-in for the MRGS SDK core's remote config: latestConfig stays null until a config is set,
 * as before the first fetch.
 */
package games.my.mrgs.internal.config

class MRGSRemoteConfig private constructor() {

    var latestConfig: Config? = null

    class Config(val isSupportCentrifugeEnable: Boolean, private val restAttemptsOnSubscribe: Boolean) {
        fun canRestAttemptsOnSubscribe() = restAttemptsOnSubscribe
    }

    companion object {
        private val instance = MRGSRemoteConfig()

        @JvmStatic
        fun getInstance() = instance
    }
}
