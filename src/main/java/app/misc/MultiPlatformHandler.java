/*
 * Bundles several unrelated callbacks and static helpers. It adjusts a text selection when a
 * handle moves, applies system-bar insets to a view, parses serialized AES-EAX keys into Tink key
 * objects, and reports the device type from system features. The Provider callback is a no-op, and
 * the static methods build strings, build single-entry maps and pass log messages. No instance
 * state is kept; the only shared state written is the top inset in ScreenMetrics.
 */
package app.misc;

import android.content.Context;
import android.view.View;

import androidx.core.graphics.Insets;
import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.WindowInsetsCompat;

import com.google.android.gms.measurement.internal.zzfr;
import com.google.crypto.tink.Key;
import com.google.crypto.tink.SecretKeyAccess;
import com.google.crypto.tink.aead.AesEaxKey;
import com.google.crypto.tink.aead.AesEaxParameters;
import com.google.crypto.tink.internal.KeyParser;
import com.google.crypto.tink.internal.ProtoKeySerialization;
import com.google.crypto.tink.internal.Serialization;
import com.google.crypto.tink.proto.OutputPrefixType;
import com.google.crypto.tink.shaded.protobuf.ExtensionRegistryLite;
import com.google.crypto.tink.shaded.protobuf.InvalidProtocolBufferException;
import com.google.crypto.tink.util.SecretBytes;
import com.google.firebase.inject.Deferred;
import com.google.firebase.inject.Provider;
import com.google.firebase.platforminfo.LibraryVersionComponent;

import java.security.GeneralSecurityException;
import java.security.InvalidAlgorithmParameterException;
import java.util.HashMap;
import java.util.List;

import kotlin.jvm.internal.Intrinsics;

public final class MultiPlatformHandler implements selection.SelectionRule, OnApplyWindowInsetsListener, KeyParser.KeyParsingFunction<Serialization>, LibraryVersionComponent.VersionExtractor<Context>, Deferred.DeferredHandler {

    /**
     * The builder is mutated and its full content returned, with the list rendered by its toString
     * followed by c.
     */
    public static String appendList(StringBuilder builder, List list, char c) {
        builder.append(list);
        builder.append(c);
        return builder.toString();
    }

    /**
     * Returns a new, mutable map holding exactly one entry.
     */
    public static HashMap newClassMap(Class clazz, codec.TypeAdapter value) {
        HashMap map = new HashMap();
        map.put(clazz, value);

        return map;
    }

    public static void logInfo(zzfr logger, String message) {
        logger.zzay().zzk().zza(message);
    }

    // Keeps the previous selection unless the anchor of the moved handle changes
    @Override
    public selection.SelectionRange adjust(selection.SelectionLayout layout) {
        selection.SelectionRange result = layout.previousSelection;
        // Without an earlier selection there is nothing to keep, so the fallback boundary rule
        // builds a range from the layout alone.
        if (result == null) {
            result = selection.SelectionRules.applyBoundary(layout, selection.SelectionRule.Defaults.FallbackBoundary.INSTANCE);
        } else {
            selection.SelectableInfo info = layout.currentInfo;
            boolean isStartHandle = layout.isStartHandle;
            selection.SelectionRange.Anchor previous = result.start;
            selection.SelectionRange.Anchor newEnd = result.end;
            selection.SelectionRange.Anchor updated;
            selection.SelectionRange.Anchor newStart;
            // After this branch, previous holds the old anchor of the moved handle and updated its
            // new anchor; for the end handle the variables are shuffled so the comparison below
            // always checks the handle that moved, while newStart and newEnd form the candidate
            // range.
            if (isStartHandle) {
                updated = selection.SelectionRules.updateAnchor(layout, info, previous);
                newStart = updated;
            } else {
                updated = selection.SelectionRules.updateAnchor(layout, info, newEnd);
                newStart = previous;
                previous = newEnd;
                newEnd = updated;
            }
            if (!Intrinsics.areEqual(updated, previous)) {
                // Because && binds tighter than ||, state 1 always reverses, and state 3 reverses
                // only when start lies after end; for example, state 3 with start offset 10 and
                // end offset 4 gives true.
                boolean reversed = layout.handleState() == 1 || layout.handleState() == 3 && newStart.offset > newEnd.offset;
                result = selection.SelectionRules.normalize(new selection.SelectionRange(newStart, newEnd, reversed), layout);
            }
        }
        // When the moved anchor is unchanged, the earlier range object is returned without
        // normalizing.
        return result;
    }

    @Override
    public void handle(Provider provider) {

    }

    @Override
    public String extract(Context context) {
        // Features are checked in a fixed order and the first match wins, so a device reporting
        // both television and watch gives "tv"; with none of them the result is an empty string.
        return context.getPackageManager().hasSystemFeature("android.hardware.type.television") ? "tv"
                : context.getPackageManager().hasSystemFeature("android.hardware.type.watch") ? "watch"
                : context.getPackageManager().hasSystemFeature("android.hardware.type.automotive") ? "auto"
                : context.getPackageManager().hasSystemFeature("android.hardware.type.embedded") ? "embedded" : "";
    }

