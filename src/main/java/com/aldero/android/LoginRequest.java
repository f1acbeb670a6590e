/*
 * Carries the two credentials as private final fields, which Gson writes into the login request's
 * JSON under their field names.
 */
package com.aldero.android;

/**
 * The body of rAPI.login: the user name and the password, sent as JSON.
 */
public class LoginRequest
{
    private final String username;
    private final String password;

    public LoginRequest(String username, String password)
    {
        this.username = username;
        this.password = password;
    }
}
