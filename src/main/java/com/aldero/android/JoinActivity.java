/*
 * Loads one server page into a web view with JavaScript on, under a toolbar titled by the caller,
 * and the toolbar's back arrow finishes the activity. Android uses the public no-argument
 * constructor, which fixes the join page. Subclasses such as TicketActivity pass their own title
 * and page through the package-private constructor.
 */
package com.aldero.android;

import android.os.Bundle;
import android.webkit.WebView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

/**
 * Shows one of the server's pages, here the join page, in a web view under a toolbar whose back arrow closes it.
 */
public class JoinActivity extends AppCompatActivity
{
    private final String title;
    private final String page;

    public JoinActivity() { this("Join", "join.html"); }

    JoinActivity(String title, String page)
    {
        this.title = title;
        this.page = page;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web);

        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(title);
        toolbar.setNavigationOnClickListener(v -> finish());

        WebView web = findViewById(R.id.web);
        web.getSettings().setJavaScriptEnabled(true);
        // The address is MainActivity.host plus /assets/ plus the page, for example the host
        // followed by /assets/join.html.
        web.loadUrl(MainActivity.host(this) + "/assets/" + page);
    }
}
