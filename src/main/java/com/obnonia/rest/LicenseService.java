/*
 * Retrofit endpoint that POSTs a LicenseVO as the JSON body to licence and parses the reply into
 * SimpleServiceResponse.
 */
package com.obnonia.rest;

import com.obnonia.proutils.commonutils.SimpleServiceResponse;
import com.obnonia.proutils.vos.LicenseVO;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

public interface LicenseService {

    @POST("licence")
    Call<SimpleServiceResponse> addAndroidAppSeat(@Body LicenseVO licenseVO);
}
