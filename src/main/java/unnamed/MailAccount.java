/*
 * Serializable mail account record filled from one cursor row by loadFromCursor, plus static
 * helpers that read and set settings packed into a flags int. Bits 0–2 hold the protocol and bits
 * 3–5 a folder mode; single bits 0x80, 0x100, 0x200, 0x400, 0x800, 0x1000, 0x2000 and 0x80000 each
 * have a with setter and most have a has test. The static helpers take and return plain ints and
 * never touch an instance's flags field; callers store the result themselves. isSecure reads bit
 * 0x80 of the loaded flags.
 */
package unnamed;

import android.database.Cursor;

import java.io.Serializable;

public class MailAccount implements Serializable
{
    private int attachmentConvertMode;
    private String accessPointName;
    private int autoDelete;
    private long id;
    /**
     * Packed settings in the layout the static helpers use: protocol in bits 0–2, folder mode in
     * bits 3–5, single switches above.
     */
    private int flags;
    private int inPort;
    private String inServer;
    private String version;
    private String mailAddress;
    private String outServer;
    private String userName;
    private String password;
    private String signature;
    private int contextMaxSize;
    private int imageMaxSize;
    private int outPort;

    private String companyId;
    private int accountType;
    private long parentId;
    private long groupId;
    private String fromName;

    /**
     * These two sizes apply only until loadFromCursor overwrites them with the stored values.
     */
    public MailAccount() {
        contextMaxSize = 204800;
        imageMaxSize = 51200;
    }


    public static final int getProtocol(int flags) {
        // Keeps the low three bits, 0 to 7; e.g. flags 0x89 gives 1.
        return flags & 7;
    }

    public static final int withProtocol(int flags, int protocol) {
        // -8 is ~7, so the old protocol bits are cleared first; the protocol is masked to three
        // bits, so 9 stores as 1. E.g. flags 0x85 with protocol 2 gives 0x82.
        return (flags & -8 | protocol & 7);
    }

    public static final int withFlag80(int flags, boolean enabled) {
        int result;
        if(enabled) {
            result = flags | 128;
        }
        else {
            // -129 is ~0x80, which clears only that bit and keeps every other bit.
            result=flags & -129;
        }

        return result;
    }

    public static final int withFolderMode(int flags, int folderMode) {
        // -57 is ~0x38, clearing bits 3–5 before the mode is shifted in; only modes 0–7 fit. E.g.
        // flags 0x3F with mode 2 gives 0x07 | 0x10 = 0x17.
        return (flags & -57 | folderMode << 3 & 56);
    }

    public static final int withFlag1000(int flags, boolean enabled) {
        int result;
        if(enabled) {
            result = flags | 0x1000;
        }
        else {
            // 0xFFFFEFFF is ~0x1000 written in hex; the effect matches the negative masks of the
            // other setters.
            result=flags & 0xFFFFEFFF;
        }

        return result;
    }

    public static final boolean isPopProtocol(int flags) {
        boolean result;
        // True only when the low three bits equal 1; the other bits don't matter, so 0x81 also
        // gives true.
        if(1==(flags & 7)) {
            result=true;
        }
        else {
            result=false;
        }

        return result;
    }

    public static final int withFlag2000(int flags, boolean enabled) {
        int result;
        if(enabled) {
            result = flags | 8192;
        }
        else {
            // -8193 is ~0x2000.
            result=flags & -8193;
        }

        return result;
    }

    public static final boolean hasFlag80(int flags) {
        boolean result;
        if((flags & 128) != 0) {
            result=true;
        }
        else {
            result=false;
        }

        return result;
    }

    public static final int withFlag800(int flags, boolean enabled) {
        int result;
        if(enabled) {
            result = flags | 2048;
        }
        else {
            // -2049 is ~0x800.
            result=flags & -2049;
        }

        return result;
    }

    public static final boolean hasFlag400(int flags) {
        boolean result;
        if((flags & 1024) != 0) {
            result=true;
        }
        else {
            result=false;
        }

        return result;
    }

    public static final int withFlag400(int flags, boolean enabled) {
        int result;
        if(enabled) {
            result = flags | 1024;
        }
        else {
            // -1025 is ~0x400.
            result=flags & -1025;
        }

        return result;
    }

    public static final boolean hasFlag800(int flags) {
        boolean result;
        if((flags & 2048) != 0) {
            result=true;
        }
        else {
            result=false;
        }

        return result;
    }

