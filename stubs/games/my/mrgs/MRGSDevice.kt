// Stand-in for the MRGS SDK core's device info: one random open UDID per process.
package games.my.mrgs

import games.my.mrgs.utils.optional.Consumer
import java.util.UUID

object MRGSDevice {

    private val openUDID = UUID.randomUUID().toString()

    @JvmStatic
    fun getInstance() = this

    fun getOpenUDID(callback: Consumer<String>) = callback.accept(openUDID)
}
