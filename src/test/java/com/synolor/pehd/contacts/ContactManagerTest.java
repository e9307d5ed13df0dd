package com.synolor.pehd.contacts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.ListView;
import android.widget.TextView;

import com.synolor.pehd.R;
import com.synolor.pehd.activity.PeContactDetailActivity;
import com.synolor.pehd.activity.PeContactManageActivity;
import com.synolor.pehd.contact.PeContactSystemActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.AppHost;

/** The contact manager from the home's More menu: tabs, letter headers, search, detail pager. */
@RunWith(RobolectricTestRunner.class)
public class ContactManagerTest {

    @Test
    public void phoneTabListsByPinyinLettersSearchesAndPagesThroughDetails() {
        AppHost host = new AppHost(System.out);
        ContactSteps.addPhoneContact("张三", "13812345678", "zhang@example.com");
        ContactSteps.addPhoneContact("Alice", "alice@example.com");
        ContactSteps.addPhoneContact("李四", "+8613900001111");
        final PeContactManageActivity manager = ContactSteps.openContacts(host, "13800000811");

        manager.findViewById(R.id.contact_phone).performClick();
        PeContactSystemActivity phoneTab = ContactSteps.embedded(manager, PeContactSystemActivity.class);
        ListView list = phoneTab.findViewById(R.id.pe_contact_system_expandablelistview);
        ContactSteps.waitFor(host, () -> ContactSteps.shown(ContactSteps.embedded(manager, PeContactDetailActivity.class)).contains("Alice"));
        PeContactDetailActivity detail = ContactSteps.embedded(manager, PeContactDetailActivity.class);
        String rows = AppHost.texts(list);
        assertTrue(rows, rows.matches("(?s).*\\] A\\n.*\\] Alice\\n.*\\] L\\n.*\\] 李四\\n.*\\] Z\\n.*\\] 张三.*"));
        // the first contact's detail opens beside the list
        assertEquals("Alice", pageName(detail));

        // swiping the detail pager moves to the next contact, and the list follows
        ViewPager pager = detail.findViewById(R.id.contact_view_pager);
        pager.setCurrentItem(1, false);
        host.run(300);
        assertEquals("李四", pageName(detail));
        int focus = manager.getResources().getColor(R.color.mail_list_snippet_focus);
        assertEquals(focus, ContactSteps.row(list, "李四").getCurrentTextColor());
        assertTrue(focus != ContactSteps.row(list, "Alice").getCurrentTextColor());

        // the search drop-down finds a contact by the pinyin of its name; picking it opens its detail
        AutoCompleteTextView search = manager.findViewById(R.id.contact_search_edit);
        search.requestFocus();
        search.setText("zhang");
        ContactSteps.waitFor(host, search::isPopupShowing);
        assertEquals(2, search.getAdapter().getCount()); // his number and his address
        // a tap on the first suggestion
        search.getOnItemClickListener().onItemClick(null, null, 0, search.getAdapter().getItemId(0));
        ContactSteps.waitFor(host, () -> "张三".equals(pageName(ContactSteps.embedded(manager, PeContactDetailActivity.class))));
        detail = ContactSteps.embedded(manager, PeContactDetailActivity.class);
        assertEquals("张三", pageName(detail));
    }

    /** The name on the detail pager's page in view. */
    private static String pageName(PeContactDetailActivity detail) {
        ViewPager pager = detail.findViewById(R.id.contact_view_pager);
        for (int i = 0; i < pager.getChildCount(); i++) {
            View page = pager.getChildAt(i);
            if (page.getLeft() - pager.getScrollX() == 0) {
                return ((TextView) page.findViewById(R.id.contact_displayname)).getText().toString();
            }
        }
        return null; // not laid out yet
    }
}
