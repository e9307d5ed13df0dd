/*
 * A Logger that writes to the Android log under the PushEmail tag. Plain messages go at debug
 * level, errors at error level and warnings at info level, and each write also calls logSilently.
 */
package unnamed;

import android.util.Log;

import java.io.PrintStream;

public class PushLogger extends Logger {
    private static PrintStream logStream;

    private static boolean debugEnabled = true;

    public PushLogger(String className) {
        super(className);
    }

    @Override
    protected void write(final String message) {
        Log.d("PushEmail", message);
        logSilently(message, null);
    }
    
    @Override
    public void setDebugEnabled (boolean debugEnabled) {
    	// The flag is static, so setting it on any instance changes it for every PushLogger.
    	PushLogger.debugEnabled = debugEnabled;
    }

    @Override
    protected void writeError(final String message) {

        Log.e("PushEmail", message);
        logSilently(message, null);
    }

    @Override
    protected void writeWarn(final String message) {
        Log.i("PushEmail", message);
        logSilently(message, null);
    }

    private static void logSilently(final String message, final Throwable t) {
    }

    @Override
    protected void finalize() {
        // Closes the static stream when any instance is finalized, and swallows any failure so
        // finalization does not throw.
        try {
            super.finalize();
            if (logStream != null) {
                logStream.close();
            }
        } catch (Throwable t) {

        }
    }
}
