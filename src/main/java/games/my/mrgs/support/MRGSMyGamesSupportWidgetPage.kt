/*
 * Wraps a widget page path, which makeCustomPath stores exactly as given.
 */
package games.my.mrgs.support

class MRGSMyGamesSupportWidgetPage private constructor(val path: String) {

    companion object {
        @JvmStatic
        fun makeCustomPath(path: String) = MRGSMyGamesSupportWidgetPage(path)
    }
}
