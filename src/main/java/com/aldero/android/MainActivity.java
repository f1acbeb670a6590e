/*
 * Runs a server-configured web front end inside a WebView. On each resume, until a page load has
 * started, it posts a stored device UUID to the server. The JSON reply, kept in userSettings,
 * supplies every URL, prefix, script and user agent used afterwards. If the reply has no
 * "sessionId", ShowFooter swaps in a WebView layout and the "vID" page is loaded. The WebView
 * callbacks share the volatile inGame flag. URLs that match "gIDs" set it and URLs that start with
 * "eeID" clear it. The flag picks which script runs when the loading view hides, how long the hide
 * waits, and what Back does. A single Handler-posted Runnable hides the loading view, and every
 * call reposts it, so only the latest schedule fires.
 */
package com.aldero.android;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.webkit.PermissionRequest;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.browser.customtabs.CustomTabsIntent;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.android.material.navigation.NavigationView;

import java.io.UnsupportedEncodingException;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends AppCompatActivity implements Toolbar.OnMenuItemClickListener, NavigationView.OnNavigationItemSelectedListener
{
    private WebView browser;
    private JSONObject userSettings;
    /**
     * Written from shouldInterceptRequest, which WebView calls on a background thread, and read by
     * UI-thread callbacks, hence volatile.
     */
    private volatile Boolean inGame = false;
    private ProgressBar loadingBar;
    private ConstraintLayout loading;
    /**
     * Both timer fields are created only in ShowFooter, so showLoadingView, hideLoadingView and
     * hideLoadingViewNow must not run before it.
     */
    private Runnable timerRunnable;
    private Handler timerHandler;
    private Context root;
    /**
     * isBusy blocks a second server request while one is in flight and is cleared only by the
     * error listener. isLoaded is set only once the WebView starts its first load. isApp turns
     * false when the reply carries "sessionId".
     */
    private Boolean isLoaded = false, isBusy = false, isApp = true, isTablet;
    private SharedPreferences settings;
    private RelativeLayout loadingOverlay;

    /** The server's address: the setting "host", default the live server. */
    public static String host(Context context)
    {
        // Reads the same "Casino" preferences file that onCreate opens for the settings field.
        return context.getSharedPreferences("Casino", Context.MODE_PRIVATE).getString("host", "https://www.gamehub.example");
    }

    public static boolean isTablet(final Context context)
    {
        // Masks out the screen-size bucket, so a large or xlarge screen counts as a tablet and a
        // small or normal one does not.
        return (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    /**
     * Cancels any pending hide before showing, then arms an 8000 ms fallback hide so the view
     * cannot stay up if progress never reaches 100.
     */
    private void showLoadingView()
    {
        timerHandler.removeCallbacks(timerRunnable);
        loading.setVisibility(View.VISIBLE);
        timerHandler.postDelayed(timerRunnable, 8000);
    }

    /**
     * Does not hide anything itself. It replaces whatever hide is pending with one that fires
     * after delay ms.
     */
    private void hideLoadingView(Integer delay)
    {
        timerHandler.removeCallbacks(timerRunnable);
        timerHandler.postDelayed(timerRunnable, delay);
    }

    /**
     * Also runs page script on the WebView, so it needs browser from ShowFooter and must run on
     * the UI thread.
     */
    private void hideLoadingViewNow()
    {
        loading.setVisibility(View.GONE);
        loadingBar.setProgress(0);

        // Picks the "cID" script inside a game and "jID" otherwise. A missing key is logged and no
        // script runs.
        try {
            if (inGame) { runScript(userSettings.getString("cID")); }
            else        { runScript(userSettings.getString("jID")); }
        } catch (JSONException e) { e.printStackTrace(); }

        Log.d("TESTING", "hideLoadingViewNow - inGame: " + inGame.toString());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        // The theme is set before super.onCreate so it applies when the window is created.
        setTheme(R.style.Theme_Casino);
        super.onCreate(savedInstanceState);

        isTablet = isTablet(this);
        settings = getSharedPreferences("Casino", MODE_PRIVATE);
        setContentView(R.layout.activity_main);

        loadingOverlay = findViewById(R.id.Loading);
        Toolbar toolbar = findViewById(R.id.topAppBar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() { @Override public void onClick(View v) { } });
        toolbar.setOnMenuItemClickListener(this);

        View appBarLayout = findViewById(R.id.appBarLayout);
        // Raised so the app bar draws above sibling views in the same parent.
        appBarLayout.bringToFront();

        DrawerLayout drawerLayout = findViewById(R.id.drawer_layout);
        // The two string resources serve as the accessibility descriptions for opening and closing
        // the drawer.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawerLayout, toolbar, R.string.btn_join, R.string.bonus_offer)
        {
            // Both callbacks rebuild the options menu so it can reflect the new drawer state.
            public void onDrawerClosed(View view) { super.onDrawerClosed(view); invalidateOptionsMenu(); }
            public void onDrawerOpened(View drawerView) { super.onDrawerOpened(drawerView); invalidateOptionsMenu(); }
        };

        drawerLayout.addDrawerListener(toggle);

        NavigationView navigationView = findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);
    }

    @SuppressLint("NonConstantResourceId")
    @Override
    public boolean onMenuItemClick(MenuItem item)
    {
        int id = item.getItemId();
        // Only the login item is handled. Returning false leaves the event unconsumed.
        if (id == R.id.login)
        {
            Intent loginActivity = new Intent(this, LoginActivity.class); startActivity(loginActivity);
        }

        return false;
    }

    public boolean isGameLoading(String url)
    {
        Boolean isGame = false;
        try
        {
            JSONArray jsonArray = userSettings.getJSONArray("gIDs");
            for (int i = 0; i < jsonArray.length(); i++) { if (url.startsWith(jsonArray.getString(i))) { isGame = true; } }
        }
        catch (JSONException e) { e.printStackTrace(); }

        return isGame;
    }

    public boolean showTab(String url)
    {
        Boolean showTab = false;
        try
        {
            JSONArray jsonArray = userSettings.getJSONArray("eIDs");
            for (int i = 0; i < jsonArray.length(); i++) { if (url.contains(jsonArray.getString(i))) { showTab = true; } }
        }
        catch (JSONException e) { e.printStackTrace(); }

        Log.d("TESTING", "showTab: " + url);
        Log.d("TESTING", "showTab: " + showTab.toString());
        return showTab;
    }

    public static void checkCameraPermissions(Context context)
    {
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED)
        {
            // The context is cast to Activity, so callers must pass one. 100 is the request code
            // that comes back with the permission result.
            ActivityCompat.requestPermissions((Activity) context, new String[] { Manifest.permission.CAMERA }, 100);
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    public void ShowFooter()
    {
        // Replaces the whole activity_main layout, so the drawer, the toolbar and loadingOverlay
        // are no longer on screen. The view fields below are bound to footer_bar.
        setContentView(R.layout.footer_bar);

        root = this;
        isTablet = isTablet(this);

        loading = findViewById(R.id.loadingView);
        loadingBar = findViewById(R.id.loadingBar);
        loadingBar.setVisibility(View.VISIBLE);

        browser = findViewById(R.id.Navi);
        browser.getSettings().setJavaScriptEnabled(true);
        browser.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        browser.getSettings().setSupportMultipleWindows(true);
        browser.getSettings().setDomStorageEnabled(true);
        browser.getSettings().setSaveFormData(false);
        browser.getSettings().setMinimumFontSize(1);
        browser.getSettings().setMinimumLogicalFontSize(1);
        browser.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        browser.getSettings().setMediaPlaybackRequiresUserGesture(false);
        WebView.setWebContentsDebuggingEnabled(true);
        browser.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);

        // A no-argument Handler binds to the current thread's looper. Volley delivers the response
        // that calls ShowFooter on the main thread, so the hides run there.
        timerHandler = new Handler();
        timerRunnable = new Runnable()
        {
            @Override
            public void run()
            {
                hideLoadingViewNow();
            }
        };

        browser.setWebChromeClient(new WebChromeClient()
        {
            @Override
            public void onPermissionRequest(PermissionRequest request)
            {
                try
                {
                    // Capture permission is granted only while the loaded page equals "pmID"
                    // exactly. Any other page, or a missing key, falls through to deny.
                    String page = browser.getUrl();
                    if (page != null && page.equals(userSettings.getString("pmID")))
                    {
                        request.grant(new String[] { PermissionRequest.RESOURCE_AUDIO_CAPTURE, PermissionRequest.RESOURCE_VIDEO_CAPTURE });
                        return;
                    }
                }
                catch (JSONException e) { e.printStackTrace(); }

                request.deny();
            }

            @Override
            public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg)
            {
                // Instead of opening a new window, this asks the WebView for the href of the
                // focused node. The URL arrives in the message data under "url".
                Message m = view.getHandler().obtainMessage();
                view.requestFocusNodeHref(m);

                String url = m.getData().getString("url");
                if (url != null && !url.isEmpty())
                {
                    try
                    {
                        // Links that start with "eID" load in this same WebView. All other links
                        // open in a Custom Tab.
                        if (url.startsWith(userSettings.getString("eID")))
                        {
                            loadingBar.setProgress(10);
                            view.loadUrl(url);
                        }
                        else
                        {
                            CustomTabsIntent.Builder builder = new CustomTabsIntent.Builder();
                            builder.setToolbarColor(ContextCompat.getColor(MainActivity.this, R.color.black));
                            CustomTabsIntent customTabsIntent = builder.build();
                            customTabsIntent.launchUrl(MainActivity.this, Uri.parse(url));
                        }
                    }
                    catch (JSONException e) { e.printStackTrace(); }
                }

                // Returning false means no child WebView is created, whichever branch ran.
                return false;
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress)
            {
                // Every progress report cancels the pending hide, including the 8000 ms fallback.
                // After that, only reaching 100 schedules a new hide.
                timerHandler.removeCallbacks(timerRunnable);

                // Only values above 10 are copied, so the 10 set before each loadUrl is not pulled
                // back by early low reports.
                if (view.getProgress() > 10) { loadingBar.setProgress(view.getProgress()); }
                if (view.getProgress() == 100)
                {
                    try { runScript(userSettings.getString("jID")); } catch (JSONException e) { e.printStackTrace(); }
                    // The hide waits longer inside a game: 2000 ms, against 750 ms otherwise.
                    hideLoadingView(inGame ? 2000 : 750);
                }
            }
        });

        browser.setWebViewClient(new WebViewClient()
        {
            public void onPageFinished(WebView view, String url) {

                try {
                    if (url.equals(userSettings.getString("pmID"))) {
                        // Asks the system for the camera permission when the "pmID" page finishes.
                        // The WebView-level grant in onPermissionRequest is separate from this.
                        checkCameraPermissions(MainActivity.this);
                    }
                }catch (JSONException e){e.printStackTrace();}

                super.onPageFinished(view, url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon)
            {
                super.onPageStarted(view, url, favicon);
                Log.d("TESTING", "onPageStarted: " + url);

                // The check against "gIDs" runs only when not already in a game, so a game stays
                // active across later pages until an "eeID" URL arrives. A URL that matches both
                // ends with inGame false.
                if (inGame == false)
                {
                    inGame = isGameLoading(url);
                }

                try {
                    if (url.startsWith(userSettings.getString("eeID")) && (inGame == true)) {
                        inGame = false;

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url)
            {
                Log.d("TESTING", "shouldOverrideUrlLoading: " + url);
                // Repeats the inGame update from onPageStarted, because navigations handled here
                // are then loaded by hand.
                if (inGame == false)
                {
                    inGame = isGameLoading(url);
                }

                try {
                    if (url.startsWith(userSettings.getString("eeID")) && (inGame == true)) {
                        inGame = false;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // The first matching branch wins: tel: opens the dialer, a URL containing mailto:
                // opens a mail app, "eIDs" matches open a Custom Tab, and everything else is
                // loaded here with the loading view.
                if (url.startsWith("tel:"))
                {
                    Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
                    // A missing handler app is only logged. True is still returned, so the WebView
                    // never tries to load the scheme itself.
                    try { startActivity(intent); } catch (ActivityNotFoundException e) { e.printStackTrace(); }
                    return true;
                }

                else if (url.contains("mailto:"))
                {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    try { startActivity(intent); } catch (ActivityNotFoundException e) { e.printStackTrace(); }
                    return true;
                }

                else if (showTab(url) == true)
                {
                    CustomTabsIntent.Builder builder = new CustomTabsIntent.Builder();
                    builder.setToolbarColor(ContextCompat.getColor(MainActivity.this, R.color.black));
                    CustomTabsIntent customTabsIntent = builder.build();
                    customTabsIntent.launchUrl(MainActivity.this, Uri.parse(url));
                    return true;
                }

                else
                {
                    loadingBar.setProgress(10);
                    view.loadUrl(url);
                    showLoadingView();
                }

                // Every path returns true, so the WebView never performs a navigation on its own.
                // Only the loadUrl above keeps pages in this view.
                return true;
            }

            @Override
            public WebResourceResponse shouldInterceptRequest(final WebView view, WebResourceRequest request)
            {
                // Runs on a background thread for every request, subresources included, so all UI
                // work is posted with runOnUiThread.
                final String url = request.getUrl().toString();
                try {
                    // Inside a game, any request that starts with "eeID" ends the game and reloads
                    // that URL as the main page.
                    if (url.startsWith(userSettings.getString("eeID")) && (inGame == true)) {
                        Log.d("TESTING", "noGame: " + url);
                        inGame = false;
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                loadingBar.setProgress(10);
                                view.loadUrl(url);
                                showLoadingView();
                            }
                        });
                    }

                    // Runs after the check above, so a single request can both end the game and,
                    // if it equals "qID", hide the loading view at once.
                    if ((inGame == false) && url.equals(userSettings.getString("qID"))) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                hideLoadingViewNow();
                            }
                        });
                    }
                }catch (JSONException e){e.printStackTrace();}

                // Never substitutes a response, so the WebView always fetches the request
                // normally.
                return super.shouldInterceptRequest(view, request);
            }
        });
    }

    @Override
    public void onBackPressed()
    {
        // super.onBackPressed is never called, so outside a game Back does nothing and the
        // activity stays open.
        if (inGame)
        {
            AlertDialog.Builder alert = new AlertDialog.Builder(this);
            alert.setTitle("Golden Lobby");
            alert.setMessage("Exit game and return to lobby?").setCancelable(false).setNegativeButton("NO", new DialogInterface.OnClickListener() { public void onClick(DialogInterface dialog, int id) { dialog.dismiss(); } })
                    .setPositiveButton("YES", new DialogInterface.OnClickListener() { public void onClick(DialogInterface dialog, int id) { dialog.dismiss();
                        // Confirming clears the game flag before the "sID" page loads, so the
                        // callbacks for that load see a non-game state.
                        try { inGame = false; loadingBar.setProgress(10); browser.loadUrl(userSettings.getString("sID")); showLoadingView(); }
                        catch (JSONException e) { e.printStackTrace(); } } });

            AlertDialog dialog = alert.create();
            dialog.show();
        }
    }

    private void runScript(String script)
    {
        // The script's result is discarded. WebView calls like this one must be made on the UI
        // thread.
        browser.evaluateJavascript(script, null);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
        // Only the WebView path has browser state to save. Without a browser, or when isApp is
        // false, only the default state is kept.
        if (!isApp || browser == null) { return; }

        browser.saveState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState)
    {
        super.onRestoreInstanceState(savedInstanceState);
        if (!isApp || browser == null) { return; }

        browser.restoreState(savedInstanceState);
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        if (!isApp) { return; }

        // The request is sent only once per success. isBusy stays true after a reply, and only an
        // error clears it so that the next resume retries.
        if (!isLoaded && !isBusy)
        {
            isBusy = true;
            getIPLocation();
        }
    }

    public void notAuthorized()
    {
        AlertDialog.Builder alert = new AlertDialog.Builder(this);
        alert.setTitle("Golden Lobby");
        // The dialog cannot be cancelled, so QUIT, which ends the process, is the only way out.
        alert.setMessage("Sorry, you can't use this app from your current location.").setCancelable(false).setNegativeButton("QUIT", new DialogInterface.OnClickListener() { public void onClick(DialogInterface dialog, int id) { System.exit(0); } });

        AlertDialog dialog = alert.create();
        dialog.show();
    }

    public String getUUID() {
        // The UUID is generated once and saved with a synchronous commit, so later requests reuse
        // the same id.
        String deviceID = settings.getString("UUID", null);
        if (deviceID == null)
        {
            UUID uuid = UUID.randomUUID();
            deviceID = uuid.toString();
            SharedPreferences.Editor editor = settings.edit();
            editor.putString("UUID", deviceID);
            editor.commit();
        }

        return deviceID;
    }

    public void getIPLocation()
    {
        try
        {
            JSONObject postData = new JSONObject();
            postData.put("u", getUUID());

            // The body is the JSON {"u": uuid}. getBody and getBodyContentType are overridden
            // below because a StringRequest would otherwise send form parameters.
            StringRequest stringRequest = new StringRequest(Request.Method.POST, host(this) + "/assets/api_android.php?v=1.6", new Response.Listener<String>()
            {
                @Override
                public void onResponse(String response)
                {
                    try
                    {
                        // A reply that is not a JSON object throws at this point. The error is
                        // only logged, nothing is shown, and isBusy stays true.
                        userSettings = new JSONObject(response);

                        // Only the non-session path calls ShowFooter. The isApp branch below
                        // depends on that, because loading and browser exist only after it runs.
                        if (userSettings.has("sessionId"))
                        {
                            isApp = false;
                            loadingOverlay.setVisibility(View.GONE);
                        }
                        else { ShowFooter(); }

                        if (!isApp)
                        {
                            if (isTablet)
                            {
                            }
                        }

                        // On the first run only, "vID" is overwritten with "aID" in the in-memory
                        // settings, so the first page loaded is the "aID" URL. Saving the flag
                        // stops this on later launches.
                        if (settings.getBoolean("firstRun", true))
                        {
                            SharedPreferences.Editor editor = settings.edit();
                            editor.putBoolean("firstRun", false);
                            editor.commit();
                            userSettings.put("vID", userSettings.getString("aID"));
                        }


                        // A "bID" equal to "blo" shows the blocking dialog and skips the page
                        // load. A missing "bID" throws and skips both.
                        if (userSettings.getString("bID").equals("blo"))
                        {
                            notAuthorized();
                        }
                        else if (isApp)
                        {
                            // center the loading view horizontally
                            RelativeLayout.LayoutParams relativeParams = (RelativeLayout.LayoutParams) loading.getLayoutParams();
                            relativeParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
                            loading.setLayoutParams(relativeParams);

                            isLoaded = true;
                            loadingBar.setProgress(10);
                            // The server supplies the user agent: "tAndroid" on tablets and
                            // "mAndroid" on phones.
                            if (isTablet) { browser.getSettings().setUserAgentString(userSettings.getString("tAndroid")); } else { browser.getSettings().setUserAgentString(userSettings.getString("mAndroid")); }
                            browser.loadUrl(userSettings.getString("vID"));
                        }
                    }
                    catch (JSONException e) { e.printStackTrace(); }
                }
            }, new Response.ErrorListener()
            {
                @Override
                public void onErrorResponse(VolleyError error) { isBusy = false; Toast.makeText(MainActivity.this, "Can't reach the server. Please check your connection and try again.", Toast.LENGTH_LONG).show(); }
            }) { @Override public byte[] getBody() throws AuthFailureError { try { return postData.toString().getBytes("utf-8"); } catch (UnsupportedEncodingException ex) { return null; } } @Override public String getBodyContentType() { return "application/json; charset=utf-8"; } };

            // Each call builds a new request queue. onResume calls this at most once per attempt
            // because of isBusy.
            RequestQueue requestQueue = Volley.newRequestQueue(getApplicationContext());
            requestQueue.add(stringRequest);
        }
        catch (JSONException e) { e.printStackTrace(); }
    }

    @SuppressLint("NonConstantResourceId")
    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem menuItem)
    {
        // The "policy" extras must match the switch cases in PolicyActivity exactly. That text
        // becomes both the page title and the choice of page.
        switch (menuItem.getItemId())
        {
            case R.id.menuitem_bonus:
                Intent bonus = new Intent(MainActivity.this, PolicyActivity.class);
                bonus.putExtra("policy", "Bonus Terms & Conditions");
                startActivity(bonus);
                break;

            case R.id.menuitem_join:
                Intent join = new Intent(MainActivity.this, JoinActivity.class);
                startActivity(join);
                break;

            case R.id.menuitem_login:
                Intent login = new Intent(MainActivity.this, LoginActivity.class);
                startActivity(login);
                break;

            case R.id.menuitem_policy:
                Intent policy = new Intent(MainActivity.this, PolicyActivity.class);
                policy.putExtra("policy", "Privacy Policy");
                startActivity(policy);
                break;

            case R.id.menuitem_rg:
                Intent rg = new Intent(MainActivity.this, PolicyActivity.class);
                rg.putExtra("policy", "Responsible Gaming");
                startActivity(rg);
                break;

            case R.id.menuitem_terms:
                Intent terms = new Intent(MainActivity.this, PolicyActivity.class);
                terms.putExtra("policy", "Terms & Conditions");
                startActivity(terms);
                break;

            case R.id.menuitem_ticket:
                Intent support = new Intent(MainActivity.this, TicketActivity.class);
                startActivity(support);
                break;
        }

        // Returning true marks the tapped item as selected, whichever item it was.
        return true;
    }
}
