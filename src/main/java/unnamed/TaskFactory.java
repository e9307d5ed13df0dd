package unnamed;

/**
 * Creates a transport for the given record.
 */
public abstract class TaskFactory {
    /**
     * Subclasses decide which transport to build for each record.
     */
    public abstract AbstractTransport create(RecordInfo info);
}
