/*
 * Declares a Retrofit GET that fetches the list of item types.
 */
package com.obnonia.barcodescannerpro.rest;

import com.obnonia.barcodescannerpro.vos.ItemType;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.GET;

public interface ItemService {

    @GET("itemtypes/")
    Call<List<ItemType>> getItemTypes();
}
