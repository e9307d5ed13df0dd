package unnamed;

import android.net.Uri;

import com.synolor.pehd.activity.PeReaderActivity;

/**
 * Header data of one reader page, built from a row of the message cursor: account, message id and
 * uri, subject, sender, star, flags and date. It holds no cursor. The static accessors read the
 * fields of the instance passed in.
 */
public class MailSession {
	final PeReaderActivity activity;
	long accountId;
	int messageId;
	Uri messageUri;
	String subject;
	EmailAddress sender;
	int star;
	FlagSet flags;
	long date;

	MailSession(PeReaderActivity activity) {
		this.activity = activity;
	}

	public static long getAccountId(MailSession session) {
		return session.accountId;
	}

	public static int getMessageId(MailSession session) {
		return session.messageId;
	}

	public static Uri getMessageUri(MailSession session) {
		return session.messageUri;
	}

	/**
	 * 1 when the message is starred, 0 otherwise.
	 */
	public static int getStar(MailSession session) {
		return session.star;
	}

	public static int setStar(MailSession session, int star) {
		session.star = star;
		return star;
	}

	public static FlagSet getFlags(MailSession session) {
		return session.flags;
	}

	/**
	 * The first address of the from column, or null when it holds none.
	 */
	public static EmailAddress getSender(MailSession session) {
		return session.sender;
	}

	public static long getDate(MailSession session) {
		return session.date;
	}
}
