/*
 * Mutable state of the reader screen for one message: its ids and URI, its folder cursor and
 * position, its attachments and contacts, its address lists, date and flags, and its view holder.
 * The static accessors read fields of the given instance and return them by reference, so changes
 * to the returned lists or flags act on this state.
 */
package unnamed;

import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import com.synolor.pehd.activity.PeReaderActivity;

import java.util.List;

public class ReaderState {
	long folderId;
	long messageId;
	Uri messageUri;
	Cursor cursor;
	List attachments;
	List contacts;
	List pendingContacts;
	FlagSet flags;
	/**
	 * Position of the message within the folder cursor.
	 */
	long position;
	ReaderViewHolder viewHolder;
	boolean loaded;
	final PeReaderActivity activity;
	/**
	 * A MatrixCursor with only an "_id" column, built per state, which starts with no rows.
	 */
	Cursor emptyCursor;
	long accountId;
	List toAddresses;
	List ccAddresses;
	List bccAddresses;
	/**
	 * Message date, stored as a long.
	 */
	long date;
	/**
	 * Only carried over from the reader's current state to a new state of the same message.
	 */
	String cachedContent;
	/**
	 * True while the page shows its attachment tab instead of the content.
	 */
	boolean expanded;

	ReaderState(PeReaderActivity activity) {
		this.activity = activity;
		this.emptyCursor = new MatrixCursor(new String[] { "_id" });
	}

	/**
	 * Returns the state's own FlagSet, not a copy.
	 */
	public static FlagSet getFlagMask(ReaderState viewHolder) {
		return viewHolder.flags;
	}
	
	public static Uri getMessageUri(ReaderState viewHolder){
		return viewHolder.messageUri;
	}
	
	public static long getMessageId(ReaderState viewHolder) {
		return viewHolder.messageId;
	}
	
	public static long getFolderId(ReaderState viewHolder){
		return viewHolder.folderId;
	}
	
	public static Cursor getCursor(ReaderState viewHolder){
		return viewHolder.cursor;
	}
	
	public static long getPosition(ReaderState viewHolder){
		return viewHolder.position;
	}
	
	public static List getAttachments(ReaderState viewHolder){
		return viewHolder.attachments;
	}
	
	public static List getContacts(ReaderState viewHolder){
		return viewHolder.contacts;
	}
	
	public static long getAccountId(ReaderState viewHolder) {
		return viewHolder.accountId;
	}
	
	public static List getToList(ReaderState viewHolder) {
		return viewHolder.toAddresses;
	}
	
	public static List getCcList(ReaderState viewHolder) {
		return viewHolder.ccAddresses;
	}
	
	public static long getDate(ReaderState viewHolder) {
		return viewHolder.date;
	}
	
	public static ReaderViewHolder getViewHolder(ReaderState viewHolder) {
		return viewHolder.viewHolder;
	}
}
