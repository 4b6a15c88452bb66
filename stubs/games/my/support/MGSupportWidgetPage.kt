// Stand-in for the support widget SDK's page: a path on the widget host.
package games.my.support

class MGSupportWidgetPage private constructor(val path: String) {

    companion object {
        @JvmStatic
        fun makeCustomPath(path: String) = MGSupportWidgetPage(path)
    }
}
