/*
 * Checks the native home screen that MainActivity shows when the server answers with
 * stubs/native.json. The loading overlay hides, and the list holds a header, one row per game in
 * the games raw resource, and a footer. The header, footer, drawer entries and toolbar action each
 * start the expected screen. openNativeLobby launches afresh before every test, and row scrolls a
 * position into view before its view is read. assertOpened pops the next started intent, so taps
 * must be checked in the order they were made.
 */
package com.aldero.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.navigation.NavigationView;

import java.nio.file.Paths;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.annotation.Config;

/** The native lobby's home screen, against stubs/native.json. */
public class HomeTest extends AppHost
{
    private MainActivity activity;
    private RecyclerView list;

    @Before
    public void openNativeLobby() throws Exception
    {
        serve(Paths.get("stubs/native.json"));
        activity = launch();
        list = activity.findViewById(R.id.recycler_view);
    }

    /** The row at an adapter position, scrolled to the top of the list. */
    private View row(int position)
    {
        ((LinearLayoutManager) list.getLayoutManager()).scrollToPositionWithOffset(position, 0);
        // Scrolling only requests layout; idling the looper runs it, so a holder exists at that
        // position.
        shadowOf(Looper.getMainLooper()).idle();
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private int drawableOf(View row, int id)
    {
        // Compares drawables by the resource id Robolectric recorded when each was created, not by
        // their pixels.
        return shadowOf(((ImageView) row.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    private void assertOpened(Class<?> screen, String policy)
    {
        // The policy extra names the page PolicyActivity shows; screens that need no page expect
        // null.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(screen.getName(), next.getComponent().getClassName());
        assertEquals(policy, next.getStringExtra("policy"));
    }

    @Test
    public void aSessionAnswerHidesLoadingAndKeepsTheHomeScreen()
    {
        // The server's session answer must leave the Loading overlay GONE, create no Navi web
        // view, and keep the list visible.
        assertEquals(View.GONE, activity.findViewById(R.id.Loading).getVisibility());
        assertNull(activity.findViewById(R.id.Navi));
        assertTrue(list.isShown());
    }

    @Test
    public void theGamesShowWithThumbnailsAndATapHighlightsOneGameAlone() throws Exception
    {
        JSONArray games = new JSONObject(new String(activity.getResources().openRawResource(R.raw.games).readAllBytes())).getJSONArray("data");
        // There are two extra rows: position 0 is the header and the last position is the footer,
        // so game i sits at position i + 1.
        assertEquals(games.length() + 2, list.getAdapter().getItemCount());
        for (int i = 0; i < games.length(); i++)
        {
            View game = row(i + 1);
            assertEquals(games.getJSONObject(i).getString("GameName"), ((TextView) game.findViewById(R.id.GameName)).getText().toString());
            String slug = games.getJSONObject(i).getString("GameSlug");
            // The thumbnail is the drawable named by the game's slug. getIdentifier gives 0 for a
            // name it does not know, which fails here.
            assertEquals(activity.getResources().getIdentifier(slug, "drawable", activity.getPackageName()), drawableOf(game, R.id.GameThumb));
        }

        View first = row(1);
        // row(1) has scrolled the first game to the top, so the second game is already laid out
        // and needs no scroll.
        View second = list.findViewHolderForAdapterPosition(2).itemView;
        first.performClick();
        second.performClick();
        // After the second click the first game's overlay is hidden again, so at most one game is
        // highlighted at a time.
        assertEquals(View.INVISIBLE, first.findViewById(R.id.GameThumbOverlay).getVisibility());
        assertEquals(View.VISIBLE, second.findViewById(R.id.GameThumbOverlay).getVisibility());

        second.findViewById(R.id.GameThumbButton).performClick();
        // The play button on the highlighted game opens LoginActivity, with no policy extra.
        assertOpened(LoginActivity.class, null);
    }

    @Test
    @Config(qualifiers = "large")
    public void tabletsGetAThreeColumnGridWithFullWidthHeaderAndFooter()
    {
        GridLayoutManager grid = (GridLayoutManager) list.getLayoutManager();
        // The large qualifier turns the list into a three-column grid. Here position 0 is the
        // header and 11 the footer, and both span all three columns, while each game takes one
        // cell.
        assertEquals(3, grid.getSpanCount());
        GridLayoutManager.SpanSizeLookup spans = grid.getSpanSizeLookup();
        assertEquals(3, spans.getSpanSize(0));
        assertEquals(1, spans.getSpanSize(1));
        assertEquals(1, spans.getSpanSize(10));
        assertEquals(3, spans.getSpanSize(11));

        View header = list.findViewHolderForAdapterPosition(0).itemView;
        // Tablets get the tablet pair of header images; the default configuration in the next test
        // gets the mobile pair.
        assertEquals(R.drawable.header_tablet, drawableOf(header, R.id.HeaderImage));
        assertEquals(R.drawable.header_tablet2, drawableOf(header, R.id.HeaderImage2));
    }

    @Test
    public void theHeaderJoinsAndOpensTheTerms()
    {
        View header = row(0);
        assertEquals(R.drawable.header_mobile, drawableOf(header, R.id.HeaderImage));
        assertEquals(R.drawable.header_mobile2, drawableOf(header, R.id.HeaderImage2));

        header.findViewById(R.id.Join).performClick();
        assertOpened(JoinActivity.class, null);
        tapLink(header.findViewById(R.id.Terms), "terms://");
        assertOpened(PolicyActivity.class, "Terms & Conditions");
    }

    @Test
    public void footerLinksOpenACustomTabOrTheirPolicy()
    {
        TextView note = row(11).findViewById(R.id.FooterNote);
        // An https link leaves the app through a custom tab, while each custom scheme below maps
        // to the PolicyActivity title it passes as the policy extra.
        tapLink(note, "https://www.gamehub.example/help");
        assertTrue(isCustomTab(shadowOf(activity).getNextStartedActivity(), "https://www.gamehub.example/help"));

        String[][] links = { { "terms://", "Terms & Conditions" }, { "policy://", "Privacy Policy" },
                { "rg://", "Responsible Gaming" }, { "bonus://", "Bonus Terms & Conditions" } };
        for (String[] link : links)
        {
            tapLink(note, link[0]);
            assertOpened(PolicyActivity.class, link[1]);
        }
    }

    @Test
    public void eachDrawerEntryOpensItsScreen()
    {
        Object[][] entries = { { R.id.menuitem_bonus, PolicyActivity.class, "Bonus Terms & Conditions" },
                { R.id.menuitem_join, JoinActivity.class, null }, { R.id.menuitem_login, LoginActivity.class, null },
                { R.id.menuitem_policy, PolicyActivity.class, "Privacy Policy" }, { R.id.menuitem_rg, PolicyActivity.class, "Responsible Gaming" },
                { R.id.menuitem_terms, PolicyActivity.class, "Terms & Conditions" }, { R.id.menuitem_ticket, TicketActivity.class, null } };
        NavigationView drawer = activity.findViewById(R.id.nav_view);
        for (Object[] entry : entries)
        {
            // Runs each menu item's action as if it were selected, without opening the drawer.
            drawer.getMenu().performIdentifierAction((Integer) entry[0], 0);
            assertOpened((Class<?>) entry[1], (String) entry[2]);
        }
    }

    @Test
    public void theToolbarLoginActionOpensLogin()
    {
        ((Toolbar) activity.findViewById(R.id.topAppBar)).getMenu().performIdentifierAction(R.id.login, 0);
        // The top app bar's login action leads to the same screen as the drawer's login entry.
        assertOpened(LoginActivity.class, null);
    }
}
