/*
 * Picks a transport by the account's source count: 4 delegates to ServiceFactory and 5 to
 * ServiceTypeFactory, which then picks by folder id. Any other value throws
 * IllegalArgumentException naming it.
 */
package unnamed;

public class JobTypeFactory extends TransportFactory {

    private final static Logger logger = Logger.create("SdTransportFactory");

    @Override
    public AbstractTransport create(RecordInfo account) {
        int jobType = account.source.count;

        switch (jobType) {

            case 4:
                return new ServiceFactory().create(account);

            case 5:
                return new ServiceTypeFactory().create(account);

            default:
                throw new IllegalArgumentException("Not found job type: " + jobType);

        }
    }
}
