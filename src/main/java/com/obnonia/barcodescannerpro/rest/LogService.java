/*
 * Declares a Retrofit PUT that sends a log entry and expects no response body.
 */
package com.obnonia.barcodescannerpro.rest;

import com.obnonia.barcodescannerpro.vos.LogDTO;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.PUT;

public interface LogService {

    @PUT("logs/")
    Call<Void> createLog(@Body LogDTO logDTO);
}
