/*
 * Exercises MainActivity's web lobby, served from stubs/web.json, by calling the web view's client
 * and chrome client directly instead of running pages. The tests cover the device id post, the
 * first-run and later start URLs, and the user agent for each screen size. They also cover the
 * blocked-location dialog, the routing of links, popups and permission requests, the game script,
 * the back-press dialog, saving state, and recovering from an unreachable server. open may be
 * called twice in one test to see a second run.
 */
package com.aldero.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.webkit.PermissionRequest;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.lang.reflect.Proxy;
import java.net.URI;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import server.GameHub;

/** The start and the web lobby, against stubs/web.json. */
public class WebLobbyTest extends AppHost
{
    /**
     * The address that later runs load, and the one the back-press dialog returns to.
     */
    private static final String LOBBY = "https://lobby.gamehub.example/lobby";
    /**
     * A game address; opening it turns on game mode and the in-game script.
     */
    private static final String GAME = "https://games.gamehub.example/play/mega-wheel";

    private MainActivity activity;
    private WebView browser;

    @Before
    public void serveWebLobby() throws Exception
    {
        serve(Paths.get("stubs/web.json"));
    }

    private void open() throws Exception
    {
        activity = launch();
        // Null when the launch ended on a dialog or on the native home screen.
        browser = activity.findViewById(R.id.Navi);
    }

    private WebViewClient client() { return shadowOf(browser).getWebViewClient(); }

    private WebChromeClient chrome() { return shadowOf(browser).getWebChromeClient(); }

    /** What a device's web view reports once a page has wholly loaded, and the server's script has run. */
    private String finishLoad()
    {
        // The chrome client is handed a web view whose getProgress always reports 100, posing as a
        // wholly loaded page.
        WebView loaded = new WebView(activity) { @Override public int getProgress() { return 100; } };
        chrome().onProgressChanged(loaded, 100);
        // Three seconds of main-looper time let any delayed work run, such as hiding loadingView
        // and evaluating the script.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(View.GONE, activity.findViewById(R.id.loadingView).getVisibility());
        // Returns the last script the browser evaluated, so callers can compare it with the lobby
        // or game script.
        return shadowOf(browser).getLastEvaluatedJavascript();
    }

    private Intent nextStarted() { return shadowOf(activity).getNextStartedActivity(); }

    @Test
    public void startPostsTheDeviceIdKeepsItAndShowsTheWebLobby() throws Exception
    {
        open();
        // The posted id is the one kept under UUID in the Casino preferences, and the second
        // launch must post that same id rather than a new one.
        String id = RuntimeEnvironment.getApplication().getSharedPreferences("Casino", Context.MODE_PRIVATE).getString("UUID", null);
        assertEquals(id, hub.devices.get(0));
        assertTrue(browser.isShown());

        launch();
        assertEquals(id, hub.devices.get(1));
    }

    @Test
    public void firstRunLoadsAIdLaterRunsVIdWithThePhoneUserAgent() throws Exception
    {
        open();
        // The first run loads the welcome page, and the second open in the same test loads the
        // lobby, so the app must remember that it has run before.
        assertEquals("https://lobby.gamehub.example/welcome", shadowOf(browser).getLastLoadedUrl());
        // Default qualifiers give the phone user agent; the large configuration in the next test
        // gives the tablet one.
        assertEquals("GoldenLobby/1.6 (Android; phone)", browser.getSettings().getUserAgentString());

        open();
        assertEquals(LOBBY, shadowOf(browser).getLastLoadedUrl());
    }

    @Test
    @Config(qualifiers = "large")
    public void tabletsGetTheTabletUserAgent() throws Exception
    {
        open();
        assertEquals("GoldenLobby/1.6 (Android; tablet)", browser.getSettings().getUserAgentString());
    }

