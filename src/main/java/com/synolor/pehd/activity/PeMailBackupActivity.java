/*
 * Lists, creates and restores mail backups kept as folders under a fixed directory on external
 * storage. A new backup first prunes the oldest matching folder once five or more belong to the
 * current account. It then writes every message row and part row as JSON, along with an encoded
 * account file and a version file, and copies the app's private parts directory; backupDir carries
 * the target folder between these steps. Listing reads each folder's account and version files and
 * shows only matching ones, newest first. Restore inserts messages first, recording old-to-new ids
 * in messageUris, then inserts parts remapped through that map, then copies stored files back.
 */
package com.synolor.pehd.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.res.Configuration;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.synolor.pehd.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AccountsProvider;
import unnamed.BackupListAdapter2;
import unnamed.PartUris;
import unnamed.MessageUris;
import unnamed.Base64Codec;
import unnamed.MailFolders;
import unnamed.MailUtil;
import unnamed.AccountUtil;
import unnamed.BackupEntry;
import unnamed.ResultCallback2;
import unnamed.BackupHandler;
import unnamed.BackupCloseListener;
import unnamed.BackupCheckThread;
import unnamed.BackupNameDialogListener;
import unnamed.NameInputFilter;
import unnamed.SelectAllClickListener;
import unnamed.DeleteClickListener;

/**
 * The activity is passed to the list adapter through setListener, which lets the adapter report
 * picked and checked rows back through onFilePicked and onItemChecked.
 */
public class PeMailBackupActivity extends Activity implements ResultCallback2 {
    private String accountAddress;
    /**
     * Name of every folder under the backup root, whatever account it belongs to, rebuilt by
     * loadBackupList and checked by uniqueName so a new backup never reuses an existing folder
     * name.
     */
    List<String> backupNames;
    private BackupListAdapter2 backupAdapter;
    private Button actionButton;
    /** Whether all backup files are selected. */
    public boolean allSelected;
    private LinearLayout rightRegion;
    private LinearLayout leftRegion;
    private TextView selectAllButton;
    /** button to delete selected backup files. */
    private TextView deleteButton;
    private LinearLayout deleteRegion;
    /**
     * LandScape mode or PortRait mode.*/
    private int orientation;
    /**
     * Handler that receives status messages.
     */
    private Handler messageHandler;
    private InputFilter nameFilter;
    /**
     * Keys of the selected backup entries.
     */
    private List<String> selectedItems;
    /**
     * Not read or written anywhere in this class itself; it is reachable from outside only through
     * getPendingParts.
     */
    private List<String> pendingParts;
    /**
     * Button that starts a new backup.
     */
    private TextView backupButton;
    /**
     * List of backup entries,each entry combines file created date+file
     * name+file key<Path>
     */
    private List<BackupEntry> backupEntries;
    /**
     * Maps backed-up message ids to the ids of the restored messages.
     */
    private Map messageUris;
    /**
     * Back up path.
     */
    private String backupDir = "";
    /**
     * A dialog to display backup status.
     */
    public ProgressDialog progressDialog = null;
    /**
     * A struct to store backup info.
     */
    private List<Map<String, String>> backupItems;

    public AlertDialog alertDialog;

    /**
     * Maps a matching backup folder's lastModified time, as a decimal string, to its absolute
     * path; filled by saveBackup and used to find the oldest folder to delete. Two folders with
     * the same timestamp share one key, so the later one overwrites the earlier.
     */
    private Map backupPaths = new HashMap();

    private final int modeOne = 1;
    private final int modeTwo = 2;
    private final int modeThree = 3;
    private final int modeFour = 4;
    private final int modeFive = 5;

    /**
     * The handler and the name filter are built here with a reference to this activity, so they
     * exist before onCreate runs.
     */
    public PeMailBackupActivity() {
        backupEntries = new ArrayList();
        messageUris = new HashMap();
        backupItems = new ArrayList();
        selectedItems = new ArrayList();
        pendingParts = new ArrayList();
        allSelected = false;
        backupNames = new ArrayList<String>();
        messageHandler = new BackupHandler(this);
        nameFilter = new NameInputFilter(this);
    }

    /**
     * These static accessors expose private fields and operations to code outside the class; each
     * setter returns the value it has just stored.
     */
    public static Button setActionButton(PeMailBackupActivity activity, Button button) {
        activity.actionButton = button;
        return button;
    }

    public static String setAccountAddress(PeMailBackupActivity activity, String address) {
        activity.accountAddress = address;
        return address;
    }

    public static void refreshBackupList(PeMailBackupActivity activity) {
        activity.bindBackupList();
    }

    public static void showProgress(PeMailBackupActivity activity, String title, String msg) {
        activity.showProgressDialog(title, msg);
    }

    public static TextView getBackupButton(PeMailBackupActivity activity) {
        return activity.backupButton;
    }

    public static String makeUniqueName(PeMailBackupActivity activity, String name) {
        return activity.uniqueName(name);
    }

