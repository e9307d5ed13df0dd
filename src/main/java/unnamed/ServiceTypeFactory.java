/*
 * Builds a transport from the account's folder id: 2 gives a MailFetchTask, 16 gives a LoginTask,
 * and any other value throws IllegalArgumentException naming it.
 */
package unnamed;

public class ServiceTypeFactory extends TransportFactory {

    @Override
    public AbstractTransport create(RecordInfo account) {
        int serviceType = account.folderId;

        switch (serviceType) {

            case 2:
                return new MailFetchTask(account);

            case 16:
                return new LoginTask(account);

            default:
                throw new IllegalArgumentException("Not found service type: " + serviceType);

        }
    }
}
