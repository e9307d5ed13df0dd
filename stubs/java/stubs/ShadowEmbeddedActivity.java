package stubs;

import static org.robolectric.util.reflector.Reflector.reflector;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

/**
 * Stands in for the device's Activity.getParent(): Robolectric's shadow answers only a parent set
 * by a test, so an activity that an ActivityGroup's LocalActivityManager embeds (its parent given
 * to Activity.attach) gets that parent back, as on a device. Also Activity.removeDialog, which on a
 * device dismisses the managed dialog too (Robolectric's shadow only forgets it, so it stayed up).
 * And a result asked for by an embedded activity goes back to it through its group (see AppHost),
 * and an embedded activity's finish() finishes its group, as Activity.finish does on a device;
 * startActivityIfNeeded starts the activity, as the device's activity manager does.
 */
@Implements(Activity.class)
public class ShadowEmbeddedActivity extends ShadowActivity {

    @Implementation
    @Override
    protected Activity getParent() {
        Activity parent = super.getParent();
        return parent != null ? parent : (Activity) ReflectionHelpers.getField(realActivity, "mParent");
    }

    /** As on a device, the view that has focus in the window (Robolectric's answers only one a test set). */
    @Implementation
    @Override
    protected View getCurrentFocus() {
        View set = super.getCurrentFocus();
        return set != null || realActivity.getWindow() == null ? set : realActivity.getWindow().getCurrentFocus();
    }

    /** For each intent an embedded activity started for a result: that activity's id in its group. */
    private static final Map<Intent, String> askedByChild = Collections.synchronizedMap(new WeakHashMap<Intent, String>());

    /**
     * As on a device, the group starts what its embedded activity asks for, and remembers which one
     * asked, so that the result goes back to it (Robolectric records no asker).
     */
    @Implementation
    protected void startActivityFromChild(Activity child, Intent intent, int requestCode, Bundle options) {
        if (requestCode >= 0) {
            askedByChild.put(intent, (String) ReflectionHelpers.getField(child, "mEmbeddedID"));
        }
        reflector(ActivityReflector.class, realActivity).startActivityFromChild(child, intent, requestCode, options);
    }

    /** The id of the embedded activity that started this intent for a result, or null. */
    public static String askedByChild(Intent intent) {
        return askedByChild.remove(intent);
    }

    @ForType(Activity.class)
    interface ActivityReflector {
        @Direct
        void startActivityFromChild(Activity child, Intent intent, int requestCode, Bundle options);
    }

    /**
     * As on a device: the activity is started unless the caller itself is the one that would
     * handle the intent (Robolectric's activity manager answers without starting anything).
     */
    @Implementation
    protected boolean startActivityIfNeeded(Intent intent, int requestCode, Bundle options) {
        if (intent.getComponent() != null
                && intent.getComponent().getClassName().equals(realActivity.getClass().getName())) {
            return false;
        }
        realActivity.startActivityForResult(intent, requestCode, options);
        return true;
    }

    /**
     * As on a device (Activity.finish), an embedded activity that finishes asks its group to
     * finish (finishFromChild); Robolectric's shadow only marked the embedded one finished.
     */
    @Implementation
    @Override
    protected void finish() {
        Activity parent = (Activity) ReflectionHelpers.getField(realActivity, "mParent");
        if (parent != null) {
            parent.finishFromChild(realActivity);
        } else {
            super.finish();
        }
    }

    @Implementation
    @Override
    protected void removeDialog(int id) {
        Dialog dialog = getDialogById(id);
        if (dialog != null) {
            dialog.dismiss();
        }
        super.removeDialog(id);
    }
}