    @Test
    public void blockedLocationShowsTheNoticeAndLoadsNothing() throws Exception
    {
        hub.stop();
        Path blocked = Files.createTempDirectory("hub").resolve("blocked.json");
        // Copies the settings with the local address listed under blocked, so the test's own
        // requests are blocked.
        Files.writeString(blocked, Files.readString(Paths.get("stubs/web.json")).replace("\"blocked\": []", "\"blocked\": [\"127.0.0.1\"]"));
        serve(blocked);
        open();

        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Sorry, you can't use this app from your current location.", shadowOf(dialog).getMessage().toString());
        assertEquals("QUIT", dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
        // Nothing is loaded behind the notice.
        assertNull(shadowOf(browser).getLastLoadedUrl());
    }

    @Test
    public void linksGoToTheDialerMailCustomTabOrWebView() throws Exception
    {
        open();
        // A tel: link returns true, so the web view does not load it, and the dialer starts with
        // the number.
        assertTrue(client().shouldOverrideUrlLoading(browser, "tel:+441234567"));
        Intent dial = nextStarted();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:+441234567", dial.getData().toString());

        // A mailto: link opens an ACTION_VIEW intent with the address.
        client().shouldOverrideUrlLoading(browser, "mailto:help@gamehub.example");
        Intent mail = nextStarted();
        assertEquals(Intent.ACTION_VIEW, mail.getAction());
        assertEquals("mailto:help@gamehub.example", mail.getData().toString());

        // An address outside the lobby opens in a custom tab.
        client().shouldOverrideUrlLoading(browser, "https://www.gamehub.example/external/news");
        assertTrue(isCustomTab(nextStarted(), "https://www.gamehub.example/external/news"));

        // finishLoad hides loadingView first, so the next check can see a lobby link show it
        // again.
        finishLoad();
        client().shouldOverrideUrlLoading(browser, "https://lobby.gamehub.example/promotions");
        // A lobby link loads in the web view itself, shows the loading view and starts no other
        // activity.
        assertEquals("https://lobby.gamehub.example/promotions", shadowOf(browser).getLastLoadedUrl());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.loadingView).getVisibility());
        assertNull(nextStarted());
    }

    @Test
    public void aGameRunsTheGameScriptUntilTheLobbyUrlLeavesIt() throws Exception
    {
        open();
        // Each completed load evaluates the body-class script, and a game address adds in-game.
        assertEquals("document.body.classList.add('in-app');", finishLoad());

        client().shouldOverrideUrlLoading(browser, GAME);
        assertEquals("document.body.classList.add('in-app', 'in-game');", finishLoad());

        // A page starting at the lobby address ends game mode.
        client().onPageStarted(browser, LOBBY, null);
        assertEquals("document.body.classList.add('in-app');", finishLoad());
    }

    @Test
    public void theReadyRequestHidesTheLoadingViewAtOnce() throws Exception
    {
        open();
        // The proxy answers every WebResourceRequest method with the ready.json Uri, which is
        // enough for code that reads getUrl.
        WebResourceRequest ready = (WebResourceRequest) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] { WebResourceRequest.class }, (proxy, method, args) -> Uri.parse("https://lobby.gamehub.example/ready.json"));
        client().shouldInterceptRequest(browser, ready);
        // Intercepting ready.json hides loadingView with no looper idle in between.
        assertEquals(View.GONE, activity.findViewById(R.id.loadingView).getVisibility());
    }

    /** A device's web view answers requestFocusNodeHref with the link that opened the popup. */
    private static class Popup extends WebView
    {
        private final String href;

        Popup(Context context, String href) { super(context); this.href = href; }

        /**
         * Returns a main-looper handler, so work posted through the popup's handler runs when the
         * looper idles.
         */
        @Override public Handler getHandler() { return new Handler(Looper.getMainLooper()); }

        /**
         * Puts the href into the message's data under the key url and does not send the message.
         */
        @Override public void requestFocusNodeHref(Message message) { message.getData().putString("url", href); }
    }

    @Test
    public void popupsToTheLobbyLoadInTheWebViewOthersInACustomTab() throws Exception
    {
        open();
        Popup lobby = new Popup(activity, "https://lobby.gamehub.example/cashier");
        chrome().onCreateWindow(lobby, false, true, null);
        // A popup to the lobby loads its link, as the popup view records, and starts no other
        // activity.
        assertEquals("https://lobby.gamehub.example/cashier", shadowOf(lobby).getLastLoadedUrl());
        assertNull(nextStarted());

        chrome().onCreateWindow(new Popup(activity, "https://news.example/story"), false, true, null);
        assertTrue(isCustomTab(nextStarted(), "https://news.example/story"));
    }

    /**
     * A permission request that asks only for video capture and records whether it was granted or
     * denied.
     */
    private static class Asked extends PermissionRequest
    {
        String[] granted;
        boolean denied;

        @Override public Uri getOrigin() { return null; }

        @Override public String[] getResources() { return new String[] { RESOURCE_VIDEO_CAPTURE }; }

        @Override public void grant(String[] resources) { granted = resources; }

        @Override public void deny() { denied = true; }
    }

    @Test
    public void onlyTheVerifyPageGetsCameraAndMicrophone() throws Exception
    {
        open();
        Asked lobby = new Asked();
        chrome().onPermissionRequest(lobby);
        // A request made while the lobby is showing is denied.
        assertTrue(lobby.denied);

        String verify = "https://lobby.gamehub.example/verify";
        browser.loadUrl(verify);
        Asked page = new Asked();
        chrome().onPermissionRequest(page);
        assertFalse(page.denied);
        // On the verify page the request is granted with two resources, more than the one it asked
        // for.
        assertEquals(2, page.granted.length);

        client().onPageFinished(browser, verify);
        // Finishing the verify page asks Android for the CAMERA runtime permission.
        assertEquals(Manifest.permission.CAMERA, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
    }

    @Test
    public void backInAGameAsksBeforeReturningToTheLobby() throws Exception
    {
        open();
        activity.onBackPressed();
        // In the lobby, back asks nothing.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        client().shouldOverrideUrlLoading(browser, GAME);
        activity.onBackPressed();
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Exit game and return to lobby?", shadowOf(ask).getMessage().toString());
        // The negative button keeps the game loaded; the positive button below returns to LOBBY.
        ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(GAME, shadowOf(browser).getLastLoadedUrl());

        activity.onBackPressed();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(LOBBY, shadowOf(browser).getLastLoadedUrl());
    }

    @Test
    public void theWebViewStateIsSavedAndRestored() throws Exception
    {
        open();
        // The pushed history entry is what the saved state must bring back after a later load.
        shadowOf(browser).pushEntryToHistory("https://lobby.gamehub.example/welcome");
        Bundle state = new Bundle();
        activity.onSaveInstanceState(state);
        browser.loadUrl("https://lobby.gamehub.example/promotions");

        activity.onRestoreInstanceState(state);
        assertEquals("https://lobby.gamehub.example/welcome", browser.getUrl());
    }

    @Test
    public void anUnreachableServerIsToldAskedAgainOnReturnAndSavingStateMeanwhileIsSafe() throws Exception
    {
        // Keeps the port so a new hub can listen where the saved host preference already points.
        int port = URI.create(hub.url()).getPort();
        hub.stop();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        waitFor(() -> ShadowToast.shownToastCount() > 0);
        assertEquals("Can't reach the server. Please check your connection and try again.", ShadowToast.getTextOfLatestToast());
        // Pausing, saving state and stopping while nothing has loaded must not throw.
        controller.pause().saveInstanceState(new Bundle()).stop();

        hub = GameHub.start(Paths.get("stubs/web.json"), port);
        // Coming back to the activity asks the server again, which now answers, and the web lobby
        // appears.
        controller.restart().resume();
        waitFor(() -> controller.get().findViewById(R.id.Navi) != null);
        // After recreation the activity must come back to the web lobby at LOBBY.
        controller.recreate();
        waitFor(() -> controller.get().findViewById(R.id.Navi) != null);
        assertEquals(LOBBY, shadowOf((WebView) controller.get().findViewById(R.id.Navi)).getLastLoadedUrl());
    }
}
