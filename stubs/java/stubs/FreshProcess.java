package stubs;

import java.util.List;

import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin;
import org.robolectric.util.ReflectionHelpers;

/**
 * Stands in for the device starting the app in a new process of a fresh install, before each test
 * creates the app: Robolectric keeps one class loader for all tests of a run, so the app's static
 * state of an earlier test would otherwise stay. Dropped here: the open database (a singleton
 * whose file belonged to the earlier app), the cached settings file, the running-service mark and
 * the list of open activities. Registered in META-INF/services of the test resources.
 */
public final class FreshProcess implements TestEnvironmentLifecyclePlugin {

    /** Whether an app ran before in this class loader; before that, its classes are not even initialised. */
    private static boolean appRan;

    @Override
    public void onSetupApplicationState() {
        if (!appRan) {
            appRan = true;
            return;
        }
        try {
            // the mail task queue: the earlier app's queued tasks go with its process; a task still
            // running (a fetch with the earlier account's login) is let finish before its database
            // goes, and whatever it queues on finishing goes too
            Class<?> engines = Class.forName("unnamed.TaskEngine");
            for (int i = 0; i < 200; i++) {
                Object engine = ReflectionHelpers.getStaticField(engines, "instance");
                if (engine == null) {
                    break;
                }
                ReflectionHelpers.callInstanceMethod(engine, "stop");
                while (i++ < 200 && (Boolean) ReflectionHelpers.callInstanceMethod(engine, "hasPending")) {
                    Thread.sleep(50);
                }
            }
            ReflectionHelpers.setStaticField(Class.forName("unnamed.MailTaskDispatcher"), "instance", null);
            // the last-opened mail per folder and the new-mail counts of the notifications
            ReflectionHelpers.callStaticMethod(Class.forName("unnamed.MailFolders"), "clearFolderIdCache");
            ReflectionHelpers.setStaticField(Class.forName("unnamed.NotifyCenter"), "instance", null);
            Class<?> helper = Class.forName("com.synolor.pehd.provider.PeDatabaseHelper");
            Object database = ReflectionHelpers.getStaticField(helper, "_instance");
            if (database != null) {
                ReflectionHelpers.callInstanceMethod(database, "close");
                ReflectionHelpers.setStaticField(helper, "_instance", null);
            }
            ReflectionHelpers.setStaticField(Class.forName("unnamed.MailUtil"), "prefs", null);
            ReflectionHelpers.setStaticField(Class.forName("com.synolor.pehd.service.service.ReceiveService"),
                    "isRunning", false);
            List<?> activities = ReflectionHelpers.getStaticField(Class.forName("unnamed.ActivityTracker"), "activityMaps");
            activities.clear();
            // helpers that keep the earlier app's context, receivers and listeners
            ReflectionHelpers.setStaticField(Class.forName("unnamed.NetworkHelper"), "instance", null);
            ReflectionHelpers.setStaticField(Class.forName("unnamed.DaemonScheduler"), "instance", null);
            ReflectionHelpers.setStaticField(Class.forName("cn.lorronia.tool.networks.NetworkConnectivityHelper"),
                    "sInstance", null);
            ReflectionHelpers.setStaticField(Class.forName("cn.lorronia.tool.timetask.DataReportTimeTask"),
                    "instance", null);
            ReflectionHelpers.setStaticField(Class.forName("cn.lorronia.tool.timetask.DataReportReceiver"),
                    "instance", null);
            // the SD card monitor (its receiver and cached state) and the running downloads
            ReflectionHelpers.setStaticField(Class.forName("unnamed.ExternalStorageMonitor"), "instance", null);
            ReflectionHelpers.setStaticField(Class.forName("unnamed.AttachmentManager"), "instance", null);
            // the contacts helpers (their resolver and database were the earlier app's), the contacts
            // selected in the earlier run and the contact manager's tab screens
            ReflectionHelpers.setStaticField(Class.forName("unnamed.ContactDbUtil"), "instance", null);
            ReflectionHelpers.setStaticField(Class.forName("unnamed.ContactBackupModel"), "instance", null);
            ((java.util.Map<?, ?>) ReflectionHelpers.getStaticField(Class.forName("unnamed.ContactUtils"), "countMap")).clear();
            Class<?> manager = Class.forName("com.synolor.pehd.activity.PeContactManageActivity");
            for (String screen : new String[] {"currentListener", "recentActivity", "systemActivity", "phoneActivity"}) {
                ReflectionHelpers.setStaticField(manager, screen, null);
            }
            // the content providers: one that a thread of the earlier app asked for after that test
            // ended was made with the earlier app (and its database) and would be kept; the new app
            // installs its own
            org.robolectric.shadows.ShadowContentResolver.reset();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
