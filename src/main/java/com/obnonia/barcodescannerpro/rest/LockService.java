/*
 * Retrofit calls for a part lock: a PUT with the part tag returns a lock, whose identifier then
 * renews its lease (POST) or releases it (DELETE).
 */
package com.obnonia.barcodescannerpro.rest;

import com.obnonia.barcodescannerpro.vos.LockDTO;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;

public interface LockService {

    @PUT("locks/")
    Call<LockDTO> getLock(@Body String partTag);

    @POST("locks/{identifier}")
    Call<LockDTO> renewLease(@Path("identifier")Long identifier);

    @DELETE("locks/{identifier}")
    Call<LockDTO> releaseLock(@Path("identifier")Long identifier);
}
