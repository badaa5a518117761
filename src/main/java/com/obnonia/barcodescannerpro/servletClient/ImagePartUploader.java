package com.obnonia.barcodescannerpro.servletClient;

import android.util.Log;

import com.obnonia.barcodescannerpro.utils.Constants;
import com.obnonia.proutils.commonutils.CommonUtils;
import com.obnonia.proutils.exception.AppNotLicensedException;
import com.obnonia.proutils.servlet.ServletCaller;

public class ImagePartUploader {

    /**
     * Sends a tag's images json payload to the server
     * @return whether the server answered with an OK response
     */
    public Boolean sendImagesToServer(String payload) throws AppNotLicensedException {
        Log.d("ImagePartUploader", "Sending vehicle JSON to server");
        // This goes through the shared ServletCaller, not Retrofit. Any response that is not OK
        // yields false. AppNotLicensedException passes up to the caller.
        return CommonUtils.isOkResponse(ServletCaller.getInstance().post(Constants.SERVLET_JSON_PART_IMAGES, payload, "application/json"));
    }
}
