package unnamed;

import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import com.synolor.pehd.activity.PeReaderActivity;

import java.util.List;

/**
 * Holds the reader screen's message, cursor, lists and flags. The static accessors read the fields
 * of the instance passed in and throw on null.
 */
public class ReaderState {
	long folderId;
	long messageId;
	Uri uri;
	Cursor cursor;
	List attachments;
	List contacts;
	List pendingContacts;
	FlagSet flags;
	long position;
	ReaderViewHolder viewHolder;
	boolean loaded;
	final PeReaderActivity activity;
	Cursor emptyCursor;

	ReaderState(PeReaderActivity activity) {
		this.activity = activity;
		// A cursor with one "_id" column and no rows, for places that need a cursor with nothing
		// to show.
		this.emptyCursor = new MatrixCursor(new String[] { "_id" });
	}

	public static FlagSet getFlags(ReaderState viewHolder) {
		return viewHolder.flags;
	}
	
	public static Uri getUri(ReaderState viewHolder){
		return viewHolder.uri;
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
}
