/*
 * Supplies the credentials both providers share: the device's open UDID and the platform.
 */
package games.my.mrgs.support.internal.common

import games.my.mrgs.MRGSDevice

class CredentialsProvider private constructor() {

    private var openUDID = ""

    init {
        // The field starts empty and is filled when the callback runs; getCredentials reads it on
        // each call, so it picks up the value set later.
        MRGSDevice.getInstance().getOpenUDID { openUDID = it }
    }

    fun getCredentials() = mapOf("open_udid" to openUDID, "platform" to "android")

    companion object {
        @JvmStatic
        fun newProvider() = CredentialsProvider()
    }
}
