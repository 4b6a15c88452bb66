// Stand-in for the MRGS SDK core's thread helper: runs at once on the main thread, else posts to it.
package games.my.mrgs.internal.utils

import android.os.Handler
import android.os.Looper

object ThreadUtils {

    @JvmStatic
    fun runOnUiThread(runnable: Runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) runnable.run() else Handler(Looper.getMainLooper()).post(runnable)
    }
}
