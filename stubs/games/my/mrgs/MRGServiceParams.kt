// Stand-in for the MRGS SDK core's service parameters.
package games.my.mrgs

class MRGServiceParams(val isDebuggable: Boolean)