    public static final int withFlag100(int flags, boolean enabled) {
        int result;
        if(enabled) {
            result = flags | 256;
        }
        else {
            // -257 is ~0x100.
            result=flags & -257;
        }

        return result;
    }

    public static final boolean hasFlag100(int flags) {
        boolean result;
        if((flags & 256) != 0) {
            result=true;
        }
        else {
            result=false;
        }

        return result;
    }

    public static final int withFlag200(int flags, boolean enabled) {
        int result;
        if(enabled) {
            result = flags | 512;
        }
        else {
            // -513 is ~0x200.
            result=flags & -513;
        }

        return result;
    }

    public static final boolean hasFlag200(int flags) {
        boolean result;

        if ((flags & 512) != 0) {
            result = true;
        } else {
            result = false;
        }

        return result;
    }

    public static final int withFlag80000(int flags, boolean enabled) {
        int result;
        if(enabled) {
            result = 0x80000 | flags;
        }
        else {
            // Clears bit 0x80000 with an explicit complement, the same effect as the negative
            // constants used elsewhere.
            result= ~0x80000 & flags;
        }

        return result;
    }

    public static final boolean hasFlag80000(int flags) {
        boolean result;
        if((flags & 0x80000) != 0) {
            result=true;
        }
        else {
            result=false;
        }

        return result;
    }


    public final long getId() {
        return id;
    }

    /**
     * Reads only the row the cursor is on; the caller must position it. Every column is looked up
     * by name, and a missing one throws IllegalArgumentException partway, leaving the fields read
     * before it already overwritten.
     */
    public final void loadFromCursor(Cursor cursor) {
        id =cursor.getLong(cursor.getColumnIndexOrThrow("_id"));
        flags = cursor.getInt(cursor.getColumnIndexOrThrow("flags"));
        inServer = cursor.getString(cursor.getColumnIndexOrThrow("inServer"));
        inPort = cursor.getInt(cursor.getColumnIndexOrThrow("inPort"));
        outServer = cursor.getString(cursor.getColumnIndexOrThrow("outServer"));
        outPort = cursor.getInt(cursor.getColumnIndexOrThrow("outPort"));
        userName = cursor.getString(cursor.getColumnIndexOrThrow("userName"));
        password = cursor.getString(cursor.getColumnIndexOrThrow("password"));
        fromName = cursor.getString(cursor.getColumnIndexOrThrow("fromName"));
        mailAddress = cursor.getString(cursor.getColumnIndexOrThrow("mailAddress"));
        signature = cursor.getString(cursor.getColumnIndexOrThrow("signaTure"));
        accessPointName = cursor.getString(cursor.getColumnIndexOrThrow("apn"));
        autoDelete = cursor.getInt(cursor.getColumnIndexOrThrow("autoDelete"));
        version = cursor.getString(cursor.getColumnIndexOrThrow("version"));
        attachmentConvertMode = cursor.getInt(cursor.getColumnIndexOrThrow("attqconvertmode"));
        contextMaxSize = cursor.getInt(cursor.getColumnIndexOrThrow("contextmaxsize"));
        imageMaxSize = cursor.getInt(cursor.getColumnIndexOrThrow("imagemaxsize"));
        companyId = cursor.getString(cursor.getColumnIndexOrThrow("companyId"));
        accountType = cursor.getInt(cursor.getColumnIndexOrThrow("accounttype"));
        parentId = cursor.getLong(cursor.getColumnIndexOrThrow("parentId"));
        groupId = cursor.getLong(cursor.getColumnIndexOrThrow("groupid"));
    }

    public final String getUserName() {
        return userName;
    }

    public final String getPassword() {
        return password;
    }

    public final String getInServer() {
        return inServer;
    }

    public final int getInPort() {
        return inPort;
    }

    public final String getOutServer() {
        return outServer;
    }

    public final int getOutPort() {
        return outPort;
    }

    public final String getMailAddress() {
        return mailAddress;
    }

    /**
     * Tests the same bit as hasFlag80, so an account's flags set with withFlag80(flags, true) read
     * back as secure.
     */
    public final boolean isSecure() {
        boolean result;
        if((flags & 128) != 0) {
            result=true;
        }
        else {
            result=false;
        }

        return result;
    }

    public final long getParentId() {
        return parentId;
    }

    public final long getGroupId() {
        return groupId;
    }
}
