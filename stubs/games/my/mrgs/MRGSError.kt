// Stand-in for the MRGS SDK core's error: an optional domain, a code and a message.
package games.my.mrgs

class MRGSError(val domain: String?, val code: Int, val message: String?) {

    constructor(code: Int, message: String?) : this(null, code, message)
}
