package data;

/**
 * The shared instance screen.ScreenMetrics hands out; the measures themselves are its static
 * fields.
 */
public final class MetricsStore {
}
