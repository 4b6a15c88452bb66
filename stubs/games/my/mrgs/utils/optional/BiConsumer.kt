// Stand-in for the MRGS SDK core's callback of two values.
package games.my.mrgs.utils.optional

fun interface BiConsumer<T, U> {
    fun accept(first: T, second: U)
}
