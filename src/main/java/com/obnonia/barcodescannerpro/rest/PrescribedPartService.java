/*
 * Declares a Retrofit GET that fetches a prescribed part by its inventory number, passed as a path
 * segment.
 */
package com.obnonia.barcodescannerpro.rest;

import com.obnonia.barcodescannerpro.vos.PrescribedPartDTO;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Path;

public interface PrescribedPartService {

    @GET("prescribedparts/{invNumber}")
    Call<PrescribedPartDTO> getPrescribedPart(@Path("invNumber")Long inventoryNumber);
}
