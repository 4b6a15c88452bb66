// Stand-in for the MRGS SDK core's host: the url of the support server.
package games.my.mrgs.internal

class MRGSHost(val url: String)
