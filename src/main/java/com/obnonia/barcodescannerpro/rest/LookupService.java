/*
 * Declares a Retrofit GET that fetches the values of one lookup list, chosen by its id in the
 * path.
 */
package com.obnonia.barcodescannerpro.rest;

import com.obnonia.barcodescannerpro.lookUp.LookupValue;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Path;

public interface LookupService {

    @GET("lookups/{lookupId}")
    Call<List<LookupValue>> getLookupValues(@Path("lookupId") Integer lookupId);
}