    public static LinearLayout getDeleteRegion(PeMailBackupActivity activity) {
        return activity.deleteRegion;
    }

    public static void runBackup(PeMailBackupActivity activity, String name) {
        activity.saveBackup(name);
    }

    public static List getSelectedItems(PeMailBackupActivity activity) {
        return activity.selectedItems;
    }

    public static boolean restoreMessages(PeMailBackupActivity activity, String path) {
        return activity.restoreMessageRecords(path);
    }

    public static Handler getMessageHandler(PeMailBackupActivity activity) {
        return activity.messageHandler;
    }

    public static boolean restoreParts(PeMailBackupActivity activity, String path) {
        return activity.restorePartRecords(path);
    }

    public static List getBackupItems(PeMailBackupActivity activity) {
        return activity.backupItems;
    }

    public static boolean restoreAppParts(PeMailBackupActivity activity, String path) {
        return activity.copyAppPartsBack(path);
    }

    public static BackupListAdapter2 getBackupAdapter(PeMailBackupActivity activity) {
        return activity.backupAdapter;
    }

    public static List getPendingParts(PeMailBackupActivity activity) {
        return activity.pendingParts;
    }

    public static InputFilter getNameFilter(PeMailBackupActivity activity) {
        return activity.nameFilter;
    }

    public static String getAccountAddress(PeMailBackupActivity activity) {
        return activity.accountAddress;
    }

    /**
     * sort backup entries by create time, newest first.
     */
    private List sortByTime(List entryList) {
        // sort the backup entry list.
        for (int i = 0; i < entryList.size() - 1; i++) {
            // A bubble sort in place: each outer pass moves the oldest remaining entry to the end
            // of the unsorted part. For example, times 5, 9, 7 become 9, 7, 5. The same list is
            // returned.
            for (int j = 1; j < entryList.size() - i; j++) {
                long timeoff = ((BackupEntry) entryList.get(j - 1)).lastModified
                        - ((BackupEntry) entryList.get(j)).lastModified;
                // A negative difference means the earlier slot is older than the next one, so the
                // two are swapped; equal times keep their order.
                if (timeoff < 0) {
                    // swap
                    BackupEntry entry = (BackupEntry) entryList.get(j - 1);
                    entryList.set(j - 1, entryList.get(j));
                    entryList.set(j, entry);
                }
            }
        }
        return entryList;
    }

    /**
     * Close an Stream.
     */
    private void closeStream(FileOutputStream stream) {
        // Any exception thrown by close is swallowed, so a failure while closing inside a finally
        // block does not replace the outcome of the write before it.
        try {
            stream.close();
        } catch (Exception e) {
        }
    }

    /**
     * Create and show a dialog to display backup status.
     */
    private void showProgressDialog(String title, String msg) {
        // The final true argument makes the dialog indeterminate; the dialog is kept in the public
        // progressDialog field after it is shown.
        progressDialog = ProgressDialog.show(this, title, msg, true);
        // Keep the dialog open on touches outside of it.
        progressDialog.setCanceledOnTouchOutside(false);
    }

    /**
     * Returns a name that is not yet used within backupNames.
     */
    private String uniqueName(String name) {
        // If the name is unused it is returned unchanged.
        boolean contain = backupNames.contains(name);
        if (!contain) {
            return name;
        }
        // Otherwise the lowest free numbered suffix is tried. For example, with "mail" and
        // "mail(1)" already taken, this returns "mail(2)".
        for (int i = 1; i < 10000; i++) {
            String newName = name + "(" + i + ")";
            if (!backupNames.contains(newName)) {
                return newName;
            }
        }
        // Fallback used only after suffixes 1 to 9999 are all taken: the current time in
        // milliseconds is appended directly, with no parentheses.
        return name + System.currentTimeMillis();
    }

    /**
     * Load the modified base_title bar.
     */
    private void initTitleBar() {
        // The text view and back region come from the custom title layout installed in onCreate,
        // so this must run after setFeatureInt.
        TextView mTxtTitle = (TextView) findViewById(R.id.standard_titlebar_text);
        mTxtTitle.setText("邮件备份/恢复");
        LinearLayout mTitleLayout = (LinearLayout) findViewById(R.id.standard_titlebar_back);
        mTitleLayout.setOnClickListener(new BackupCloseListener(this));

    }

