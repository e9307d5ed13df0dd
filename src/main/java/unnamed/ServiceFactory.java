/*
 * Chooses the transport task for a record from its folderId value. Codes 5 and 12 share one task
 * type, as do 19 and 20. Any other value throws IllegalArgumentException naming it, so a new type
 * needs its own case here.
 */
package unnamed;

public class ServiceFactory extends TaskFactory
{
    
    @Override
    public AbstractTransport create(RecordInfo info){
        AbstractTransport comp;
        int type = info.folderId;
        switch(type)
        {
        case 1:
            comp = new FetchMailTask(info);
            break;
        case 6:
            comp = new SendMessageTask(info);
            break;
        case 5:
        case 12:
            comp = new SendMailTask(info);
            break;
        case 16:
            comp =new LoginTask2(info);
            break;
        case 21:
            comp = new SyncTask(info);
            break;
            
        case 19:
        case 20:
            comp = new MailSyncTask(info);
            break;
        default:
            throw new IllegalArgumentException("Not found service type: "+type);
        } 
        
        return comp;
    }
}
