/*
 * Base for the Robolectric tests. serve starts a GameHub from a settings file, passing 0 as the
 * port, and writes the hub's URL into the host preference that the app reads. launch starts the
 * launcher's activity and waits until the server has answered, and an @After hook stops the hub.
 * waitFor, tapLink and isCustomTab let subclasses run the main looper, touch links in text views
 * and recognise custom-tab intents. serve must run before launch, because launch reads
 * hub.devices.
 */
package com.aldero.android;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.text.Layout;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.view.MotionEvent;
import android.widget.TextView;


import java.nio.file.Path;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

import server.GameHub;

/** Runs the app under Robolectric against the stand-in server in stubs/. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public abstract class AppHost
{
    /**
     * Set by serve and read by subclasses; it stays null until serve runs, which is why stopServer
     * checks it.
     */
    protected GameHub hub;

    /** Starts the stand-in on the given settings file and points the setting "host" at it. */
    protected void serve(Path settings) throws Exception
    {
        hub = GameHub.start(settings, 0);
        Context context = RuntimeEnvironment.getApplication();
        // commit writes synchronously, so the host is in place before any activity reads it.
        context.getSharedPreferences("Casino", Context.MODE_PRIVATE).edit().putString("host", hub.url()).commit();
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
        // The class comes from the manifest's launch intent, so this also works if the launcher
        // activity is a subclass of MainActivity.
        Class<? extends MainActivity> main = Class.forName(intent.getComponent().getClassName()).asSubclass(MainActivity.class);
        // Counts the device ids posted so far, so the wait below needs a new post from this
        // launch. Without it, a second launch in the same test would pass the wait at once.
        int asked = hub.devices.size();
        MainActivity activity = Robolectric.buildActivity(main, intent).setup().get();
        // Waits until the server has this launch's post and the screen has settled: the Navi web
        // view exists, the Loading overlay is no longer VISIBLE (0), or a dialog is showing.
        waitFor(() -> hub.devices.size() > asked && (activity.findViewById(R.id.Navi) != null
                || activity.findViewById(R.id.Loading).getVisibility() != 0 || ShadowAlertDialog.getLatestAlertDialog() != null));
        return activity;
    }

    /** Whether the intent opens url in a custom tab. */
    protected static boolean isCustomTab(Intent intent, String url)
    {
        return Intent.ACTION_VIEW.equals(intent.getAction()) && intent.getData().toString().equals(url)
                && intent.hasExtra("android.support.customtabs.extra.SESSION");
    }

    /** Lets the main looper run until the condition holds, for ten seconds at most. */
    protected static void waitFor(BooleanSupplier condition) throws InterruptedException
    {
        // The condition is checked before each idle, so one that already holds returns almost at
        // once. After ten seconds the loop gives up without an error and leaves failure to the
        // caller's assertions.
        for (long end = System.currentTimeMillis() + 10000; !condition.getAsBoolean() && System.currentTimeMillis() < end; )
        {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // One last idle runs any tasks posted after the final check, whether the condition held or
        // time ran out.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps the link to url in a text view, as a finger would: down and up over its middle. */
    protected static void tapLink(TextView text, String url)
    {
        // Advances the main looper by 100 ms so pending layout work runs before getLayout is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        Spanned spanned = (Spanned) text.getText();
        for (URLSpan span : spanned.getSpans(0, spanned.length(), URLSpan.class))
        {
            if (!span.getURL().equals(url)) { continue; }
            // For example, a span from 10 to 20 is touched at offset 15. Its layout position is
            // then moved into view coordinates by adding the text view's padding.
            int middle = (spanned.getSpanStart(span) + spanned.getSpanEnd(span)) / 2;
            Layout layout = text.getLayout();
            int line = layout.getLineForOffset(middle);
            float x = layout.getPrimaryHorizontal(middle) + text.getTotalPaddingLeft();
            float y = (layout.getLineTop(line) + layout.getLineBottom(line)) / 2f + text.getTotalPaddingTop();
            // Down at time 0 and up at 10 ms make a short press, well under the long-press delay.
            text.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
            text.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, x, y, 0));
            return;
        }
        // Reached only when no URLSpan in the text has exactly that URL.
        throw new AssertionError("no link to " + url + " in " + text.getText());
    }
}
