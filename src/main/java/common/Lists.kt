package common

/** Lists the Java-facing APIs take. */
object Lists {
  fun <T> of(vararg items: T): ArrayList<T> = arrayListOf(*items)
}
