/*
 * Carries the support server host the game may choose; it stays null unless set.
 */
package games.my.mrgs.support

class MRGSMyGamesSupportParams {
    var host: String? = null
}
