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
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.ResponseBody;

import retrofit2.Response;

/**
 * Uploads the locally stored images of a tag and of a list of other tags, one image per request,
 * and shows a toast with the running count. Images are read from the database for each tag,
 * encoded as Base64 and posted with the saved credentials. Each image the server acknowledges is
 * removed from the database, so a later run retries only what failed. The final toast reports
 * failure if any upload failed or an exception stopped the run.
 */
public class BatchUploadTask extends AsyncTask<Void, Integer, Boolean> {

    /**
     * Compared with equals, so extra whitespace or a different case counts as a failed upload.
     */
    private static final String OK = "<ok/>";
    /**
     * Weak, so the task does not keep an activity alive while it uploads.
     */
    private WeakReference<Context> contextRef;
    private BarcodeScannerDBHelper db;
    private Exception exception;

    private String tag;
    private List<String> tagList;

    public BatchUploadTask(Context ctx,  String tag, List<String> tagList) {
        contextRef = new WeakReference<Context>(ctx);
        this.tag = tag;
        this.tagList = tagList;
        db = BarcodeScannerDBHelper.getInstance(ctx);
        exception = null;
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        super.onProgressUpdate(values);
        // Expects the pair (current image number, total), shown as the uploading text followed by
        // e.g. "3/10".
        if(values != null && values.length == 2) {
            String message = String.format("%s %s/%s", contextRef.get().getString(R.string.uploading), values[0], values[1]);
            Toast.makeText(contextRef.get(), message, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        try{
            Map<String, ArrayList<String>> tagImages = new HashMap<>();
            int size = 0;
            // The single tag is appended to the caller's list, which therefore changes as a side
            // effect.
            tagList.add(tag);
            // This first pass only counts images so that progress can show a total; a HashMap
            // holds the tags, so uploads follow map order, not list order.
            for(String partTag : tagList) {
                ArrayList<String> imagePaths = db.getImageByTag(partTag);
                tagImages.put(partTag, imagePaths);
                size += imagePaths.size();
            }
            boolean result = true;
            ImageService imageService = RestClient.getInstance().create(ImageService.class);
            Credential credential = ServletCaller.getInstance().getCredentials(false);
            int numberOfImage = 1;
            for(Map.Entry<String, ArrayList<String>> entry : tagImages.entrySet()) {
                for(String imagePath : entry.getValue()) {
                    // numberOfImage increments after use, so the first toast reads 1/size.
                    this.publishProgress(numberOfImage++, size);
                    Bitmap bitmap = CommonUtils.createBitMapFromPath(imagePath, false);
                    String base64String = CommonUtils.encodeImageBase64(bitmap);
                    // Strips control characters, such as line breaks the Base64 encoding may
                    // insert.
                    base64String = base64String.replaceAll("\\p{Cc}", "");
                    List<Image> images = new ArrayList<>();
                    images.add(new Image(base64String));
                    Response<ResponseBody> response = imageService.uploadImage(new ImageDTO(new Credentials(credential.getUserName(),
                            credential.getPassword(), credential.getSiteId().toString()),
                            new TagImages(entry.getKey(), images))).execute();
                    // A failed image stays in the database, and the loop carries on with the rest.
                    if(response.isSuccessful() && response.body() != null && OK.equals(response.body().string())) {
                        db.removeImage(entry.getKey(), imagePath);
                    } else {
                        result = false;
                    }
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
        // A false result shows the generic upload error toast; success shows the finished message.
        if(exception != null || !success){
            String message = exception != null ? exception.getMessage() : contextRef.get().getString(R.string.error_upload_images);
            Toast.makeText(contextRef.get(), message, Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(contextRef.get(), contextRef.get().getString(R.string.finishedUploadingImages), Toast.LENGTH_SHORT).show();
        }
    }

}
