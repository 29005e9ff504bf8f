/*
 * Runtime-retained, documented marker annotation applicable only to classes; it has no members.
 */
package app.annotation

@MustBeDocumented
@Target(AnnotationTarget.CLASS)
@Retention(AnnotationRetention.RUNTIME)
annotation class TypeNullabilityMarker
