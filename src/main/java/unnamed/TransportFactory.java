/*
 * Chooses a TaskFactory from the protocol number in task.source.count and delegates creation of
 * the transport to it.
 */
package unnamed;

/**
 * 传送任务的工厂类。
 * 
 */
public class TransportFactory extends TaskFactory {

    private static final Logger TAG =
        Logger.create("TransportFactory");

    @Override
    public AbstractTransport create(RecordInfo task) {
        int protocalId = task.source.count;
        TaskFactory factory = null;

        // Values 4 and 5 both use JobTypeFactory; any value outside 3 to 5 throws
        // IllegalArgumentException naming the value.
        switch (protocalId) {
            case 3:
                break;

            case 4:
            case 5:
                factory = new JobTypeFactory();
                break;
            default:
                throw new IllegalArgumentException("Not found protocol type: "
                    + protocalId);
        }

        return factory.create(task);
    }


}
