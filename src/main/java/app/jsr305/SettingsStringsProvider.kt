/*
 * Turns a Jsr305Settings into a string array, one entry per configured level.
 */
package app.jsr305

class SettingsStringsProvider(
    private val settings: Jsr305Settings
) : () -> Array<String> {

    override fun invoke(): Array<String> {
        val list = buildList {
            with(settings) {
                add(globalLevel.description)
                migrationLevel?.let { add("under-migration:${it.description}") }
                userDefinedLevels.forEach { (fqName, level) -> add("@$fqName:${level.description}") }
            }
        }

        return list.toTypedArray()
    }
}
