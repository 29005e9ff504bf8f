package collections

/** Picks from lists. */
object CollectionUtils {
  /** The first element; the list must not be empty. */
  @JvmStatic fun <T> pick(list: List<T>): T = list.first()
}
