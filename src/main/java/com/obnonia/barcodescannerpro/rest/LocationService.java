/*
 * Declares a Retrofit GET returning the parts at a location, selected by site id and location tag
 * query parameters.
 */
package com.obnonia.barcodescannerpro.rest;

import com.obnonia.barcodescannerpro.vos.PartInfo;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface LocationService {

    @GET("locations/parts")
    Call<List<PartInfo>> getParts(@Query("siteid") Integer siteId, @Query("locationtag") String locationTag);
}
