package com.synolor.pehd.accounts;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityGroup;
import android.app.AlertDialog;
import android.app.ComponentCaller;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.preference.EditTextPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.synolor.pehd.R;
import com.synolor.pehd.activity.PeAccountTabActivity;
import com.synolor.pehd.activity.PeMailHome;
import com.synolor.pehd.activity.PeMoreFunctionActivity;
import com.synolor.pehd.activity.PePublicAccountListActivity;
import com.synolor.pehd.activity.setup.PeGlobalSettingsActivity;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import stubs.AppHost;
import unnamed.AccountsProvider;

/** Taps through the screens of this area, as a user does. */
final class Steps {

    private Steps() {
    }

    /** Mail home: "更多" then its first item, the settings, which opens the more screen. */
    static PeMoreFunctionActivity openMore(AppHost host, PeMailHome home) {
        home.findViewById(R.id.tv_home_more).performClick();
        host.step();
        ListView items = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
                .getContentView().findViewById(R.id.lv_home_more);
        items.performItemClick(null, 0, items.getItemIdAtPosition(0));
        PeMoreFunctionActivity more = host.runUntil(PeMoreFunctionActivity.class, 30000);
        host.step();
        return more;
    }

    /** Mail home: the mailbox name at the top, then a row of its list (all, each mailbox, add). */
    static void mailboxMenu(AppHost host, PeMailHome home, int position) {
        home.findViewById(R.id.ll_home_account).performClick();
        host.step();
        ListView items = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
                .getContentView().findViewById(R.id.lv_home_more);
        if (position < 0) {
            position += items.getCount();
        }
        items.performItemClick(null, position, items.getItemIdAtPosition(position));
        host.step();
    }

    /** A row of the more screen's menu on the left. */
    static void menu(AppHost host, PeMoreFunctionActivity more, int position) {
        ListView menu = more.findViewById(R.id.listmenu);
        menu.performItemClick(menu.getChildAt(position), position, menu.getItemIdAtPosition(position));
        host.step();
    }

    static PeAccountTabActivity accountTab(PeMoreFunctionActivity more) {
        return (PeAccountTabActivity) more.getLocalActivityManager().getActivity("account_manager");
    }

    /** The account tab's "添加邮箱" row, which shows the provider list. */
    static PePublicAccountListActivity providerList(AppHost host, PeMoreFunctionActivity more) {
        PeAccountTabActivity tab = accountTab(more);
        tab.findViewById(R.id.manager_layout).performClick();
        host.step();
        return shown(tab);
    }

    /** Types into a field key by key, as the soft keyboard does. */
    static void type(EditText field, String text) {
        for (int i = 1; i <= text.length(); i++) {
            field.setText(text.substring(0, i));
        }
    }

    /** The accounts row of a mail address, or null. */
    static ContentValues account(String address) {
        Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(
                AccountsProvider.getAccountsUri(), null, "mailAddress = ?", new String[] { address }, null);
        try {
            if (!c.moveToFirst()) {
                return null;
            }
            ContentValues row = new ContentValues();
            DatabaseUtils.cursorRowToContentValues(c, row);
            return row;
        } finally {
            c.close();
        }
    }

    /** The accounts row of a mail address once the app has saved it (at most 20 s of waiting). */
    static ContentValues savedAccount(AppHost host, String address) {
        long end = System.currentTimeMillis() + 20000;
        while (account(address) == null && System.currentTimeMillis() < end) {
            host.step();
        }
        assertNotNull(address + " is saved", account(address));
        return account(address);
    }

    /** Taps a text row of a settings screen, types into its dialog and confirms. */
    static void editPreference(AppHost host, PreferenceActivity screen, String key, String text) {
        EditTextPreference pref = (EditTextPreference) tapPreference(host, screen, key);
        pref.getEditText().setText(text);
        ((AlertDialog) pref.getDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        host.step();
    }

    /** Taps a list row of a settings screen and picks an entry of its dialog. */
    static void choosePreference(AppHost host, PreferenceActivity screen, String key, int entry) {
        ListPreference pref = (ListPreference) tapPreference(host, screen, key);
        ListView entries = ((AlertDialog) pref.getDialog()).getListView();
        entries.performItemClick(entries.getChildAt(entry), entry, entries.getItemIdAtPosition(entry));
        host.step();
    }

    /** The Back key, pressed and let go. */
    static void back(AppHost host, Activity activity) {
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        host.step();
    }

    /** Runs the app until it shows this toast. */
    static void untilToast(AppHost host, String text, long ms) {
        long end = System.currentTimeMillis() + ms;
        while (!text.equals(String.valueOf(ShadowToast.getTextOfLatestToast()))) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("no toast " + text + ", last: " + ShadowToast.getTextOfLatestToast());
            }
            host.step();
        }
    }

    /** The more screen's "系统重置" item: the settings tab, under the reset dialog, cancelled. */
    static PeGlobalSettingsActivity openSettings(AppHost host, PeMoreFunctionActivity more) {
        menu(host, more, 4);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        host.step();
        return shown(more);
    }

    /** The row view that shows a preference. */
    static View row(PreferenceActivity screen, String key) {
        ListView list = screen.getListView();
        for (int i = 0; i < list.getChildCount(); i++) {
            Object item = list.getItemAtPosition(list.getFirstVisiblePosition() + i);
            if (item instanceof Preference && key.equals(((Preference) item).getKey())) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no row shown for " + key);
    }

    /**
     * What the system does when another app (the ringtone picker...) that a tab's screen started
     * for a result answers OK: the tab's group hands the result to that screen.
     */
    static void answerForTab(AppHost host, Activity group, String tab, int requestCode, Intent data) {
        ReflectionHelpers.callInstanceMethod(Activity.class, group, "dispatchActivityResult",
                ReflectionHelpers.ClassParameter.from(String.class, tab),
                ReflectionHelpers.ClassParameter.from(int.class, requestCode),
                ReflectionHelpers.ClassParameter.from(int.class, Activity.RESULT_OK),
                ReflectionHelpers.ClassParameter.from(Intent.class, data),
                ReflectionHelpers.ClassParameter.from(ComponentCaller.class, null),
                ReflectionHelpers.ClassParameter.from(String.class, "result"));
        host.step();
    }

    /** The screen a tab or group shows now. */
    @SuppressWarnings("unchecked")
    static <T extends Activity> T shown(ActivityGroup group) {
        return (T) group.getLocalActivityManager().getCurrentActivity();
    }

    /** Taps a row of a list, as a finger on it does. */
    static void tapRow(AppHost host, ListView list, int position) {
        list.performItemClick(list.getChildAt(position - list.getFirstVisiblePosition()), position,
                list.getItemIdAtPosition(position));
        host.step();
    }

    /** Taps the row of a settings screen that shows the preference with this key. */
    static Preference tapPreference(AppHost host, PreferenceActivity screen, String key) {
        ListView list = screen.getListView();
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            Object item = adapter.getItem(i);
            if (item instanceof Preference && key.equals(((Preference) item).getKey())) {
                tapRow(host, list, i);
                return (Preference) item;
            }
        }
        throw new AssertionError("no row for " + key);
    }
}
