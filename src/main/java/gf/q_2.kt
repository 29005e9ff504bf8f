package gf

/** The obfuscated name of a three-argument callback (kotlin's Function3): f is its invoke. */
class q_2(private val callback: (String, String, String) -> Unit) {
  fun f(first: String, second: String, third: String) = callback(first, second, third)
}
