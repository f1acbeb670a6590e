/*
 * Retrofit interface that POSTs a LoginRequest body to "Login" with caller-supplied headers.
 */
package com.aldero.android;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.HeaderMap;
import retrofit2.http.POST;

public interface rAPI
{
    @POST("Login")
    Call<Object> login(@HeaderMap Map<String, String> headerMap, @Body LoginRequest loginRequest);
}
