// Stand-in for the MRGS SDK core's public thread helper.
package games.my.mrgs.utils

import games.my.mrgs.internal.utils.ThreadUtils

object MRGSThreadUtil {

    @JvmStatic
    fun runOnUiThread(runnable: Runnable) = ThreadUtils.runOnUiThread(runnable)
}
