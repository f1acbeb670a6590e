/*
 * Signs a user in against the server. On each tap, empty fields are refused without asking the
 * server; otherwise a LoginRequest goes out through rAPI.login. The callback then shows a welcome
 * toast and closes the screen, or shows the server's error body. The Retrofit client is built once
 * in onCreate from the host setting and is shared by every tap.
 */
package com.aldero.android;

import android.os.Bundle;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import java.io.IOException;
import java.util.HashMap;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Signs a player in: the user name and the password go to the server's Login through rAPI, and its verdict shows.
 */
public class LoginActivity extends AppCompatActivity
{
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationOnClickListener(v -> finish());
        EditText username = findViewById(R.id.username);
        EditText password = findViewById(R.id.password);

        // Retrofit needs a base URL ending in a slash to resolve endpoint paths against it, and
        // Gson turns LoginRequest's fields into the JSON body.
        rAPI api = new Retrofit.Builder().addConverterFactory(GsonConverterFactory.create()).baseUrl(MainActivity.host(this) + "/").build().create(rAPI.class);

        findViewById(R.id.LoginButton).setOnClickListener(v ->
        {
            String user = username.getText().toString();
            String pass = password.getText().toString();
            // If either field is empty, a toast shows and nothing is sent, so no request ever
            // carries a blank name or password.
            if (user.isEmpty() || pass.isEmpty()) { show("Please enter your user name and password."); return; }

            api.login(new HashMap<>(), new LoginRequest(user, pass)).enqueue(new Callback<Object>()
            {
                @Override
                public void onResponse(Call<Object> call, Response<Object> response)
                {
                    if (response.isSuccessful()) { show("Welcome, " + user + "!"); finish(); return; }
                    // A non-successful answer shows its error body text as it stands; reading that
                    // body can throw, and then a generic message shows instead.
                    try { show(response.errorBody().string()); } catch (IOException e) { show("Login failed."); }
                }

                @Override
                public void onFailure(Call<Object> call, Throwable t) { show("Login failed: " + t.getMessage()); }
            });
        });
    }

    private void show(String message)
    {
        Toast.makeText(this, message, Toast.LENGTH_LONG).show();
    }
}
