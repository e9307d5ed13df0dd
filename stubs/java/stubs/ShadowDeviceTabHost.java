package stubs;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TabHost;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowViewGroup;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/**
 * Stands in for the device's TabHost: Robolectric's own shadow only records the tabs and never
 * starts a tab's content, so the framework's TabHost runs here as on a device (a tab's intent
 * starts its activity through the TabActivity's LocalActivityManager and shows its window).
 */
@Implements(TabHost.class)
public class ShadowDeviceTabHost extends ShadowViewGroup {

    @RealObject
    private TabHost realTabHost;
    private boolean constructing;

    /** The view shadow's constructor would skip TabHost's own: run that one, which reaches View's. */
    @Implementation
    @Override
    protected void __constructor__(Context context, AttributeSet attributeSet, int defStyleAttr, int defStyleRes) {
        if (constructing) {
            super.__constructor__(context, attributeSet, defStyleAttr, defStyleRes);
            return;
        }
        constructing = true;
        Shadow.invokeConstructor(TabHost.class, realTabHost,
                ClassParameter.from(Context.class, context),
                ClassParameter.from(AttributeSet.class, attributeSet),
                ClassParameter.from(int.class, defStyleAttr),
                ClassParameter.from(int.class, defStyleRes));
        constructing = false;
    }

    /** The framework's TabSpec, for the same reason. */
    @Implements(TabHost.TabSpec.class)
    public static class ShadowDeviceTabSpec {
    }

    /**
     * The framework's TabActivity too: Robolectric's own getTabHost answers a new TabHost outside
     * the window, so tabs added to it never show; the framework's answers the layout's tabhost.
     */
    @Implements(android.app.TabActivity.class)
    public static class ShadowDeviceTabActivity extends ShadowDeviceActivityGroup {
    }

    /**
     * The framework's ActivityGroup: Robolectric's own shadow answers getCurrentActivity only as a
     * test sets it, and is no ShadowEmbeddedActivity, so an embedded group (a tab's content) could
     * not answer getParent(); the group here is the device's, with the embedded parent.
     */
    @Implements(android.app.ActivityGroup.class)
    public static class ShadowDeviceActivityGroup extends ShadowEmbeddedActivity {
    }
}
