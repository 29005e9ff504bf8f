/*
 * A singleton predicate that takes any non-null value and returns false.
 */
package app.jsr305

object AlwaysFalseFunction : (Any) -> Boolean {
    override fun invoke(elem: Any): Boolean {
        return false
    }
}
