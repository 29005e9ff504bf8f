package qc;

import java.io.File;

/**
 * Crashlytics' report-with-session-id, internal to its library, with the two members the enqueue
 * continuation (app.cart.ui.ListEventHandler.then) reads: the report's session id (c) and the file
 * it was read from (b).
 */
public final class z_2 {
    private final String sessionId;
    private final File reportFile;

    public z_2(String sessionId, File reportFile) {
        this.sessionId = sessionId;
        this.reportFile = reportFile;
    }

    public String c() {
        return sessionId;
    }

    public File b() {
        return reportFile;
    }
}
