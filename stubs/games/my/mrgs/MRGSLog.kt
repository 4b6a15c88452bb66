// Stand-in for the MRGS SDK core's logger: writes to android.util.Log.
package games.my.mrgs

import android.util.Log

object MRGSLog {

    fun function() = d(Throwable().stackTrace[1].methodName)

    fun d(message: String) = Log.d("MRGS", message)

    fun warning(message: String) = Log.w("MRGS", message)

    fun error(message: String) = Log.e("MRGS", message)
}
