/*
 * Holds one message's uid, account credentials, server type and host, raw bytes and two
 * RecipientKey lists. Two instances are equal when the five strings match and both lists hold
 * equal elements in the same order; data is not compared.
 */
package unnamed;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

public class MessageInfo {

    public String uid;

    public String account;

    public String password;

    public String serverType;

    public String serverHost;

    public byte[] data;

    public List<RecipientKey> attachments = new ArrayList<RecipientKey>();

    public List<RecipientKey> parts = new ArrayList<RecipientKey>();

    @Override
    public boolean equals(Object o) {
        if (o instanceof MessageInfo) {
            MessageInfo test = (MessageInfo) o;

            // TextUtils.equals treats two nulls as equal, so fields left unset on both sides still
            // match.
            if (TextUtils.equals(account, test.account)
                    && TextUtils.equals(password, test.password)
                    && TextUtils
                            .equals(serverType, test.serverType)
                    && TextUtils
                            .equals(serverHost, test.serverHost)
                    && TextUtils
                            .equals(uid, test.uid)) {
                boolean matched = true;

                // Order matters: attachments [a, b] and [b, a] are unequal even though they hold
                // the same elements.
                if (this.attachments.size() == test.attachments.size()) {
                    for (int i = 0; i < this.attachments.size(); i++) {
                        // Elements are RecipientKey, compared by their own equals.
                        if (!this.attachments.get(i)
                                .equals(test.attachments.get(i))) {
                            matched = false;
                            break;
                        }
                    }

                } else {
                    matched = false;
                }

                // If attachments already failed, this goes to the else branch and matched stays
                // false.
                if (matched && this.parts.size() == test.parts.size()) {
                    for (int i = 0; i < this.parts.size(); i++) {
                        if (!this.parts.get(i)
                                .equals(test.parts.get(i))) {
                            matched = false;
                            break;
                        }
                    }
                } else {
                    matched = false;
                }

                return matched;
            }

        }

        // Any non-MessageInfo, including null, or any string mismatch ends here.
        return false;
    }

}
