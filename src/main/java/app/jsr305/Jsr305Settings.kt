/*
 * Holds a global report level, an optional migration level and per-annotation levels, and compares
 * settings by value. allIgnore is computed once at construction from the first two levels.
 */
package app.jsr305

import kotlin.reflect.jvm.internal.impl.load.java.ReportLevel
import kotlin.reflect.jvm.internal.impl.name.FqName

class Jsr305Settings(
    val globalLevel: ReportLevel,
    val migrationLevel: ReportLevel?,
    val userDefinedLevels: Map<FqName, ReportLevel> = emptyMap()
) {
    /**
     * True only when both levels are IGNORE; a null migrationLevel makes it false, and
     * userDefinedLevels never affect it.
     */
    val allIgnore: Boolean = globalLevel == ReportLevel.IGNORE && migrationLevel == ReportLevel.IGNORE

    init {
        lazy(SettingsStringsProvider(this))
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is Jsr305Settings) return false

        if (globalLevel != other.globalLevel) return false
        if (migrationLevel != other.migrationLevel) return false
        if (userDefinedLevels != other.userDefinedLevels) return false

        return true
    }

    /**
     * Combines the three constructor properties with the usual 31 multiplier, so equal settings
     * hash equally; a null migrationLevel adds 0.
     */
    override fun hashCode(): Int {
        var result = globalLevel.hashCode()
        result = 31 * result + (migrationLevel?.hashCode() ?: 0)
        result = 31 * result + userDefinedLevels.hashCode()
        return result
    }

    override fun toString(): String {
        return "Jsr305Settings(globalLevel=$globalLevel, migrationLevel=$migrationLevel, " +
                "userDefinedLevelForSpecificAnnotation=$userDefinedLevels)"
    }
}
