/*
 * Declares a Retrofit call that sends scanned barcode data as a URL path segment and returns its
 * identification.
 */
package com.obnonia.barcodescannerpro.rest;

import com.obnonia.barcodescannerpro.vos.BarcodeReaderDTO;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Path;

public interface BarcodeReaderService {

    @GET("barcodereader/{data}")
    Call<BarcodeReaderDTO> identify(@Path("data") String data);
}
