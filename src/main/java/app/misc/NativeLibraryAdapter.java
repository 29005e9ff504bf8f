/*
 * Holds Compose, logging, flag and selection helpers together with two callbacks. Its JSON parser
 * reads one object into a Crashlytics build-id mapping for a native library architecture, and its
 * version extractor reports the app's minimum SDK version. The selection rule always applies the
 * default boundary and ignores any earlier selection.
 */
package app.misc;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.util.JsonReader;

import androidx.compose.foundation.layout.VerticalAlignElement;
import androidx.compose.ui.Alignment;
import androidx.compose.ui.Modifier;

import com.google.android.gms.measurement.internal.zzfr;
import com.google.firebase.crashlytics.internal.model.CrashlyticsReport;
import com.google.firebase.platforminfo.LibraryVersionComponent;

import java.io.IOException;

import kotlin.jvm.internal.Intrinsics;

public final class NativeLibraryAdapter implements selection.SelectionRule, LibraryVersionComponent.VersionExtractor<Context>, report.ReportJsonTransform.ObjectParser {

    public static Modifier applyVerticalAlign(Modifier modifier) {
        // The centering element is added after whatever the given modifier already contains.
        return modifier.then(new VerticalAlignElement(Alignment.Companion.getCenterVertically()));
    }

    public static void logDebug(zzfr logger, String message) {
        logger.zzay().zzd().zza(message);
    }

    public static boolean checkFlag(flags.FlagStore.Reader source, int key, String message) {
        Boolean flag = source.get(key);
        // A null flag throws with the given message here, before unboxing could throw a bare
        // NullPointerException.
        Intrinsics.checkNotNullExpressionValue(flag, message);
        return flag;
    }

    @Override
    public selection.SelectionRange adjust(selection.SelectionLayout layout) {
        return selection.SelectionRules.applyBoundary(layout, selection.SelectionRule.Defaults.DefaultBoundary.INSTANCE);
    }

    @Override
    public Object parse(JsonReader reader) throws IOException {
        // The reader must be positioned at an object start; keys other than the three known ones
        // are skipped, and a repeated key keeps its last value.
        reader.beginObject();
        String libraryName = null;
        String arch = null;
        String name = null;
        String buildId = null;
        while (reader.hasNext()) {
            name = reader.nextName();
            switch (name) {
                case "libraryName":
                    libraryName = reader.nextString();
                    if (libraryName == null) {
                        throw new NullPointerException("Null libraryName");
                    }
                    break;
                case "arch":
                    arch = reader.nextString();
                    if (arch == null) {
                        throw new NullPointerException("Null arch");
                    }
                    break;
                case "buildId":
                    buildId = reader.nextString();
                    if (buildId == null) {
                        throw new NullPointerException("Null buildId");
                    }
                    break;
                default:
                    reader.skipValue();
                    break;
            }
        }
        reader.endObject();
        // Collect the names of all required properties that were not present
        String str = "";
        if (arch == null) {
            str = str.concat(" arch");
        }
        if (libraryName == null) {
            str = str.concat(" libraryName");
        }
        if (buildId == null) {
            str = str.concat(" buildId");
        }
        // Each missing field adds its name with a leading space; for example, missing arch and
        // buildId gives "Missing required properties: arch buildId".
        if (str.isEmpty()) {
            return CrashlyticsReport.ApplicationExitInfo.BuildIdMappingForArch.builder().setArch(arch).setLibraryName(libraryName).setBuildId(buildId).build();
        }
        throw new IllegalStateException("Missing required properties:".concat(str));
    }

    @Override
    public String extract(Context context) {
        ApplicationInfo applicationInfo = context.getApplicationInfo();
        // The minimum SDK is returned as decimal text, so 21 becomes "21"; without application
        // info the result is empty.
        return applicationInfo != null ? String.valueOf(applicationInfo.minSdkVersion) : "";
    }
}
