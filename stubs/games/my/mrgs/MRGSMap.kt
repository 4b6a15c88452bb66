// Stand-in for the MRGS SDK core's map, as push notifications deliver their data.
package games.my.mrgs

class MRGSMap : HashMap<String, Any?>()
