package games.my.mrgs.support

/**
 * A page of the support widget, given by its path on the widget host.
 */
class MRGSMyGamesSupportWidgetPage private constructor(val path: String) {

    companion object {
        @JvmStatic
        fun makeCustomPath(path: String) = MRGSMyGamesSupportWidgetPage(path)
    }
}
