/*
 * Declares Retrofit GETs for the list of model aliases and for the range of years available.
 */
package com.obnonia.barcodescannerpro.rest;

import com.obnonia.barcodescannerpro.vos.ModelAlias;
import com.obnonia.barcodescannerpro.vos.YearRange;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.GET;

public interface ModelService {

    @GET("models/")
    Call<List<ModelAlias>> getModelAlias();

    @GET("models/years")
    Call<YearRange> getYears();
}
