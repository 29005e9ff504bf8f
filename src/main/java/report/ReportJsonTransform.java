package report;

import android.util.JsonReader;

import com.google.firebase.encoders.DataEncoder;
import com.google.firebase.encoders.json.JsonDataEncoderBuilder;

import java.io.IOException;

/**
 * Crashlytics' report JSON transform is internal to its library; this holds the two members the
 * app's parsers use: the JSON encoder (null values left out) and the parser interface for one
 * JSON object.
 */
public final class ReportJsonTransform {
    public static final DataEncoder encoder = new JsonDataEncoderBuilder().ignoreNullValues(true).build();

    public interface ObjectParser<T> {
        T parse(JsonReader reader) throws IOException;
    }
}
