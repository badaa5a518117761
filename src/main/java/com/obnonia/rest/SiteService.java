/*
 * Retrofit endpoint that GETs sites and returns the raw body as a String.
 */
package com.obnonia.rest;

import retrofit2.Call;
import retrofit2.http.GET;

public interface SiteService {
    @GET("sites")
    Call<String> getSites();
}
