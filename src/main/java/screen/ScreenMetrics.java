package screen;

/**
 * Screen measures shared across the app. MainActivity's insets handler stores the top (status
 * bar) inset here for the screens that pad themselves below it.
 */
public final class ScreenMetrics {
    public static int topInset;
}