    @Override
    public WindowInsetsCompat onApplyWindowInsets(View view, WindowInsetsCompat windowInsets) {
        // Left, right and bottom insets become padding, while the top is left unpadded and
        // published through ScreenMetrics.topInset instead; returning CONSUMED keeps child views
        // from receiving these insets again.
        Intrinsics.checkNotNullParameter(view, "view");
        Insets insets = windowInsets.getInsets(WindowInsetsCompat.Type.systemBars());
        Intrinsics.checkNotNullExpressionValue(insets, "windowInsets.getInsets(W\u2026Compat.Type.systemBars())");
        view.setPadding(insets.left, 0, insets.right, insets.bottom);
        screen.ScreenMetrics.topInset = insets.top;
        return WindowInsetsCompat.CONSUMED;
    }

    @Override
    public Key parseKey(Serialization serialization, SecretKeyAccess access) throws GeneralSecurityException {
        // A serialization of any other class throws ClassCastException here, before the type URL
        // check.
        ProtoKeySerialization protoSerialization = (ProtoKeySerialization) serialization;
        if (!protoSerialization.getTypeUrl().equals("type.googleapis.com/google.crypto.tink.AesEaxKey")) {
            throw new IllegalArgumentException("Wrong type URL in call to AesEaxParameters.parseParameters");
        }
        try {
            // Malformed bytes raise InvalidProtocolBufferException, which the catch below turns
            // into a GeneralSecurityException.
            com.google.crypto.tink.proto.AesEaxKey keyProto = com.google.crypto.tink.proto.AesEaxKey.parseFrom(protoSerialization.getValue(), ExtensionRegistryLite.getEmptyRegistry());
            if (keyProto.getVersion() != 0) {
                throw new GeneralSecurityException("Only version 0 keys are accepted");
            }
            AesEaxParameters.Variant variant = AesEaxParameters.Variant.NO_PREFIX;
            int size = keyProto.getKeyValue().size();
            // Key sizes are counted in bytes, so only 16, 24 or 32 bytes are accepted, matching
            // the AES key lengths.
            if (size != 16 && size != 24 && size != 32) {
                throw new InvalidAlgorithmParameterException(String.format("Invalid key size %d; only 16-byte, 24-byte and 32-byte AES keys are supported",
                        Integer.valueOf(size)));
            }
            Integer keySize = size;
            int iv = keyProto.getParams().getIvSize();
            // Only 12-byte or 16-byte IVs pass; any other size stops parsing before parameters are
            // built.
            if (iv != 12 && iv != 16) {
                throw new GeneralSecurityException(String.format("Invalid IV size in bytes %d; acceptable values have 12 or 16 bytes",
                        Integer.valueOf(iv)));
            }
            Integer ivSize = iv;
            // The tag size is not read from the key data; it is always 16 bytes.
            Integer tagSize = 16;
            OutputPrefixType prefixType = protoSerialization.getOutputPrefixType();
            // Map the serialized output prefix type onto the parameters' variant
            int ordinal = prefixType.ordinal();
            // Ordinal 1 selects TINK, ordinals 2 and 4 both select CRUNCHY, ordinal 3 keeps
            // NO_PREFIX and any other ordinal, including 0, throws.
            if (ordinal != 1) {
                if (ordinal != 2) {
                    if (ordinal != 3) {
                        if (ordinal != 4) {
                            throw new GeneralSecurityException("Unable to parse OutputPrefixType: " + prefixType.getNumber());
                        }
                        variant = AesEaxParameters.Variant.CRUNCHY;
                    }
                } else {
                    variant = AesEaxParameters.Variant.CRUNCHY;
                }
            } else {
                variant = AesEaxParameters.Variant.TINK;
            }
            if (keySize == null) {
                throw new GeneralSecurityException("Key size is not set");
            }
            if (ivSize == null) {
                throw new GeneralSecurityException("IV size is not set");
            }
            if (tagSize == null) {
                throw new GeneralSecurityException("Tag size is not set");
            }
            AesEaxParameters parameters = AesEaxParameters.builder().setKeySizeBytes(keySize).setIvSizeBytes(ivSize).setTagSizeBytes(tagSize).setVariant(variant).build();
            AesEaxKey.Builder builder = AesEaxKey.builder();
            builder.setParameters(parameters);
            byte[] keyBytes = keyProto.getKeyValue().toByteArray();
            // SecretKeyAccess.requireAccess rejects a null access token, so key bytes are only
            // copied when the caller holds secret access.
            builder.setKeyBytes(SecretBytes.copyFrom(keyBytes, SecretKeyAccess.requireAccess(access)));
            // The id requirement comes straight from the serialization and may be null.
            builder.setIdRequirement(protoSerialization.getIdRequirementOrNull());
            return builder.build();
        } catch (InvalidProtocolBufferException e) {
            throw new GeneralSecurityException("Parsing AesEaxcKey failed");
        }
    }

    /**
     * Only 1 and 2 have names; every other value returns the literal text "null", not a null
     * reference.
     */
    public static String wrapModeName(final int value) {
        if (value == 1) {
            return "Wrap";
        }
        return value == 2 ? "Expand" : "null";
    }
}
