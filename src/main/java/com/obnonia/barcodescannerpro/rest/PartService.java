/*
 * Declares Retrofit calls on a single part, each addressed by its identifier as a path segment:
 * fetching and saving an EditPartDTO, asking the server for a calculated price or a status lookup
 * value, detaching the part, and deleting it.
 */
package com.obnonia.barcodescannerpro.rest;

import com.obnonia.barcodescannerpro.lookUp.LookupValue;
import com.obnonia.barcodescannerpro.vos.EditPartDTO;
import com.obnonia.barcodescannerpro.vos.Part;
import com.obnonia.barcodescannerpro.vos.StatusDTO;

import java.math.BigDecimal;
import java.util.List;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface PartService {

    @GET("parts/{identifier}")
    Call<EditPartDTO> getPart(@Path("identifier")String identifier);

    @POST("parts/{identifier}")
    Call<EditPartDTO> editPart(@Path("identifier")String identifier, @Body EditPartDTO partDTO);

    /**
     * Posts a Part as the body and parses the reply as a BigDecimal price.
     */
    @POST("parts/{identifier}/price/calculate")
    Call<BigDecimal> getCalculatedPrice(@Path("identifier")String identifier, @Body Part part);

    @POST("parts/{identifier}/status")
    Call<LookupValue> getPartStatus(@Path("identifier")String identifier, @Body StatusDTO statusDTO);

    @POST("parts/{identifier}/detach")
    Call<Void> detachPart(@Path("identifier")String identifier);

    /**
     * Each query parameter is sent only when it is non-null; the reply is parsed as a list of
     * strings.
     */
    @DELETE("parts/{identifier}")
    Call<List<String>> deletePart(@Path("identifier")String identifier,
                                           @Query("deleteReasonId")Integer deleteReasonId,
                                           @Query("siteId")Integer siteId);
}
