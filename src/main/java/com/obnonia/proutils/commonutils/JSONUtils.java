/*
 * Builds the JSON body for uploading one tagged image. The shared credentials from ServletCaller
 * are serialized, the image is loaded at full size, rotated and Base64-encoded as JPEG, and the
 * rest of the object is appended by hand. The two methods depend on each other: formatCredentials
 * returns an object without its closing brace, so imagesToJSON can append more members and close
 * it.
 */
package com.obnonia.proutils.commonutils;

import android.graphics.Bitmap;

import com.obnonia.proutils.servlet.ServletCaller;
import com.obnonia.proutils.vos.Credential;

import java.io.FileNotFoundException;

import org.json.JSONException;
import org.json.JSONObject;

public class JSONUtils {

    public static String imagesToJSON(String tag, String imagePath) throws FileNotFoundException {
        Credential credential = ServletCaller.getInstance().getCredentials();
        String credentialsAsJson = formatCredentials(credential);
        Bitmap bitmap = CommonUtils.createBitMapFromPath(imagePath, false);
        String encodedImage = CommonUtils.encodeImageBase64(bitmap);
        StringBuilder request = new StringBuilder();
        request.append(credentialsAsJson);
        // Resulting shape: {"credentials":{...},"tagImages":{"tag":"…","images
        // encoded='base64'":[{"image": "…"}]}}; the last brace closes the object left open by
        // formatCredentials.
        request.append(",\"tagImages\":");
        request.append("{\"tag\":\"");
        request.append(tag);
        request.append("\"");
        request.append(",\"images encoded='base64'\":");
        request.append("[");
        request.append("{\"image\":");
        request.append(" \"");
        request.append(encodedImage);
        request.append("\"");
        request.append("}");
        request.append("]");
        request.append("}");
        request.append("}");

        // Strip control characters
        return request.toString().replaceAll("\\p{Cc}", "");
    }

    private static String formatCredentials(Credential credential) {
        JSONObject json = new JSONObject();
        try {
            JSONObject jsonCredentials = new JSONObject();
            jsonCredentials.put("cred_u", credential.getUserName());
            jsonCredentials.put("cred_p", credential.getPassword());
            jsonCredentials.put("cred_s", credential.getSiteId());
            json.put("credentials", jsonCredentials);
        } catch (JSONException e) {
        }
        String jsonString = json.toString();
        if (StringUtils.isNullOrEmpty(jsonString))
            return "";
        //We remove the last curly brace to avoid json syntax error
        return jsonString.substring(0, jsonString.length() - 1);
    }
}
