package unnamed;

/**
 * Base of the app's loggers. create() gives a PushLogger; each call names a tag and a message.
 */
public abstract class Logger {

    protected final String className;

    protected Logger(String className) {
        this.className = className;
    }

    public static Logger create(String className) {
        return new PushLogger(className);
    }

    public static Logger getLogger(String className) {
        return create(className);
    }

    public void info(String tag, String message) {
        write(format(tag, message));
    }

    public void warn(String tag, String message) {
        writeWarn(format(tag, message));
    }

    public void error(String tag, String message) {
        writeError(format(tag, message));
    }

    private String format(String tag, String message) {
        return className + "/" + tag + ": " + message;
    }

    public abstract void setDebugEnabled(boolean debugEnabled);

    protected abstract void write(String message);

    protected abstract void writeError(String message);

    protected abstract void writeWarn(String message);
}
