/*
 * Tab content factory that returns the view given at construction for every tag, so one view backs
 * the tab however often TabHost asks for it.
 */
package unnamed;

import android.view.View;
import android.widget.TabHost;

import com.synolor.pehd.activity.PeAttachmentManagerActivity;

public class FixedTabContentFactory implements TabHost.TabContentFactory
{
    final PeAttachmentManagerActivity activity;
    final View view;

    public FixedTabContentFactory(PeAttachmentManagerActivity activity, View view)
    {
        this.activity = activity;
        this.view = view;
    }

    public View createTabContent(String tag)
    {
        return this.view;
    }
}
