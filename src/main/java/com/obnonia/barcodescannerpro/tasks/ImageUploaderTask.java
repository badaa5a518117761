package com.obnonia.barcodescannerpro.tasks;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import com.obnonia.barcodescannerpro.R;
import com.obnonia.barcodescannerpro.db.BarcodeScannerDBHelper;
import com.obnonia.barcodescannerpro.rest.ImageService;
import com.obnonia.barcodescannerpro.vos.Credentials;
import com.obnonia.barcodescannerpro.vos.Image;
import com.obnonia.barcodescannerpro.vos.ImageDTO;
import com.obnonia.barcodescannerpro.vos.TagImages;
import com.obnonia.proutils.commonutils.CommonUtils;
import com.obnonia.proutils.servlet.ServletCaller;
import com.obnonia.proutils.vos.Credential;
import com.obnonia.rest.RestClient;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;

import retrofit2.Response;

/**
 * Uploads each stored image of one tag in its own request, deletes from the database every image
 * the server answers with "<ok/>", and then shows a toast. The Base64 encoding and credentials
 * follow the same steps as the batch upload. detach() and attach() let the owning screen drop and
 * restore its context while the task runs, so the toast goes to the current context or is skipped.
 */
public class ImageUploaderTask extends AsyncTask<Void, Void, Boolean> {

    private static final String OK = "<ok/>";
    /**
     * Set to null by detach() and replaced by attach(); onPostExecute checks for null before using
     * it.
     */
    private WeakReference<Context> contextRef;
    private BarcodeScannerDBHelper db;

    private String tag;

    public ImageUploaderTask(Context ctx, String tag) {
        contextRef = new WeakReference<Context>(ctx);
        this.tag = tag;
        db = BarcodeScannerDBHelper.getInstance(ctx);
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        try{
            Log.d("BatchUploadActivity", "Sending images to the server");
            // An empty list uploads nothing and returns true.
            ArrayList<String> imagePaths = db.getImageByTag(tag);
            boolean result = true;
            ImageService imageService = RestClient.getInstance().create(ImageService.class);
            Credential credential = ServletCaller.getInstance().getCredentials(false);
            for(String imagePath : imagePaths) {
                List<Image> images = new ArrayList<>();
                Bitmap bitmap = CommonUtils.createBitMapFromPath(imagePath, false);
                String base64String = CommonUtils.encodeImageBase64(bitmap);
                // Control characters are stripped from the encoded string before it is sent.
                base64String = base64String.replaceAll("\\p{Cc}", "");
                images.add(new Image(base64String));
                Response<ResponseBody> response = imageService.uploadImage(new ImageDTO(new Credentials(credential.getUserName(),
                        credential.getPassword(), credential.getSiteId().toString()),
                        new TagImages(tag, images))).execute();
                // The reply must be exactly "<ok/>"; any other body or an HTTP error leaves the
                // image stored for a later retry and marks the run failed.
                if(response.isSuccessful() && response.body() != null && OK.equals(response.body().string())) {
                    db.removeImage(tag, imagePath);
                } else {
                    result = false;
                }
            }
            return result;
        }catch (Exception e){
            Log.d("BatchUploadActivity", "Error uploading part with tag = " +tag + ": ", e);
        }
        return false;
    }


    @Override
    protected void onPostExecute(Boolean success) {
        // Detached (the screen is being recreated) there is no context to show the result in.
        if(contextRef == null) {
            return;
        }
        if(!success){
            Toast.makeText(contextRef.get(), R.string.error_upload_images, Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(contextRef.get(), R.string.sending_images, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Called while the screen is destroyed, so the task holds no context until attach() supplies
     * the new one.
     */
    public void detach() {
        contextRef = null;
    }

    public void attach(Context context) {
        contextRef = new WeakReference<Context>(context);
    }
}
