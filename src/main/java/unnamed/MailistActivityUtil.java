/*
 * Counts how many sub-events of a task event carry contact data for a given account id.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class MailistActivityUtil {
	private static final Logger LOG = Logger
			.create("PeMailistActivityUtil");

	/**
	 * Groups ContactInfo entries by info.id, counting each group and its selected entries, then
	 * returns the count of the group matching accountId, or 0. Example: entries with ids 5, 5 and
	 * 7 and accountId 5 give 2; entries holding other data types are skipped.
	 */
	public static int countMatchingEntries(long accountId, TaskEvent result) {
		if (result.subEvents == null || result.subEvents.size() == 0) {
			return 0;
		}
		List<AccountNotifyInfo> addressAccounts=new ArrayList<AccountNotifyInfo>();
		for(int i=0;i<result.subEvents.size();i++){
			ListEntry entry = (ListEntry) result.subEvents.get(i);
			if(entry.data instanceof ContactInfo){
				ContactInfo info = (ContactInfo) entry.data;
				String address = info.address;
				String addr = info.phoneNumber;
				long acc=info.id;
				if(info.displayName != null){
					String name = info.displayName;
				}
				AccountNotifyInfo account=null;
				Iterator<AccountNotifyInfo> j=addressAccounts.iterator();
				while(j.hasNext()){
					AccountNotifyInfo accountItem=j.next();
					if(accountItem.accountId==info.id){
						account=accountItem;
						break;
					}
				}
				
				if (account != null) {
					account.count++;
					if(info.selected){
						account.importantCount++;
					}
				} else {
					// A new group starts at count 1, with importantCount 1 only when this first
					// entry is selected.
					addressAccounts.add(new AccountNotifyInfo(acc, 1, address, addr,info.selected?1:0));
				}
			}
		}
		AccountNotifyInfo matching=null;
		Iterator<AccountNotifyInfo> j=addressAccounts.iterator();
		while(j.hasNext()){
			AccountNotifyInfo accountItem=j.next();
			if(accountItem.accountId==accountId){
				matching=accountItem;
				break;
			}
		}
		if(matching!=null){
			return matching.count;
		}else{
			return 0;
		}
	}
}
