/*
 * Stand-in for the MRGS SDK core's logger: writes to android.util.Log.
 */
package games.my.mrgs

import android.util.Log

object MRGSLog {

    private const val TAG = "MRGS"

    fun function() {
        Log.d(TAG, Throwable().stackTrace[1].methodName)
    }

    fun d(message: String) {
        Log.d(TAG, message)
    }

    fun warning(message: String) {
        Log.w(TAG, message)
    }

    fun error(message: String) {
        Log.e(TAG, message)
    }
}
