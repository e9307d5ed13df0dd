/*
 * Background pass over a composer's recipients that builds a contact record for each valid email
 * address. Each record gets a display name, pinyin, avatar and the email in a nested item.
 * Recipients that have a contact id in the account group are collected for updateContactDates; the
 * rest go to removeOldContacts. The two lists are sent in batches so neither call receives an
 * unbounded list.
 */
package unnamed;

import com.synolor.pehd.activity.PeComposerActivity;

import java.util.ArrayList;
import java.util.List;

public class RecipientLookupThread extends Thread {
    final PeComposerActivity activity;
    private EmailAddress[] recipients;
    private ContactDbUtil contactDb;
    private long groupId;

    public RecipientLookupThread(PeComposerActivity activity, EmailAddress[] recipients) {
        super();
        this.activity = activity;
        this.recipients = recipients;
        contactDb = ContactDbUtil.getInstance();
        // The group id is read once, on the constructing thread, and used for every lookup and
        // batch.
        groupId = AccountUtil.getGroupId(PeComposerActivity.getAppContext(activity));
    }

    @Override
    public void run() {
        List existingContacts = new ArrayList();
        long now = System.currentTimeMillis();
        List unmatchedContacts = new ArrayList();

        for (EmailAddress address : recipients) {
            String email = address.getAddress();
            // Addresses failing TextHelper.isEmail are skipped entirely, so they produce no
            // record.
            if (!TextHelper.isEmail(email)) continue;

            String displayName = address.getPersonal();
            // With no personal name, "a@b" gives "a". A personal name that itself holds "@" is cut
            // at its last "@". If the email had no "@", displayName stays null.
            if (displayName == null) {
                if (email.contains("@")) {
                    displayName = email.substring(0, email.lastIndexOf("@"));
                }
            } else if (displayName.contains("@")) {
                displayName = displayName.substring(0, displayName.lastIndexOf("@"));
            }

            // The nested FolderItem carries the email address; the record itself carries name,
            // pinyin and avatar.
            MessageRecord record = new MessageRecord();
            FolderItem attachment = new FolderItem(record);
            record.attachments.add(attachment);

            record.messageId = displayName;
            record.readFlag = 1;
            // Every record in this pass shares one timestamp, taken before the loop.
            record.timestamp = now;
            record.sender = ContactUtils.toPinyin(displayName);
            record.priority = 101;
            record.subject = contactDb.loadAvatar(displayName, email);

            attachment.name = email;
            attachment.position = 0;
            attachment.label = String.valueOf(2);

            Integer contactId = contactDb.findContactId(displayName, email, groupId);
            if (contactId != null) {
                // Duplicate detection relies on MessageRecord's equals, so a repeated recipient is
                // skipped only as far as that equality matches.
                if (!existingContacts.contains(record)) {
                    record.type = contactId;
                    existingContacts.add(record);
                }
            } else if (!unmatchedContacts.contains(record)) {
                unmatchedContacts.add(record);
            }

            // flush in batches of 25 unmatched contacts
            if (unmatchedContacts.size() == 25) {
                // The existing-contacts list is sent at the same moment, whatever its size. Both
                // lists are then replaced by new empty ones.
                contactDb.updateContactDates(existingContacts, groupId);
                existingContacts = new ArrayList();
                contactDb.removeOldContacts(unmatchedContacts, groupId);
                unmatchedContacts = new ArrayList();
            }
        }

        // The matched list is sent even when empty, while removeOldContacts runs only when
        // unmatched records remain.
        contactDb.updateContactDates(existingContacts, groupId);
        if (unmatchedContacts.size() > 0) {
            contactDb.removeOldContacts(unmatchedContacts, groupId);
        }
    }
}
