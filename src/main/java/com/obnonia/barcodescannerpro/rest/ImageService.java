/*
 * Declares a Retrofit POST that uploads an ImageDTO as the request body and returns the raw
 * response body.
 */
package com.obnonia.barcodescannerpro.rest;

import com.obnonia.barcodescannerpro.vos.ImageDTO;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

public interface ImageService {

    @POST("images/")
    Call<ResponseBody> uploadImage(@Body ImageDTO imageDTO);
}
