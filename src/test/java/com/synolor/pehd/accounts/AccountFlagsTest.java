package com.synolor.pehd.accounts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import unnamed.AccountPropertyUtil;
import unnamed.AccountUtil;
import unnamed.AccountsProvider;

/** The account flags the property screen and the account list read and write. */
@RunWith(RobolectricTestRunner.class)
public class AccountFlagsTest {

    private final ContentResolver cr = RuntimeEnvironment.getApplication().getContentResolver();

    private long insert(String address, int flags) {
        ContentValues values = new ContentValues();
        values.put("mailAddress", address);
        values.put("flags", flags);
        values.put("currentgroup", 1);
        return ContentUris.parseId(cr.insert(AccountsProvider.getAccountsUri(), values));
    }

    private int flags(long id) {
        Cursor c = cr.query(AccountsProvider.buildAccountUri(id), new String[] { "flags" }, null, null, null);
        try {
            c.moveToFirst();
            return c.getInt(0);
        } finally {
            c.close();
        }
    }

    @Test
    public void activatingAMailboxMakesItTheOnlyDefaultAndKeepsOtherFlags() {
        long first = insert("a@mailbox.example", 0x80 | 0x800);
        long second = insert("b@mailbox.example", 0x80000);
        long third = insert("c@mailbox.example", 0);
        assertEquals(first, AccountUtil.getCurrentGroupId(cr));

        AccountUtil.activateAccount(cr, second);
        assertEquals(0x800, flags(first));
        assertEquals(0x80 | 0x80000, flags(second));
        assertEquals(0, flags(third));
        assertEquals(second, AccountUtil.getCurrentGroupId(cr));
    }

    @Test
    public void signatureAndAutoDownloadSwitchesEachKeepTheirOwnBit() {
        long id = insert("d@mailbox.example", 0x80);
        AccountPropertyUtil.setAccountEnabled(cr, id, true);
        AccountPropertyUtil.setAccountActive(cr, id, false);
        assertTrue(AccountPropertyUtil.isAccountEnabled(cr, id));
        assertFalse(AccountPropertyUtil.isAccountVerified(cr, id));
        AccountPropertyUtil.setAccountActive(cr, id, true);
        AccountPropertyUtil.setAccountEnabled(cr, id, false);
        assertFalse(AccountPropertyUtil.isAccountEnabled(cr, id));
        assertTrue(AccountPropertyUtil.isAccountVerified(cr, id));
        assertEquals(0x80 | 0x80000, flags(id));
    }
}
