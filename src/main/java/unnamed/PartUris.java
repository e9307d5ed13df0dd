/*
 * Builds content provider URIs for message parts from fixed templates. Every getter except
 * getPartsUri passes its ids as strings to MailProviderUris.fillPlaceholders, in the same order as
 * the '#' segments of its template. The argument order must therefore match the path.
 */
package unnamed;

import android.net.Uri;

/**
 * Content provider URIs for message parts.
 */
public final class PartUris implements ColumnsContract{
    private static final Uri PARTS_URI = Uri.parse("content://com.synolor.pehd.PeProvider/parts/");
    private static final Uri MESSAGE_PARTS_ACCOUNT_URI = Uri.parse(
            "content://com.synolor.pehd.PeProvider/messages/#/#/parts/");
    private static final Uri MESSAGE_PARTS_URI = Uri.parse(
            "content://com.synolor.pehd.PeProvider/messages/#/parts/");
    private static final Uri PART_URI = Uri.parse("content://com.synolor.pehd.PeProvider/parts/#");
    private static final Uri MESSAGE_PART_URI =
            Uri.parse("content://com.synolor.pehd.PeProvider/messages/#/#/parts/#");

    public static final Uri getPartsUri() {
        return PARTS_URI;
    }
    
    public static final Uri getMessagePartsUri(long messageId){
    	return MailProviderUris.fillPlaceholders(MESSAGE_PARTS_URI, new String[]{String.valueOf(messageId)});
    }
    
    /**
     * Account id comes before message id, matching messages/#/#/parts/.
     */
    public static final Uri getMessagePartsUriWithAccount(long accountId,long messageId){
    	return MailProviderUris.fillPlaceholders(MESSAGE_PARTS_ACCOUNT_URI, new String[]{String.valueOf(accountId),
    			String.valueOf(messageId)});
    }
    
    /**
     * Example: accountId 2, messageId 15 and partId 40 pass {"2", "15", "40"} for
     * messages/#/#/parts/#.
     */
    public static final Uri getMessagePartUri(long accountId,long messageId,long partId){
    	return MailProviderUris.fillPlaceholders(
                MESSAGE_PART_URI, new String[]{String.valueOf(accountId), String.valueOf(messageId), String.valueOf(partId)});
    }
    
    public static final Uri getPartUri(long partId){
    	return MailProviderUris.fillPlaceholders(PART_URI, new String[]{String.valueOf(partId)});
    }

}
