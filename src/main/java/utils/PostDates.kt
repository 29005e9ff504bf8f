package utils

import app.misc.CartUtils
import java.text.SimpleDateFormat
import java.util.Locale

/** The date as the pattern shows it; the date as it came when it can't be read. */
fun CartUtils.formatDate(date: String?, pattern: String): String =
    try {
      val parsed = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US).parse(date!!)!!
      SimpleDateFormat(pattern, Locale.getDefault()).format(parsed)
    } catch (e: Exception) {
      date ?: ""
    }

/**
 * The site's (PHP) date format as a SimpleDateFormat pattern: "F j, Y" gives "MMMM d, yyyy". Other
 * letters are quoted, a backslash quotes the next one, and S (the English ordinal suffix) is left out.
 */
fun CartUtils.javaDateFormat(format: String): String {
  val letters = mapOf(
      'd' to "dd", 'D' to "EEE", 'j' to "d", 'l' to "EEEE", 'N' to "u", 'z' to "D", 'W' to "w",
      'F' to "MMMM", 'm' to "MM", 'M' to "MMM", 'n' to "M", 'Y' to "yyyy", 'o' to "yyyy", 'y' to "yy",
      'a' to "a", 'A' to "a", 'g' to "h", 'G' to "H", 'h' to "hh", 'H' to "HH", 'i' to "mm", 's' to "ss",
      'v' to "SSS", 'e' to "zzzz", 'T' to "z", 'O' to "Z", 'P' to "XXX", 'S' to "")
  val out = StringBuilder()
  var i = 0
  while (i < format.length) {
    val c = format[i]
    val quoted = c == '\\' && i + 1 < format.length
    val literal = if (quoted) format[++i] else c
    val mapped = if (quoted) null else letters[literal]
    when {
      mapped != null -> out.append(mapped)
      literal == '\'' -> out.append("''")
      literal.isLetter() -> out.append('\'').append(literal).append('\'')
      else -> out.append(literal)
    }
    i++
  }
  return out.toString()
}
