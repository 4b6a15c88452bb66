// Stand-in for the support widget SDK's error: a code from MGSupportErrors and a message.
package games.my.support

class MGException(val code: Int, message: String) : Exception(message)