    /**
     * Both strings are parsed as doubles, so "1" and "1.0" count as the same version; a string
     * that is not a number makes the Double constructor throw NumberFormatException.
     */
    private boolean isSameVersion(String newVer, String currentVer) {
        Double nVer = new Double(newVer);
        Double cVer = new Double(currentVer);

        if (nVer - cVer == 0.0) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Bind backupListAdapter with backupEntries.
     */
    private void bindBackupList() {
        // Rebuilds the list from scratch: old rows are cleared, the folder scan is rerun, and each
        // entry becomes a map with the four keys fileDate, fileName, filePath and fileTime. A new
        // adapter is then created and attached, so any selection state held by the old adapter is
        // dropped.
        backupItems.clear();
        loadBackupList();
        ListView listView = (ListView) findViewById(R.id.restore_messages_list);
        Iterator it1 = backupEntries.iterator();
        while (it1.hasNext()) {
            BackupEntry entry = (BackupEntry) it1.next();
            Map<String, String> map = new HashMap();
            map.put("fileDate", entry.fileDate);
            map.put("fileName", entry.fileName);
            map.put("filePath", entry.filePath);
            map.put("fileTime", entry.fileTime);
            backupItems.add(map);
        }
        if (backupItems.size() != 0) {
        }
        backupAdapter = new BackupListAdapter2(this, backupItems);
        backupAdapter.setListener(this);
        listView.setAdapter(backupAdapter);
    }

    /**
     * 备份邮件
     */
    private void saveBackup(final String name) {
        // This local File named backupDir hides the backupDir String field; the field is set
        // later, by writeMessageBackup.
        String path = Environment.getExternalStorageDirectory().getPath();
        String backupApth = path + "/139BackupEmailHD";
        StringBuffer strFilePath = new StringBuffer();
        File backupDir = new File(backupApth);
        if (backupDir.exists()) {
            File[] backupFiles = backupDir.listFiles();
            // For each folder, the Base64 text in its safety file is compared with the mail
            // address of the first account whose currentgroup is 1. That address is taken only
            // when accounttype is 0; otherwise it stays empty. A folder whose safety file cannot
            // be read is skipped after its IOException is logged.
            for (File backupFile : backupFiles) {
                String backupCreaTime = String.valueOf(backupFile.lastModified());
                try {
                    String accountMatchString = MailUtil.readFileText(backupFile.getAbsolutePath() + "/139safety.txt");
                    accountMatchString = Base64Codec.decodeToString(accountMatchString, "UTF-8");
                    Uri accountsUri = AccountsProvider.getAccountsUri();
                    String where = "currentgroup = 1";
                    Cursor cursor = getContentResolver().query(accountsUri, null, where, null, null);
                    String accountAddress = "";
                    String accoutType = "";
                    if (cursor.moveToNext()) {
                        int nameIndex = cursor.getColumnIndexOrThrow("accounttype");
                        accoutType = cursor.getInt(nameIndex) == 0 ? "0" : "1";
                        if (accoutType.equals("0")) {
                            int columnIndex = cursor.getColumnIndexOrThrow("mailAddress");
                            accountAddress = cursor.getString(columnIndex);
                        }
                    }
                    if (TextUtils.equals(accountAddress, accountMatchString)) {
                        backupPaths.put(backupCreaTime, backupFile.getAbsolutePath());
                        // Matching folders are collected as a comma-separated list of lastModified
                        // times, and the same times are used as keys into backupPaths.
                        strFilePath.append(backupCreaTime).append(",");
                    }
                    if (!cursor.isClosed()) {
                        cursor.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }

            }
        }
        // With no match the buffer is empty, so the split returns a single empty string; the
        // length is then 1 and nothing is deleted.
        String[]  backupArray = strFilePath.toString().split(",");
        // Once five or more backups match this account, the folder with the smallest time is
        // deleted before the new one is written. For example, with times 100, 300, 200, 500 and
        // 400, the folder stamped 100 is removed.
        if(backupArray.length >=5){
                        long min = Long.valueOf(backupArray[0]);
                        for(int i = 1; i< backupArray.length; i++){
                            if(min > Long.valueOf(backupArray[i])){
                                min = Long.valueOf(backupArray[i]);
                            }
                        }
                        String earlybackup = (String)backupPaths.get(String.valueOf(min));
                        File file = new File(earlybackup);
                        if(file.exists()){
                           MailUtil.deleteRecursive(file);
                        }
        }
        // The order matters: writeMessageBackup sets the backupDir field, which writePartBackup
        // and backupAppParts use as their target. If there are no messages at all, parts and files
        // are not written.
        boolean messageExported = writeMessageBackup(name);
        if (messageExported) {
            writePartBackup();
            backupAppParts();
        }
    }

    /**
     * Scans the backup root, records every folder name in backupNames and, for each folder,
     * formats its lastModified time as a date ("yyyy-MM-dd") and a clock time ("HH:mm:ss") for
     * display.
     */
    private void loadBackupList(){
        backupEntries.clear();
        String path = Environment.getExternalStorageDirectory().getPath();
        String backupApth = path + "/139BackupEmailHD";
        StringBuffer strFilePath = new StringBuffer();
        File backupDir = new File(backupApth);
        if (backupDir.exists()) {
            File[] backupFiles = backupDir.listFiles();
            File file = null;
            backupNames.clear();
            for (File backupFile : backupFiles) {
                file = backupFile;
                String dirName = file.getName();
                backupNames.add(dirName);
                String displayName = file.getName();
                String formatKey = "yyyy-MM-dd";
                String backupCreaTime = String.valueOf(file.lastModified());
                String d = MailUtil.formatTime(formatKey, Long.valueOf(backupCreaTime));
                Date date = new Date(file.lastModified());
                SimpleDateFormat simpleFormatter = new SimpleDateFormat(
                        "HH:mm:ss");
                String t = simpleFormatter.format(date);
                try {
                    String accountMatchString = MailUtil.readFileText(backupFile.getAbsolutePath() + "/139safety.txt");
                    accountMatchString = Base64Codec.decodeToString(accountMatchString, "UTF-8");
                    // The version file must parse as a number equal to the current "1.0", or the
                    // folder is left out of the list; a missing version or safety file raises
                    // IOException and skips the folder.
                    String mailBackupVersion = MailUtil.readFileText(backupFile.getAbsolutePath() + "/mailBackupVersion.txt");
                    String currentVersion = "1.0";
                    boolean versionMatch = isSameVersion(currentVersion, mailBackupVersion);
                    Uri accountsUri = AccountsProvider.getAccountsUri();
                    String where = "currentgroup = 1";
                    Cursor cursor = getContentResolver().query(accountsUri, null, where, null, null);
                    String accountAddress = "";
                    String accoutType = "";
                    if (cursor.moveToNext()) {
                        int nameIndex = cursor.getColumnIndexOrThrow("accounttype");
                        accoutType = cursor.getInt(nameIndex) == 0 ? "0" : "1";
                        if (accoutType.equals("0")) {
                            int columnIndex = cursor.getColumnIndexOrThrow("mailAddress");
                            accountAddress = cursor.getString(columnIndex);
                        }
                    }
                    // An entry is listed only when both the account address and the version match.
                    // Folders that fail either check still appear in backupNames.
                    if (TextUtils.equals(accountAddress, accountMatchString) && versionMatch) {
                        backupEntries.add(new BackupEntry(this, d, displayName, t, file.getAbsolutePath(), file.lastModified()));
                    }
                    if (!cursor.isClosed()) {
                        cursor.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
                strFilePath.append(dirName).append(",");
            }
            // Entries are reordered newest first before bindBackupList turns them into rows.
            backupEntries = sortByTime(backupEntries);
        } else {
            // When the backup root does not exist, backupNames is not cleared and keeps whatever
            // the previous scan put in it.
            Toast.makeText(this, "您没有邮件备份", Toast.LENGTH_LONG).show();
        }

    }

    /**
     * write message data to backup path.
     */
    private boolean writeMessageBackup(String messageDirName) {
        // Queries every message row with no filter or sort order, and builds one JSON object whose
        // keys are "1", "2", … in cursor order, each holding one message.
        Uri uri = MessageUris.getAllMessagesUri();
        String[] projection = null;
        String selection = null;
        String[] selectionArgs = null;
        String sortOrder = null;
        Cursor cursor = getContentResolver().query(uri, projection, selection,
                selectionArgs, sortOrder);
        JSONObject messages = new JSONObject();
        boolean messageExported = false;
        int count = 0;
        while (cursor.moveToNext()) {
            count++;
            // Set as soon as any row is read; the method returns it even if writing the files
            // fails later.
            messageExported = true;
            JSONObject message = new JSONObject();

            int id = cursor.getColumnIndexOrThrow("_id");
            String mId = cursor.getString(id);

            id = cursor.getColumnIndexOrThrow("uidl");
            String uidl = cursor.getString(id);

            id = cursor.getColumnIndexOrThrow("account");
            String accountId = cursor.getString(id);

            id = cursor
                    .getColumnIndexOrThrow("fromAddress");
            String from = cursor.getString(id);

            id = cursor
                    .getColumnIndexOrThrow("fromName");
            String fromName = cursor.getString(id);

            id = cursor
                    .getColumnIndexOrThrow("toAddress");
            String toAddress = cursor.getString(id);

            id = cursor.getColumnIndexOrThrow("toName");
            String toName = cursor.getString(id);

            id = cursor.getColumnIndexOrThrow("ccAddress");
            String ccAddress = cursor.getString(id);

            id = cursor.getColumnIndexOrThrow("bccAddress");
            String bccAddress = cursor.getString(id);

            id = cursor.getColumnIndexOrThrow("replyTo");
            String replyTo = cursor.getString(id);

            id = cursor.getColumnIndexOrThrow("date");
            String date = cursor.getString(id);

            id = cursor.getColumnIndexOrThrow("subject");
            String subject = cursor.getString(id);

            id = cursor.getColumnIndexOrThrow("flags");
            String flags = cursor.getString(id);

            id = cursor.getColumnIndexOrThrow("localSize");
            String localSize = cursor.getString(id);

            id = cursor.getColumnIndexOrThrow("bodySnippet");
            String bodySnippet = cursor.getString(id);

            id = cursor
                    .getColumnIndexOrThrow("originalUri");
            String originalUri = cursor.getString(id);

            id = cursor.getColumnIndexOrThrow("folderType");
            String folderType = cursor.getString(id);

            id = cursor.getColumnIndexOrThrow("totalSize");
            String totalSize = cursor.getString(id);

            id = cursor
                    .getColumnIndexOrThrow("sort_subject");
            String sort_subject = cursor.getString(id);

            id = cursor
                    .getColumnIndexOrThrow("originalrecipients");
            String originalrecipients = cursor.getString(id);

            id = cursor.getColumnIndexOrThrow("star");
            String star = cursor.getString(id);

            try {
                // The stored account id is replaced by that account's address, because ids may
                // differ on restore; insertMessageRecord looks the account up again by address.
                String account = AccountUtil.getAccountAddress(
                        getContentResolver(), Long.valueOf(accountId));
                message.put("mId", nullToEmpty(mId));
                message.put("uidl", nullToEmpty(uidl));
                message.put("account", nullToEmpty(account));
                message.put("fromName", nullToEmpty(fromName));
                message.put("toAddress", nullToEmpty(toAddress));
                message.put("toName", nullToEmpty(toName));
                message.put("ccAddress", nullToEmpty(ccAddress));
                message.put("bccAddress", nullToEmpty(bccAddress));
                message.put("replyTo", nullToEmpty(replyTo));
                message.put("date", nullToEmpty(date));
                message.put("subject", nullToEmpty(subject));
                message.put("flags", nullToEmpty(flags));
                message.put("localSize", nullToEmpty(localSize));
                message.put("bodySnippet", nullToEmpty(bodySnippet));
                message.put("originalUri", nullToEmpty(originalUri));
                message.put("folderType", nullToEmpty(folderType));
                message.put("totalSize", nullToEmpty(totalSize));
                // The fromAddress column is stored under the key "from", and insertMessageRecord
                // reads "from" back into fromAddress.
                message.put("from", nullToEmpty(from));
                message.put("sort_subject", nullToEmpty(sort_subject));
                message.put("originalrecipients",
                        nullToEmpty(originalrecipients));
                // An empty or null star value is written as "0" rather than "".
                message.put("star", orZero(star));
                // The key is the running row count, so restore expects the keys "1" up to the
                // object's length.
                messages.put(String.valueOf(count), message);
                int length = messages.length();
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
        if (!cursor.isClosed()) {
            cursor.close();
        }
        String s = messages.toString();
        // If external storage is not writable, nothing is written and backupDir keeps its previous
        // value.
        if (MailUtil.canWriteExternalStorage()) {
            String path = Environment.getExternalStorageDirectory().getPath();
            // The folder name is the one chosen by the user; this assignment is what tells the
            // later part and file steps where to write.
            backupDir = path + "/139BackupEmailHD" + File.separator
                    + messageDirName;
            File mailBackupDir = new File(backupDir);
            if (!mailBackupDir.exists()) {
                mailBackupDir.mkdirs();
            }
            try {
                File messageFile = new File(backupDir, "139backupMessage.txt");
                FileOutputStream fos = new FileOutputStream(messageFile);
                try {
                    fos.write(s.getBytes());
                } finally {
                    closeStream(fos);
                }

                //写入139backupMessage.txt  的校验值
                long rootAccountId = AccountUtil.getRootAccountId(getContentResolver());
                String rootAddress = AccountUtil.getAccountAddress(getContentResolver(), rootAccountId);
                File safetyFile = new File(backupDir, "139safety.txt");
                FileOutputStream fosSafety = new FileOutputStream(safetyFile);
                try {
                    // The safety file holds the root account's address, encoded with Base64; the
                    // listing and pruning steps decode it and compare it with the current
                    // account's address.
                    fosSafety.write(Base64Codec.encodeBytes(rootAddress.getBytes()).getBytes());
                } finally {
                    closeStream(fosSafety);
                }

                File versionFile = new File(backupDir, "mailBackupVersion.txt");
                FileOutputStream fosVersion = new FileOutputStream(
                        versionFile);
                try {
                    // The version written here must match the "1.0" that loadBackupList compares
                    // against, or the new backup will not be listed.
                    fosVersion.write("1.0".getBytes());
                } finally {
                    closeStream(fosVersion);
                }

            } catch (Exception e) {
                Message message = new Message();
                message.what = 3;
                messageHandler.sendMessage(message);
            }

        }
        return messageExported;

    }

    /**
     * Maps null to "" so that every JSON field is a string that JSONObject.getString can read back
     * on restore.
     */
    private String nullToEmpty(String s) {
        return s != null ? s : "";
    }

    /**
     * write part data to backup path.
     */
    private void writePartBackup() {
        // Serialises every part row the same way as messages, keyed "1", "2", …; the "message"
        // value is the owning message's old id, which is remapped on restore.
        Uri uri = PartUris.getPartsUri();
        Cursor cursor = getContentResolver().query(uri, null, null, null, null);
        JSONObject parts = new JSONObject();
        int count = 0;
        while (cursor.moveToNext()) {
            count++;
            JSONObject part = new JSONObject();

            int id = cursor.getColumnIndexOrThrow("account");
            String accountId = cursor.getString(id);

            id = cursor.getColumnIndexOrThrow("message");
            String message = cursor.getString(id);

            id = cursor.getColumnIndexOrThrow("cid");
            String cid = cursor.getString(id);

            id = cursor.getColumnIndexOrThrow("mimeType");
            String minetype = cursor.getString(id);

            id = cursor.getColumnIndexOrThrow("charSet");
            String chartSet = cursor.getString(id);

            id = cursor.getColumnIndexOrThrow("encoding");
            String encoding = cursor.getString(id);

            id = cursor.getColumnIndexOrThrow("fileName");
            String filename = cursor.getString(id);

            id = cursor.getColumnIndexOrThrow("size");
            String size = cursor.getString(id);

            id = cursor.getColumnIndexOrThrow("flags");
            String flags = cursor.getString(id);

            id = cursor.getColumnIndexOrThrow("_data");
            String data = cursor.getString(id);

            id = cursor.getColumnIndexOrThrow("download_status");
            String download_status = cursor.getString(id);

            try {
                part.put("download_status", nullToEmpty(download_status));
                part.put("account", nullToEmpty(accountId));
                part.put("message", nullToEmpty(message));
                part.put("cid", nullToEmpty(cid));
                part.put("mimeType", nullToEmpty(minetype));
                part.put("charSet", nullToEmpty(chartSet));
                part.put("encoding", nullToEmpty(encoding));
                part.put("fileName", nullToEmpty(filename));
                part.put("size", nullToEmpty(size));
                part.put("flags", nullToEmpty(flags));
                part.put("_data", nullToEmpty(data));
                parts.put(String.valueOf(count), part);
                int length = parts.length();
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
        if (!cursor.isClosed()) {
            cursor.close();
        }
        String s = parts.toString();
        if (MailUtil.canWriteExternalStorage()) {
            // Writes into the folder chosen by the most recent writeMessageBackup call, so it must
            // run after that call in the same backup.
            File mailBackupDir = new File(backupDir);
            if (!mailBackupDir.exists()) {
                mailBackupDir.mkdirs();
            }
            try {
                File partFile = new File(backupDir, "139backupPart.txt");
                FileOutputStream fos = new FileOutputStream(partFile);
                try {
                    fos.write(s.getBytes());
                } finally {
                    closeStream(fos);
                }
            } catch (Exception e) {
                Message message = new Message();
                message.what = 3;
                messageHandler.sendMessage(message);
            }

        }

    }

    /**
     * Null and the empty string both become "0"; any other value passes through unchanged.
     */
    private String orZero(String s) {
        if (s == null || "".equals(s)) {
            return "0";
        }
        return s;
    }

    /**
     * Backup attachments.
     */
    private void backupAppParts() {
        // Copies the whole private "parts" directory into an app_parts subfolder of the current
        // backup; a failure posts a message with what set to 3.
        String dataPath = getDir("parts", MODE_PRIVATE).getPath();
        String appPartDirPath = backupDir + "/app_parts";
        try {
            MailUtil.copyRecursive(dataPath, appPartDirPath);
        } catch (Exception e) {
            Message message = new Message();
            message.what = 3;
            messageHandler.sendMessage(message);
        }

    }

    /**
     * Reads the message file and inserts the records keyed "1" up to the object's length, in
     * order. It returns true only if every record parses and is handled, false on any JSON or read
     * error; records inserted before an error stay inserted. It must run before
     * restorePartRecords, because it fills messageUris.
     */
    private boolean restoreMessageRecords(String path) {
        String filePath = path + "/139backupMessage.txt";
        try {
            String s = MailUtil.readFileText(filePath);
            try {
                JSONObject messages = new JSONObject(s.toString());
                int length = messages.length();
                for (int i = 0; i < length; i++) {
                    String message = messages.getString(String
                            .valueOf(i + 1));
                    insertMessageRecord(message);
                }
                return true;
            } catch (JSONException e) {
                e.printStackTrace();
                return false;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        return false;
    }

    /**
     * Same scheme as restoreMessageRecords, but for parts; each part's message id is translated
     * through messageUris, so messages must be restored first in the same activity instance.
     */
    private boolean restorePartRecords(String path) {
        String filePath = path + "/139backupPart.txt";
        try {
            String s = MailUtil.readFileText(filePath);
            try {
                JSONObject messages = new JSONObject(s.toString());
                int length = messages.length();
                for (int i = 1; i < length + 1; i++) {
                    String part = messages.getString(String.valueOf(i));
                    insertPartRecord(part);
                }
                return true;
            } catch (JSONException e) {
                e.printStackTrace();
                return false;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Copies the backup's app_parts folder back into the private "parts" directory; it returns
     * false if the copy throws.
     */
    private boolean copyAppPartsBack(String path) {
        String appPartsPath = path + "/app_parts";
        try {
            MailUtil.copyRecursive(appPartsPath,
                    getDir("parts", MODE_PRIVATE).getPath());
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Every field is read with getString, so a record missing any key throws JSONException and
     * stops restorePartRecords.
     */
    private void insertPartRecord(String part) throws JSONException {
        JSONObject object = new JSONObject(part);
        String account = object.getString("account");
        String message = object.getString("message");
        String cid = object.getString("cid");
        String minetype = object.getString("mimeType");
        String chartset = object.getString("charSet");
        String encoding = object.getString("encoding");
        String filename = object.getString("fileName");
        String size = object.getString("size");
        String flags = object.getString("flags");
        String _data = object.getString("_data");
        String download_status = object.getString("download_status");
        // Finds the part's old message id among the restored ones and substitutes the new id. For
        // example, a message backed up as 42 and inserted as row 107 maps "42" to "107". An id
        // that is not in the map is kept unchanged.
        Set<String> keySet = (Set<String>) messageUris.keySet();
        Iterator<String> iterator = keySet.iterator();
        while (iterator.hasNext()) {
            String _id = iterator.next();
            if (_id.equals(message)) {
                message = (String) messageUris.get(_id);
                break;
            }
        }
        ContentValues values = new ContentValues();
        values.put("download_status", download_status);
        values.put("account", account);
        values.put("message", message);
        values.put("cid", cid);
        values.put("mimeType", minetype);
        values.put("charSet", chartset);
        values.put("encoding", encoding);
        values.put("fileName", filename);
        values.put("size", size);
        values.put("flags", flags);
        values.put("_data", _data);
        // A mapped value of "0" marks a message that was not inserted, because its account was not
        // found or it was a duplicate, so its parts are skipped.
        if (!message.equals("0")) {
            getContentResolver().insert(PartUris.getPartsUri(), values);
        }
    }

    private void insertMessageRecord(String message) throws JSONException {
        JSONObject object = new JSONObject(message);
        String mId = object.getString("mId");
        String uidl = object.getString("uidl");
        String account = object.getString("account");
        String from = object.getString("from");
        String fromName = object.getString("fromName");
        String toAddress = object.getString("toAddress");
        String toName = object.getString("toName");
        String ccAddress = object.getString("ccAddress");
        String bccAddress = object.getString("bccAddress");
        String replyTo = object.getString("replyTo");
        String date = object.getString("date");
        String subject = object.getString("subject");
        String flags = object.getString("flags");
        String localSize = object.getString("localSize");
        String bodySnippet = object.getString("bodySnippet");
        String originalUri = object.getString("originalUri");
        String folderType = object.getString("folderType");
        String totalSize = object.getString("totalSize");
        String sort_subject = object.getString("sort_subject");
        String originalrecipients = object.getString("originalrecipients");
        // Defaults to "0" when the record has no star key.
        String star = "0";
        if (object.has("star")) {
            star = object.getString("star");
        }
        // The account is found again by address; if there is no such account, the old id is mapped
        // to "0" so its parts are skipped, and nothing is inserted.
        long findCurrentIdByAddress = AccountUtil.findCurrentIdByAddress(
                getContentResolver(), account);
        if (findCurrentIdByAddress <= 0) {
            messageUris.put(mId, "0");
            return;
        }
        ContentValues values = new ContentValues();
        values.put("uidl", uidl);
        values.put("account", findCurrentIdByAddress);
        // The folder is chosen by the stored folder type inside the matched account, not by any
        // stored folder id.
        values.put("folder", MailFolders.getFolderIdByType(
                getContentResolver(), findCurrentIdByAddress,
                Integer.valueOf(folderType)));
        values.put("fromAddress", from);
        values.put("fromName", fromName);
        values.put("toAddress", toAddress);
        values.put("toName", toName);
        values.put("ccAddress", ccAddress);
        values.put("bccAddress", bccAddress);
        values.put("replyTo", replyTo);
        values.put("date", date);
        values.put("subject", subject);
        values.put("flags", flags);
        values.put("localSize", localSize);
        values.put("bodySnippet", bodySnippet);
        values.put("originalUri", originalUri);
        values.put("folderType", folderType);
        values.put("totalSize", totalSize);
        values.put("sort_subject", sort_subject);
        values.put("originalrecipients", originalrecipients);
        values.put("star", star);
        Uri uri = MessageUris.getAllMessagesUri();
        String[] projection = null;
        String selection = null;
        String[] selectionArgs = null;
        String sortOrder = null;
        // Reads the date and uidl of every existing message, so each restored message costs a scan
        // of the whole table.
        Cursor cursor = getContentResolver().query(uri, projection, selection,
                selectionArgs, sortOrder);
        // Stays as the default when no insert happens; its last path segment is "0", which marks
        // the message as not restored in messageUris.
        Uri newIns = Uri.parse("content://pe/messages-all/0");
        List<String> dates = new ArrayList<String>();
        List<String> uidl_lists = new ArrayList<String>();
        while (cursor.moveToNext()) {
            int id = cursor.getColumnIndexOrThrow("date");
            String d = cursor.getString(id);
            id = cursor.getColumnIndexOrThrow("uidl");
            String uidl_value = cursor.getString(id);
            dates.add(d);
            uidl_lists.add(uidl_value);
        }
        if (!cursor.isClosed()) {
            cursor.close();
        }
        //也需要判断uidl
        boolean duplicate = false;
        for (int i = 0; i < dates.size(); i++) {
            // A stored message counts as a duplicate when its date equals the record's date and
            // either the record's uidl is empty or blank, or the two uidls are equal. For example,
            // the same date with uidl "" matches any row with that date.
            if (TextUtils.equals(dates.get(i), date) && (uidl == null || "".equals(uidl.trim()) || TextUtils.equals(uidl_lists.get(i), uidl))) {
                duplicate = true;
            }
        }
        if (!duplicate) {
            newIns = getContentResolver().insert(
                    MessageUris.getAllMessagesUri(), values);
        }
        // Records old id to new id, or to "0" when the message was skipped as a duplicate.
        messageUris.put(mId, newIns.getLastPathSegment());

    }

    /**
     * Portrait hides both side regions and landscape shows them; any other orientation value
     * leaves them as they are. The regions must already be found, so onCreate calls this last.
     */
    public void updateOrientationLayout() {
        orientation = getResources().getConfiguration().orientation;
        switch (orientation) {
            case Configuration.ORIENTATION_PORTRAIT:
                leftRegion.setVisibility(View.GONE);
                rightRegion.setVisibility(View.GONE);
                break;
            case Configuration.ORIENTATION_LANDSCAPE:
                leftRegion.setVisibility(View.VISIBLE);
                rightRegion.setVisibility(View.VISIBLE);
                break;

        }
    }

    /**
     * The dialog is shown before the thread starts, so it is on screen while the restore for the
     * picked backup key runs on that thread.
     */
    @Override
    public void onFilePicked(String key) {
        // Before start restore,create a dialog to hint restore status.
        showProgressDialog("邮件恢复", "正在恢复邮件，可能需要很久，请等待！");
        new BackupCheckThread(this, key).start();

    }

    /**
     * Checking a row adds its key once; unchecking it removes the first matching key. An unknown
     * key changes nothing.
     */
    @Override
    public void onItemChecked(boolean isSelected, String key) {
        if (isSelected) {
            if (!selectedItems.contains(key)) {
                selectedItems.add(key);
            }
        } else {
            int location = -1;
            for (int i = 0; i < selectedItems.size(); i++) {
                if (TextUtils.equals(key, selectedItems.get(i))) {
                    location = i;
                }
                if (location >= 0) {
                    selectedItems.remove(location);
                    break;
                }
            }
        }

        // Any selection replaces the new-backup button with the delete region; when nothing is
        // selected, the button comes back.
        if (selectedItems.size() > 0) {
            backupButton.setVisibility(View.GONE);
            deleteRegion.setVisibility(View.VISIBLE);
        } else {
            backupButton.setVisibility(View.VISIBLE);
            deleteRegion.setVisibility(View.GONE);
        }

        // The select-all label and flag depend only on the counts. For example, with 3 rows and 3
        // keys selected, allSelected becomes true and the label changes to the cancel text.
        if (selectedItems.size() != backupItems.size()) {
            allSelected = false;
            selectAllButton.setText(R.string.bar_common_select);
        } else {
            allSelected = true;
            selectAllButton
                    .setText(R.string.bar_common_select_cancel);
        }
    }

    /**
     * Reapplies the side-region visibility whenever the orientation changes, which relies on the
     * activity receiving configuration changes rather than being recreated.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        updateOrientationLayout();
    }

    /**
     * Initial message backup activity.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The custom title feature has to be requested before setContentView, and the title layout
        // is set right after the content view, before initTitleBar looks up its views.
        requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
        setContentView(R.layout.pe_mail_backup_activity);
        getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
                R.layout.pe_standard_title_bar);
        initTitleBar();
        deleteRegion = (LinearLayout) findViewById(R.id.delete_mailbackup_file);

        selectAllButton = (TextView) findViewById(R.id.select_all_messages_file);
        selectAllButton
                .setCompoundDrawablesWithIntrinsicBounds(
                        0, R.drawable.bar_select_all_mail_selector, 0, 0
                );
        selectAllButton.setOnClickListener(new SelectAllClickListener(this));
        deleteButton = (TextView) findViewById(R.id.delete_message_file);
        deleteButton.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.bar_delete_mail_selector, 0, 0);
        deleteButton.setOnClickListener(new DeleteClickListener(this));

        backupButton = (TextView) findViewById(R.id.messages_backup);
        backupButton.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.new_backup_selector, 0, 0);
        backupButton.setVisibility(View.VISIBLE);
        backupButton.setOnClickListener(
                new BackupNameDialogListener(this));
        // The list is built before the side regions are looked up; updateOrientationLayout comes
        // last because it uses those regions.
        bindBackupList();
        leftRegion = (LinearLayout) findViewById(R.id.left_region);
        rightRegion = (LinearLayout) findViewById(R.id.right_region);
        updateOrientationLayout();
    }

}
