/*
 * Holds one stored message part, built either empty with default flags or from a provider cursor
 * row. When built from a row, it also derives its provider URI from the account, message and part
 * ids. saveState adds a flag and writes only the flags column back through that same URI.
 * updateProgress and getPercent turn the stream size, or accumulated increments, into a progress
 * figure.
 */
package unnamed;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import com.synolor.pehd.PeApplication;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

/**
 * Represents the data of a MIME mailPart of a mail message.
 */
public final class MailPart
{
	public byte[] data;
	public long partId;
	public String contentId, mimeType;
	public String fileName, encoding;
	public long messageId;
	public long accountId;
	public FlagSet flags;
	public String path;
	public int downloadStatus;
	public String dataPath;
	public String contentType;
	public long date;
	public String uidl;
	public long size;
	/**
	 * Boxed so that a NULL column stays null instead of becoming a number.
	 */
	public Integer downloadType, sortKey;
	
	private boolean downloading;
	public long bytesRead;
	public long percent;
	
	/**
	 * partIndex starts at -1 until a caller assigns one.
	 */
	public int position, partIndex = -1;
	
	public MailPart() {
		
		flags = createDefaultFlags();
	}
	
	/**
	 * Most columns are read with getColumnIndexOrThrow, so a cursor lacking one throws
	 * IllegalArgumentException; the cursor must already sit on a row.
	 */
	public MailPart(ContentResolver contentResolver, Cursor cursor) {
		
		partId = cursor.getLong(cursor.getColumnIndexOrThrow("_id"));
		contentId = cursor.getString(cursor.getColumnIndexOrThrow("cid"));
		mimeType = cursor.getString(cursor.getColumnIndexOrThrow("mimeType"));
		fileName = cursor.getString(cursor.getColumnIndexOrThrow("fileName"));
		encoding = cursor.getString(cursor.getColumnIndexOrThrow("encoding"));
		messageId = cursor.getLong(cursor.getColumnIndexOrThrow("message"));
		accountId = cursor.getLong(cursor.getColumnIndexOrThrow("account"));
		downloadStatus = cursor.getInt(cursor.getColumnIndexOrThrow("download_status"));
		
		//path表示一种uri，与data有区别
		Long id = Long.valueOf(partId);
		// path is a content URI string for this part, distinct from dataPath, which holds the
		// _data column.
		path = PartUris.getMessagePartUri(accountId, messageId, id.longValue()).toString();
		dataPath = cursor.getString(cursor.getColumnIndexOrThrow("_data"));
		contentType = cursor.getString(cursor.getColumnIndexOrThrow("mimeType"));
		date = cursor.getLong(cursor.getColumnIndexOrThrow("date"));
		uidl = cursor.getString(cursor.getColumnIndexOrThrow("uidl"));
		flags = new FlagSet(cursor.getInt(cursor.getColumnIndexOrThrow("flags")));
		size = cursor.getInt(cursor.getColumnIndexOrThrow("size"));
	    
		// isNull is checked first so that a NULL download_type yields null rather than a number.
		if (cursor.isNull(cursor.getColumnIndex("download_type"))) {
			
			downloadType = null;
		}else {
			
			downloadType = cursor.getInt(cursor.getColumnIndex("download_type"));
		}
	    
	    if (cursor.isNull(cursor.getColumnIndex("sort_key"))) {
	    	
	    	sortKey = null;
	    }else {
	    	
	    	sortKey = cursor.getInt(cursor.getColumnIndex("sort_key"));
	    }
	}
	
	/**
	 * Returns 0 when the stream cannot be opened or read, and closes any stream it opened.
	 */
	private int getStreamSize(Uri uri) {
		
		int size = 0;
		InputStream stream = null;
		try {
			
			stream = PeApplication.appContext.getContentResolver().openInputStream(uri);
			size = stream.available();
		} catch (FileNotFoundException e) {
			
		} catch (IOException e) {
			
		}finally {
			
			if (null != stream) {
				
				try {
					stream.close();
				} catch (IOException e) {}
				stream = null;
			}
		}
		
		return size;
	}
	
	/**
	 * Creates a new {@link FlagSet} with all the default flags set for this class.
	 */
	public static FlagSet createDefaultFlags() {
		
		// The default set is an empty FlagSet plus Bit11; resetFlags uses the same set.
		FlagSet flags = new FlagSet();
		flags.addFlag(ItemFlag.Bit11);
		return flags;
	}
	
	public long getMessageId() {
		return messageId;
	}
	
	public void setSize(int s) {
		
		size = s;
	}
	
	public void saveState() {
		
		// Marks the part, clears in-memory progress and writes only the flags column for this
		// part's URI; other fields stay unsaved.
		flags.addFlag(ItemFlag.Bit22);
		downloading = false;
		bytesRead = percent = 0;
		
		ContentValues values = new ContentValues();
		values.put("flags", flags.getFlags());
		Uri uri = PartUris.getMessagePartUri(accountId, messageId, Long.valueOf(partId).longValue());
		PeApplication.appContext.getContentResolver().update(uri, values, null, null);
	}
	
	public void updateProgress(int percent) {
		
		//判断下载是否完成，如果没有下载完，则做伪读进度
		Uri uri = PartUris.getMessagePartUri(accountId, messageId, Long.valueOf(partId).longValue());
		// Uses the real stream size when the part's content already has bytes; otherwise it
		// advances an estimate by the given increment.
		if (getStreamSize(uri) > 0) {
			
			bytesRead = getStreamSize(uri);
			if (size > 1) {
				this.percent = 100 * bytesRead / size;
			}
		}else {
			
			bytesRead += percent;
			if (size > 0) {
				this.percent =  bytesRead * 50 * 76 * 3 / 4 * 100 / size;
			}
			// Above 98 the estimate is pinned to 99; otherwise the increment is added once more.
			if (this.percent > 98) {
				this.percent = 99;
			}else
				this.percent += percent;
		}
	}
	
	public void setDownloadStatus(final int status) {
		downloadStatus = status;
	}
	
	public boolean isDownloading() {
		return downloading;
	}
	
	public int getPercent() {
		
		int bytes = 0;
		// Returns 0 when size is not positive, and never more than 100.
		if (size > 0) {
			
			bytes = (int)(percent * 100 / size);
		}
		if (bytes > 100) {
			bytes = 100;
		}
		return bytes;
	}
	
	public String getPercentText() {
   		return getPercent() + "%";
    }
	
	public final boolean isFlagUnset()
   	{
   		// A null flag set counts as unset.
   		return (flags == null) ? true : !flags.hasFlag(ItemFlag.Bit12);
   	}
	
	public void resetFlags()
	{
		flags = createDefaultFlags();
	}
	
	public int getDownloadStatus() {
		
		return downloadStatus;
	}
	
	@Override
	public String toString() {
		return "partId: " + partId + ", name: " + fileName + ", type: " + mimeType + ", size: " + 
				 size + ", path: " + path + ", flags: " + flags; 
	}
 
}
