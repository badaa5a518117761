/*
 * Retrofit query for a list of Ic records filtered by item type, model, year and stock number;
 * null filters are left out of the URL.
 */
package com.obnonia.barcodescannerpro.rest;

import com.obnonia.barcodescannerpro.vos.Ic;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface IcService {

    @GET("ics/")
    Call<List<Ic>> getIcs(@Query("itemtypeid")Integer itemTypeId, @Query("modelid")Integer modelId,
                          @Query("year")Integer year, @Query("stocknumberid")Integer stockNumberId);
}
