package report;

import android.util.JsonReader;

import java.io.IOException;

/**
 * Crashlytics' report JSON transform keeps its parser interface for one JSON object internal to
 * its library; this holds it for the app's parsers.
 */
public final class ReportJsonTransform {
    public interface ObjectParser<T> {
        T parse(JsonReader reader) throws IOException;
    }
}
