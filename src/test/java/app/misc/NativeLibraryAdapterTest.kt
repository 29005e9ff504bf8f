/*
 * Checks NativeLibraryAdapter.parse on JSON read through android.util.JsonReader, run under
 * Robolectric so that Android class works. A complete object becomes a BuildIdMappingForArch
 * whatever order its keys come in, and an object lacking required keys fails with one
 * IllegalStateException.
 */
package app.misc

import android.util.JsonReader
import com.google.firebase.crashlytics.internal.model.CrashlyticsReport
import java.io.StringReader
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class NativeLibraryAdapterTest {
    private fun parse(json: String) = NativeLibraryAdapter().parse(JsonReader(StringReader(json)))

    @Test
    fun parseBuildsTheMappingAndSkipsUnknownKeys() {
        val mapping = parse("""{"buildId":"b1","extra":[1,2],"arch":"arm64","libraryName":"libapp.so"}""")
            as CrashlyticsReport.ApplicationExitInfo.BuildIdMappingForArch
        assertEquals("arm64", mapping.arch)
        assertEquals("libapp.so", mapping.libraryName)
        assertEquals("b1", mapping.buildId)
    }

    @Test
    fun parseNamesEveryMissingProperty() {
        val error = assertThrows(IllegalStateException::class.java) { parse("""{"libraryName":"libapp.so"}""") }
        // The message names both absent keys, arch and buildId, rather than only the first one it
        // finds missing.
        assertEquals("Missing required properties: arch buildId", error.message)
    }
}
