/*
 * Runs the app without asserting anything. It starts the server from stubs/<lobby>.json, where the
 * lobby system property defaults to web, and launches MainActivity through AppHost.launch. It then
 * prints the posted device ids and what the screen settled on, and renders the window's decor view
 * into target/screen.png. Which block prints depends on whether the Navi web view was created.
 */
package com.aldero.android;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.webkit.WebView;

import androidx.recyclerview.widget.RecyclerView;

import java.io.FileOutputStream;
import java.nio.file.Paths;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The app's start, under Robolectric as its host: mvn -q test -Dtest=StartApp [-Dlobby=native].
 * It serves stubs/<lobby>.json (web by default), launches MainActivity, prints what the screen shows once the server
 * has answered, and writes a picture of the screen to target/screen.png.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp extends AppHost
{
    @Test
    public void start() throws Exception
    {
        serve(Paths.get("stubs", System.getProperty("lobby", "web") + ".json"));
        MainActivity activity = launch();

        System.out.println("Device id posted: " + hub.devices);
        WebView browser = activity.findViewById(R.id.Navi);
        // A Navi web view means the web lobby; without it, the home screen's list is showing.
        if (browser != null)
        {
            System.out.println("Screen: footer_bar (web lobby)");
            System.out.println("Web view loads: " + shadowOf(browser).getLastLoadedUrl());
            System.out.println("User agent: " + browser.getSettings().getUserAgentString());
        }
        else
        {
            RecyclerView games = activity.findViewById(R.id.recycler_view);
            System.out.println("Screen: activity_main (home screen), loading overlay "
                    + (activity.findViewById(R.id.Loading).getVisibility() == View.VISIBLE ? "shown" : "hidden")
                    + ", " + games.getAdapter().getItemCount() + " rows (header, games, footer)");
        }
        // A dialog, such as the location notice, can show over either screen.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        if (dialog != null) { System.out.println("Dialog: " + shadowOf(dialog).getMessage()); }

        View screen = activity.getWindow().getDecorView();
        // Native graphics mode draws real pixels, and the bitmap takes the decor view's size after
        // setup has laid it out.
        Bitmap picture = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(picture));
        // The target directory must already exist, because FileOutputStream does not create
        // missing directories.
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) { picture.compress(Bitmap.CompressFormat.PNG, 100, out); }
        System.out.println("Picture of the screen: target/screen.png");
    }
}
