package app.misc

object StringUtils {
  /** The system property's value, or "" when it is unset or can't be read. */
  fun getSystemProperty(name: String): String =
      try {
        Class.forName("android.os.SystemProperties")
            .getMethod("get", String::class.java)
            .invoke(null, name) as String
      } catch (e: Exception) {
        ""
      }
}
