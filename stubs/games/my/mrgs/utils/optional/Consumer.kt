// Stand-in for the MRGS SDK core's callback of one value.
package games.my.mrgs.utils.optional

fun interface Consumer<T> {
    fun accept(value: T)
}
