// Stand-in for the support widget SDK's error codes.
package games.my.support

enum class MGSupportErrors(val code: Int) {
    NOT_INITIALIZED(1),
    WEB_VIEW_ERROR(2)
}
