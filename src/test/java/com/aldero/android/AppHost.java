package com.aldero.android;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;


import java.nio.file.Path;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import server.GameHub;

/** Runs the app under Robolectric against the stand-in server in stubs/. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppHost
{
    protected GameHub hub;

    /** Starts the stand-in on the given settings file and points the setting "host" at it. */
    protected void serve(Path settings) throws Exception
    {
        hub = GameHub.start(settings, 0);
        Context context = RuntimeEnvironment.getApplication();
        context.getSharedPreferences("Casino", 0).edit().putString("host", hub.url()).commit();
    }

    @After
    public void stopServer()
    {
        if (hub != null) { hub.stop(); }
    }

    /** Launches MainActivity as the launcher does and waits for the server's answer to take effect. */
    protected MainActivity launch() throws Exception
    {
        Context context = RuntimeEnvironment.getApplication();
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Class<? extends MainActivity> main = Class.forName(intent.getComponent().getClassName()).asSubclass(MainActivity.class);
        MainActivity activity = Robolectric.buildActivity(main, intent).setup().get();
        int asked = hub.devices.size();
        waitFor(() -> hub.devices.size() > asked && (activity.findViewById(R.id.Navi) != null
                || activity.findViewById(R.id.Loading).getVisibility() != 0 || ShadowAlertDialog.getLatestAlertDialog() != null));
        return activity;
    }

    /** Lets the main looper run until the condition holds, for ten seconds at most. */
    protected static void waitFor(BooleanSupplier condition) throws InterruptedException
    {
        for (long end = System.currentTimeMillis() + 10000; !condition.getAsBoolean() && System.currentTimeMillis() < end; )
        {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}
