/*
 * Drives the secondary screens directly with Robolectric.buildActivity instead of going through
 * MainActivity, with a server started from stubs/web.json before every test. Policy screens are
 * checked for their title, the text fetched from the server, an outgoing custom-tab link and an
 * offline message. Login is checked for its three outcomes, and join and support for the page
 * their web view loads. closesByItsBackArrow is the shared last step and presses the toolbar's
 * navigation button.
 */
package com.aldero.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import java.nio.file.Paths;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The policy, login, join and support screens, against the stand-in. */
public class ScreensTest extends AppHost
{
    @Before
    public void serveWebLobby() throws Exception
    {
        serve(Paths.get("stubs/web.json"));
    }

    /**
     * Finds the navigation button among the toolbar's children as an ImageButton and clicks it;
     * the screen must not be finishing before the click and must be finishing after it.
     */
    private static void closesByItsBackArrow(Activity screen)
    {
        Toolbar toolbar = screen.findViewById(R.id.toolbar);
        assertFalse(screen.isFinishing());
        for (int i = 0; i < toolbar.getChildCount(); i++)
        {
            if (toolbar.getChildAt(i) instanceof ImageButton) { toolbar.getChildAt(i).performClick(); }
        }
        assertTrue(screen.isFinishing());
    }

    @Test
    public void policyScreensShowTheirPageAndOpenItsLinkInACustomTab() throws Exception
    {
        String[][] policies = { { "Bonus Terms & Conditions", "These terms" }, { "Terms & Conditions", "These terms" },
                { "Privacy Policy", "We keep your device id" }, { "Responsible Gaming", "Set limits" } };
        for (String[] policy : policies)
        {
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), PolicyActivity.class).putExtra("policy", policy[0]);
            PolicyActivity screen = Robolectric.buildActivity(PolicyActivity.class, intent).setup().get();
            TextView text = screen.findViewById(R.id.PolicyText);
            // Waits until the text shows, which here marks the end of the fetch.
            waitFor(text::isShown);

            assertEquals(policy[0], ((Toolbar) screen.findViewById(R.id.toolbar)).getTitle());
            assertTrue(text.getText().toString(), text.getText().toString().contains(policy[1]));
            assertEquals(View.GONE, screen.findViewById(R.id.Loading).getVisibility());

            // The first URL in the text must point to the help site and open in a custom tab when
            // tapped.
            String link = text.getUrls()[0].getURL();
            assertTrue(link.startsWith("https://help.gamehub.example/"));
            tapLink(text, link);
            assertTrue(isCustomTab(shadowOf(screen).getNextStartedActivity(), link));
            closesByItsBackArrow(screen);
        }

        // With the server stopped, a new policy screen must show the fixed error text and still
        // hide Loading.
        hub.stop();
        Intent offline = new Intent(RuntimeEnvironment.getApplication(), PolicyActivity.class).putExtra("policy", "Privacy Policy");
        PolicyActivity screen = Robolectric.buildActivity(PolicyActivity.class, offline).setup().get();
        TextView text = screen.findViewById(R.id.PolicyText);
        waitFor(text::isShown);
        assertEquals("Sorry, this page can't be loaded now. Please try again later.", text.getText().toString());
        assertEquals(View.GONE, screen.findViewById(R.id.Loading).getVisibility());
    }

    @Test
    public void loginRefusesEmptyFieldsThenShowsTheServersVerdict() throws Exception
    {
        LoginActivity screen = Robolectric.buildActivity(LoginActivity.class).setup().get();
        EditText user = screen.findViewById(R.id.username);
        EditText password = screen.findViewById(R.id.password);
        View login = screen.findViewById(R.id.LoginButton);

        user.setText("demo");
        login.performClick();
        // The refusal happens on the device, so a short sleep and idle are enough; exactly one
        // toast shows that only the local check answered.
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, ShadowToast.shownToastCount());
        assertEquals("Please enter your user name and password.", ShadowToast.getTextOfLatestToast());

        password.setText("wrong");
        login.performClick();
        // A wrong password shows the server's error body as the toast, and the screen stays open.
        waitFor(() -> ShadowToast.shownToastCount() > 1);
        assertEquals("Wrong user name or password.", ShadowToast.getTextOfLatestToast());
        assertFalse(screen.isFinishing());

        password.setText("demo1234");
        login.performClick();
        // Success finishes the screen, and the welcome toast is the last one shown.
        waitFor(screen::isFinishing);
        assertEquals("Welcome, demo!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void joinAndSupportShowTheirServerPage()
    {
        Activity join = Robolectric.buildActivity(JoinActivity.class).setup().get();
        Activity support = Robolectric.buildActivity(TicketActivity.class).setup().get();
        assertEquals("Join", ((Toolbar) join.findViewById(R.id.toolbar)).getTitle());
        assertEquals("Support", ((Toolbar) support.findViewById(R.id.toolbar)).getTitle());
        // Both pages come from the server under /assets/, so each loaded URL is the hub's URL
        // followed by the page.
        assertEquals(hub.url() + "/assets/join.html", shadowOf((WebView) join.findViewById(R.id.web)).getLastLoadedUrl());
        assertEquals(hub.url() + "/assets/ticket.html", shadowOf((WebView) support.findViewById(R.id.web)).getLastLoadedUrl());
        closesByItsBackArrow(join);
        closesByItsBackArrow(support);
    }
}
