/*
 * Tests two parts of MultiPlatformHandler on Robolectric. extract names the device type from the
 * package manager's system features, in a fixed order of precedence. parseKey turns a Tink
 * ProtoKeySerialization into an AesEaxKey. The key helper builds a valid serialization by default,
 * so each parseKey test changes a single input and checks that parseKey rejects it or maps it.
 */
package app.misc

import android.view.View
import androidx.core.graphics.Insets
import androidx.core.view.WindowInsetsCompat
import com.google.crypto.tink.InsecureSecretKeyAccess
import com.google.crypto.tink.aead.AesEaxKey
import com.google.crypto.tink.aead.AesEaxParameters
import com.google.crypto.tink.internal.ProtoKeySerialization
import com.google.crypto.tink.proto.AesEaxParams
import com.google.crypto.tink.proto.KeyData
import com.google.crypto.tink.proto.OutputPrefixType
import com.google.crypto.tink.shaded.protobuf.ByteString
import java.security.GeneralSecurityException
import java.security.InvalidAlgorithmParameterException
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertThrows
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import com.google.crypto.tink.proto.AesEaxKey as AesEaxKeyProto

@RunWith(RobolectricTestRunner::class)
class MultiPlatformHandlerTest {
    /**
     * One handler is shared by all the tests in this class.
     */
    private val handler = MultiPlatformHandler()

    @Test
    fun extractNamesTheFirstDeviceTypeInOrder() {
        val context = RuntimeEnvironment.getApplication()
        val features = listOf("television" to "tv", "watch" to "watch", "automotive" to "auto", "embedded" to "embedded")
        // All four features start on, so each check sees every feature still ranked below the
        // current one.
        features.forEach { shadowOf(context.packageManager).setSystemFeature("android.hardware.type.${it.first}", true) }
        // Turning features off in turn shows the precedence: tv, then watch, then auto, then
        // embedded.
        for ((feature, name) in features) {
            assertEquals(name, handler.extract(context))
            shadowOf(context.packageManager).setSystemFeature("android.hardware.type.$feature", false)
        }
        // With no device-type feature, extract returns an empty string.
        assertEquals("", handler.extract(context))
    }

    /**
     * The defaults are the AES-EAX type URL, the TINK prefix, a 16-byte key, a 16-byte IV and
     * version 0. Every prefix but RAW carries ID requirement 42.
     */
    private fun key(
        prefix: OutputPrefixType = OutputPrefixType.TINK,
        keySize: Int = 16,
        ivSize: Int = 16,
        version: Int = 0,
        typeUrl: String = "type.googleapis.com/google.crypto.tink.AesEaxKey",
        value: ByteString = AesEaxKeyProto.newBuilder().setVersion(version).setKeyValue(ByteString.copyFrom(ByteArray(keySize)))
            .setParams(AesEaxParams.newBuilder().setIvSize(ivSize)).build().toByteString()
    ) = handler.parseKey(
        ProtoKeySerialization.create(typeUrl, value, KeyData.KeyMaterialType.SYMMETRIC, prefix,
            if (prefix == OutputPrefixType.RAW) null else 42),
        InsecureSecretKeyAccess.get()
    ) as AesEaxKey

    @Test
    fun parseKeyMapsEachPrefixTypeToItsVariant() {
        val tink = key(OutputPrefixType.TINK, keySize = 32, ivSize = 12)
        assertEquals(AesEaxParameters.Variant.TINK, tink.parameters.variant)
        // Key and IV sizes come from the serialization, and the tag size is 16 bytes.
        assertEquals(listOf(32, 12, 16), listOf(tink.parameters.keySizeBytes, tink.parameters.ivSizeBytes, tink.parameters.tagSizeBytes))
        assertEquals(42, tink.idRequirementOrNull)
        // LEGACY and CRUNCHY both map to the CRUNCHY variant, and RAW maps to NO_PREFIX.
        assertEquals(AesEaxParameters.Variant.CRUNCHY, key(OutputPrefixType.LEGACY).parameters.variant)
        assertEquals(AesEaxParameters.Variant.NO_PREFIX, key(OutputPrefixType.RAW).parameters.variant)
        assertEquals(AesEaxParameters.Variant.CRUNCHY, key(OutputPrefixType.CRUNCHY).parameters.variant)
    }

    @Test
    fun parseKeyRejectsAnUnknownPrefixType() {
        val error = assertThrows(GeneralSecurityException::class.java) { key(OutputPrefixType.UNKNOWN_PREFIX) }
        // The message carries the prefix type's number, 0.
        assertEquals("Unable to parse OutputPrefixType: 0", error.message)
    }

    @Test
    fun parseKeyRejectsAnotherTypeUrl() {
        // A different type URL is refused with IllegalArgumentException rather than
        // GeneralSecurityException.
        assertThrows(IllegalArgumentException::class.java) { key(typeUrl = "type.googleapis.com/google.crypto.tink.AesGcmKey") }
    }

    @Test
    fun parseKeyAcceptsOnlyVersion0() {
        val error = assertThrows(GeneralSecurityException::class.java) { key(version = 1) }
        assertEquals("Only version 0 keys are accepted", error.message)
    }

    @Test
    fun parseKeyRejectsAKeySizeOtherThan16Or24Or32() {
        // The sizes accepted are 16, 24 or 32 bytes; 20 fails.
        assertThrows(InvalidAlgorithmParameterException::class.java) { key(keySize = 20) }
    }

    @Test
    fun parseKeyRejectsAnIvSizeOtherThan12Or16() {
        val error = assertThrows(GeneralSecurityException::class.java) { key(ivSize = 8) }
        // 8 bytes is outside the accepted 12 or 16.
        assertEquals("Invalid IV size in bytes 8; acceptable values have 12 or 16 bytes", error.message)
    }

    @Test
    fun parseKeyRejectsBytesThatAreNoKey() {
        // Two bytes that don't parse as a key message are rejected with the message below.
        val error = assertThrows(GeneralSecurityException::class.java) { key(value = ByteString.copyFrom(byteArrayOf(0x0a, 0x7f))) }
        assertEquals("Parsing AesEaxcKey failed", error.message)
    }
}
