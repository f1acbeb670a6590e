/*
 * Shows one of the server's static HTML pages as styled text. The "policy" extra sets the toolbar
 * title and picks the page. Retrofit fetches that page as a raw string from a path relative to
 * MainActivity.host. On success it renders with Html.fromHtml, and its links open in Custom Tabs.
 * A non-2xx reply or a network failure shows a fixed message instead.
 */
package com.aldero.android;

import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.browser.customtabs.CustomTabsIntent;
import androidx.core.content.ContextCompat;

import me.saket.bettermovementmethod.BetterLinkMovementMethod;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.scalars.ScalarsConverterFactory;
import retrofit2.http.GET;
import retrofit2.http.Url;

public class PolicyActivity extends AppCompatActivity
{
    public interface Interface_Web
    {
        @GET
        Call<String> getStringResponse(@Url String url);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_policy);

        Bundle extras = getIntent().getExtras();

        ProgressBar loading = findViewById(R.id.Loading);
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() { @Override public void onClick(View v) { finish(); } });
        toolbar.setTitle(extras.getString("policy"));
        final TextView txtPolicy = findViewById(R.id.PolicyText);

        Interface_Web service = new Retrofit.Builder().addConverterFactory(ScalarsConverterFactory.create()).baseUrl(MainActivity.host(this)).build().create(Interface_Web.class);
        String url = "";

        // A title with no matching case leaves url empty, so the request goes to "/assets/".
        switch (extras.getString("policy"))
        {
            case "Bonus Terms & Conditions":
            case "Terms & Conditions": url = "terms.html"; break;
            case "Privacy Policy": url = "privacy-policy.html"; break;
            case "Responsible Gaming": url = "rg.html"; break;
        }
        // The leading slash resolves the path from the host root, so any path in the base URL is
        // dropped.
        Call<String> stringCall = service.getStringResponse("/assets/"+url);

        stringCall.enqueue(new Callback<String>()
        {
            @Override
            public void onResponse(Call<String> call, Response<String> response)
            {
                if (response.isSuccessful())
                {
                    String htmlString = response.body();

                    txtPolicy.setText(Html.fromHtml(htmlString));
                    loading.setVisibility(View.GONE);
                    txtPolicy.setVisibility(View.VISIBLE);
                    // Returning true consumes the click, so links open only in the Custom Tab and
                    // not through the default handler.
                    BetterLinkMovementMethod.linkifyHtml(txtPolicy).setOnLinkClickListener((textView, url) ->
                    {
                        CustomTabsIntent.Builder builder = new CustomTabsIntent.Builder();
                        builder.setToolbarColor(ContextCompat.getColor(txtPolicy.getContext(), R.color.black));
                        CustomTabsIntent customTabsIntent = builder.build();
                        customTabsIntent.launchUrl(txtPolicy.getContext(), Uri.parse(url));
                        return true;
                    });
                }
                else { onFailure(call, null); }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t)
            {
                txtPolicy.setText("Sorry, this page can't be loaded now. Please try again later.");
                loading.setVisibility(View.GONE);
                txtPolicy.setVisibility(View.VISIBLE);
            }
        });
    }
}
