package com.synolor.pehd.startup;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.synolor.pehd.activity.PePadDirectLoginActivity;
import com.synolor.pehd.activity.PeSplashActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.AppHost;

/** The home-screen shortcut: asked of the launcher at the first start only. */
@RunWith(RobolectricTestRunner.class)
public class ShortcutTest {

    private static List<Intent> installs() {
        Application app = RuntimeEnvironment.getApplication();
        List<Intent> found = new ArrayList<Intent>();
        for (Intent intent : shadowOf(app).getBroadcastIntents()) {
            if ("com.android.launcher.action.INSTALL_SHORTCUT".equals(intent.getAction())) {
                found.add(intent);
            }
        }
        return found;
    }

    @Test
    public void firstStartAsksTheLauncherForTheShortcutOnce() {
        AppHost host = new AppHost(System.out);
        Activity splash = host.launch();
        List<Intent> installs = installs();
        assertEquals(1, installs.size());
        Intent shortcut = installs.get(0);
        Intent target = shortcut.getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT);
        assertEquals(PeSplashActivity.class.getName(), target.getComponent().getClassName());
        assertEquals(splash.getPackageManager().getApplicationLabel(splash.getApplicationInfo()).toString(),
                shortcut.getStringExtra(Intent.EXTRA_SHORTCUT_NAME));

        Activity login = host.runUntil(PePadDirectLoginActivity.class, 20000);
        StartupSteps.relaunch(host, login);
        host.runUntil(PePadDirectLoginActivity.class, 20000);
        assertEquals(1, installs().size());
    }
}
