package com.synolor.pehd;

import android.app.Application;
import android.content.Context;

import unnamed.DaemonScheduler;
import unnamed.ExternalStorageMonitor;
import unnamed.NetworkHelper;
import unnamed.PhoneHelper;

/**
 * The application: holds the context that helpers reach statically.
 */
public class PeApplication extends Application {

    /** The application context, set before any other part of the app runs. */
    public static Context appContext;

    /** The same context, under the name some helpers read. */
    public static Context context;

    public static Context getAppContext() {
        return appContext;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Static initialisers (AppConstants, MailSyncOperation) read the context: set it first.
        appContext = this;
        context = this;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Nothing else starts these, and every screen relies on them.
        NetworkHelper.getInstance().init(this);
        PhoneHelper.getInstance().init(this);
        ExternalStorageMonitor.getInstance().attach(this);
        DaemonScheduler.getInstance(this).scheduleWork();
    }
}
