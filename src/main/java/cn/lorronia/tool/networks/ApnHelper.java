/*
 * Checks for, and adds, an MMS APN row with fixed cmwap settings in the telephony carriers content
 * provider, scoped to the SIM operator code. isMMSAPNExists queries rows whose numeric column
 * equals the operator code and looks for one whose apn, type, proxy and port match the constants;
 * CreateMMSAPN inserts a row built from the same constants. The two share no state, and
 * CreateMMSAPN does not look for an existing row, so calling it only after isMMSAPNExists returns
 * false avoids duplicates.
 */
package cn.lorronia.tool.networks;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.BaseColumns;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

public class ApnHelper {
    /**
     * When true, each APN seen during the search and any search exception are logged at debug
     * level.
     */
    private static final boolean DBG = true;
    private static final String TAG = "ApnHelper::::::::::::::";

    // For CMCC mms setting
    private final static String APN_CMWAP_VALUE = "cmwap";
    private final static String APN_MMSTYPE_VALUE = "mms";
    private final static String APN_PROXY_VALUE = "10.0.0.172";
    private final static String APN_PORT_VALUE  = "80";
    private final static String APN_MMSC_VALUE  = "http://mmsc.monternet.com";

    // APN table URI
    private static final Uri URI_APN_TABLE = Uri.parse("content://telephony/carriers");

    // Table columns
    private static final String CARRIERS_ID = BaseColumns._ID;
    private static final String CARRIERS_NAME = "name";
    private static final String CARRIERS_APN = "apn";
    private static final String CARRIERS_NUMERIC = "numeric";
    private static final String CARRIERS_MNC = "mnc";
    private static final String CARRIERS_MCC = "mcc";
    private static final String CARRIERS_PROXY = "proxy";
    private static final String CARRIERS_PORT = "port";
    private static final String CARRIERS_TYPE = "type";
    private static final String CARRIERS_MMSC = "mmsc";
    private static final String CARRIERS_MMSPROXY = "mmsproxy";
    private static final String CARRIERS_MMSPORT = "mmsport";

    // Table projection
    private static final String[] ApnTable_Projection = {
        CARRIERS_ID, CARRIERS_APN, CARRIERS_NUMERIC, CARRIERS_TYPE ,CARRIERS_PROXY , CARRIERS_PORT
    };

    /**
     * Any exception, such as a null cursor, a missing column or a refused query, is logged and
     * reported as false.
     */
    public static boolean isMMSAPNExists(Context context) {
    	Cursor c = null;
    	
        try {
            // Base on numeric to find it
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String where = CARRIERS_NUMERIC + "=\"" + tm.getSimOperator() + "\"";

            c = context.getContentResolver().query(URI_APN_TABLE, ApnTable_Projection,
                    where, null, null);
            while (c.moveToNext()) {
            	
                String apnValue = c.getString(c.getColumnIndex(CARRIERS_APN));
                String proxyValue = c.getString(c.getColumnIndex(CARRIERS_PROXY));
                String portValue = c.getString(c.getColumnIndex(CARRIERS_PORT));
                String typeValue = c.getString(c.getColumnIndex(CARRIERS_TYPE));
                if(DBG){
                	Log.d(TAG,"Iterate APN=" + apnValue );
                }
                // apn, proxy and port must match exactly as strings, so a port "080" fails, while
                // type only has to contain "mms", so "default,mms" passes; a null type throws and
                // ends the search with false.
                if (TextUtils.equals(apnValue, APN_CMWAP_VALUE)
                        && typeValue.contains(APN_MMSTYPE_VALUE)
                        && TextUtils.equals(proxyValue, APN_PROXY_VALUE)
                        && TextUtils.equals(portValue, APN_PORT_VALUE)) {
                    return true;
                }
            }
        } catch (Exception ex) {
        	if(DBG){
        		Log.d(TAG,"Find mms apn exception:"+ex.getLocalizedMessage());	
        	}
            
        } finally {
        	// Runs on the early return true as well, so the cursor is closed on every path.
        	if(c != null){
        		c.close();	
        	}
            
        }
        return false;
    }

    public static final boolean CreateMMSAPN(Context context){
    	
    	
    	TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    	ContentValues cv = new ContentValues();

        String simOperator = tm.getSimOperator();
        cv.put(CARRIERS_NAME, "CMCC MMS");
        cv.put(CARRIERS_APN, APN_CMWAP_VALUE);
        cv.put(CARRIERS_NUMERIC, simOperator);
        // mcc is the first three characters of the operator code and mnc the rest, e.g. "12345"
        // gives "123" and "45"; a code shorter than three characters, such as an empty one, throws
        // StringIndexOutOfBoundsException, which this method does not catch.
        cv.put(CARRIERS_MCC, simOperator.substring(0, 3));
        cv.put(CARRIERS_MNC, simOperator.substring(3));
        cv.put(CARRIERS_TYPE, APN_MMSTYPE_VALUE);
        cv.put(CARRIERS_PROXY, APN_PROXY_VALUE);
        cv.put(CARRIERS_PORT, APN_PORT_VALUE);
        cv.put(CARRIERS_MMSPROXY, APN_PROXY_VALUE);
        cv.put(CARRIERS_MMSPORT, APN_PORT_VALUE);
        cv.put(CARRIERS_MMSC, APN_MMSC_VALUE);
		
        Uri uri =context.getContentResolver().insert(URI_APN_TABLE, cv);
        // A null Uri means the provider added no row; exceptions from insert, such as a
        // SecurityException on a permission refusal, propagate to the caller instead.
        if (uri == null) {
        	Log.e(TAG,"Failed to add new mms APN.");
        	return false;
        }	
        return true;
        
    }
	
}
