/*
 * Maps an int service type to a newly built BaseService subclass, each given the same context,
 * record info and callback; the type itself is not passed on, so a service knows only what info
 * carries.
 */
package unnamed;

import android.content.Context;

public class ServiceFactory2 {
    private static final Logger logger = Logger.create("ServiceFactory");

    /**
     * Builds a new service for each call. Types 1 to 7, 12, 14 and 16 to 21 are supported.
     * Any other value, including 0 and negatives, throws IllegalArgumentException.
     */
    public static BaseService createService(final Context context, int serviceType, RecordInfo info, TaskCallback callback) {
        BaseService service;
        // Types 1–7, 12 and 14 are matched here; every other value falls through to the nested
        // switch below.
        switch (serviceType) {
            case 1: {
                service = new MailFetchService(context, info, callback);
                break;
            }

            case 2: {
                service = new SendMailOperation(context, info, callback);
                break;
            }

            case 3: {
                service = new ReadFlagTask(context, info, callback);
                break;
            }

            case 4: {
                service = new ServiceCallback(context, info, callback);
                break;
            }


            case 6: {
                service = new AttachmentDownloader(context, info, callback);
                break;
            }

            case 7: {
                service = new EventRecordSender(context, info, callback);
                break;
            }

            // 5 (the account's headers after registration) logs in and fetches the folders as 12.
            case 5:
            case 12: {
                service = new FolderListFetcher(context, info, callback);
                break;
            }

            case 14: {
                service = new FetchMailBodyTask(context, info, callback);
                break;
            }

            default: {
                // Reached only for values not matched above: 19 builds SetFlagsTask, while 13 or
                // 15 reach the inner default and throw.
                switch (serviceType) {
                    case 16:
                    // 16 and 17 build the same class with the same arguments, so the service
                    // cannot tell the two apart by type.
                    case 17: {
                        service = new LoginOrCheckService(context, info, callback);
                        break;
                    }

                    case 18: {
                        service = new NoopEventHandler(context, info, callback);
                        break;
                    }

                    case 19: {
                        service = new SetFlagsTask(context, info, callback);
                        break;
                    }

                    case 20: {
                        service = new MailSyncOperation(context, info, callback);
                        break;
                    }


                    case 21: {
                        service = new PushService(context, info, callback);
                        break;
                    }

                    default: {
                        // The message carries the value, e.g. "Not found service type: 8".
                        throw new IllegalArgumentException("Not found service type: " + serviceType);
                    }
                }

            }
        }

        // Never null: every branch either assigns a new service or throws.
        return service;
    }
}
