/*
 * Lets the user attach images to the current tag by taking a photo or picking a file, stores each
 * image's file path in the database under that tag, and shows the images in a grid where selected
 * ones can be removed. Every add or remove goes to the database first, and then loadImages
 * rebuilds the shared images list from it for the ImageAdapter to show. The adapter holds that
 * same list object, so the list is cleared and refilled, never replaced. While the camera runs,
 * the target file path waits in photoPath, which is saved in the instance state so it survives the
 * fragment being recreated in the meantime.
 */
package com.obnonia.barcodescannerpro.fragment;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridView;
import android.widget.Toast;

import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;

import com.obnonia.barcodescannerpro.BatchUploadActivity;
import com.obnonia.barcodescannerpro.R;
import com.obnonia.barcodescannerpro.adapter.ImageAdapter;
import com.obnonia.barcodescannerpro.db.BarcodeScannerDBHelper;
import com.obnonia.barcodescannerpro.utils.Constants;
import com.obnonia.proutils.commonutils.CommonUtils;
import com.obnonia.proutils.vos.ImageVO;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

/**
 * Takes photos or picks image files for the current tag, keeps them in the database and lists
 * them. The tag is the "tag" extra of the activity's intent, or BatchUploadActivity.getTag() on the
 * batch screen, where the tag is set only just before this fragment is shown.
 */
public class ImageFragment extends Fragment {

    /**
     * FileProvider.getUriForFile turns the photo file into a content URI through the provider
     * registered under this authority, and it throws if that provider's configured paths do not
     * cover the file.
     */
    private static final String PROVIDER_AUTHORITY = "com.obnonia.barcodescannerpro.provider";
    /**
     * Key for photoPath in the saved state, so a camera result delivered to a recreated fragment
     * still knows which file was written.
     */
    private static final String BUNDLE_PHOTO_PATH = "photoPath";

    /**
     * The grid's backing list; the adapter holds this same instance, so it is refilled in place
     * and never reassigned.
     */
    private ArrayList<ImageVO> images = new ArrayList<>();
    private ImageAdapter imageAdapter = null;
    private BarcodeScannerDBHelper db = null;

    // File the camera writes the photo being taken to.
    private String photoPath = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_image, container, false);
        db = BarcodeScannerDBHelper.getInstance(getActivity());
        // Restores the path of a photo started before the fragment was recreated, so
        // onActivityResult can still store it.
        if (savedInstanceState != null) {
            photoPath = savedInstanceState.getString(BUNDLE_PHOTO_PATH);
        }

        GridView imageGridView = view.findViewById(R.id.imageGridView);
        imageAdapter = new ImageAdapter(getActivity(), images);
        imageGridView.setAdapter(imageAdapter);

        Button takePhotoBtn = view.findViewById(R.id.takePhotoBtn);
        takePhotoBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                takePhoto();
            }
        });

        Button selectFileBtn = view.findViewById(R.id.selectFileBtn);
        selectFileBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ACTION_GET_CONTENT returns a content URI rather than a file path, which is why
                // onActivityResult copies the result into a local file.
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.setType("image/*");
                startActivityForResult(Intent.createChooser(intent, "Select File"), Constants.INTENT_SELECT_FILE);
            }
        });

        Button removeImagesBtn = view.findViewById(R.id.removeImagesBtn);
        removeImagesBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                removeSelectedImages();
            }
        });

        loadImages();
        return view;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stores null when no photo is pending, and getString gives that null back on restore.
        outState.putString(BUNDLE_PHOTO_PATH, photoPath);
    }

    @Override
    public void onResume() {
        super.onResume();
        // A recreated batch screen restores its tag after this fragment's view is made.
        loadImages();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // The batch screen sets its tag before showing this fragment.
        if (!hidden) {
            loadImages();
        }
    }

    /**
     * Reads the tag again on each call, because the batch screen's tag can change while this
     * fragment lives; on other screens a missing extra yields null.
     */
    private String getPartTag() {
        Activity activity = getActivity();
        if (activity instanceof BatchUploadActivity) {
            return ((BatchUploadActivity) activity).getTag();
        }
        return activity.getIntent().getStringExtra("tag");
    }

    private void takePhoto() {
        try {
            File photoFile = createImageFile();
            // The path is kept before the camera starts, because a capture written to EXTRA_OUTPUT
            // does not report where it went.
            photoPath = photoFile.getAbsolutePath();
            Uri photoUri = FileProvider.getUriForFile(getActivity(), PROVIDER_AUTHORITY, photoFile);

            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
            // Lets the camera app write to the content URI it is given.
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            startActivityForResult(intent, Constants.INTENT_CAMERA);
        } catch (IOException e) {
            Log.e("ImageFragment", "Could not create the photo file", e);
            Toast.makeText(getActivity(), "Could not create the photo file", Toast.LENGTH_LONG).show();
        }
    }

    private File createImageFile() throws IOException {
        File directory = getActivity().getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        // createTempFile adds a unique part between the prefix and the suffix, so two photos taken
        // in the same millisecond still get distinct files.
        return File.createTempFile("IMG_" + System.currentTimeMillis() + "_", ".jpg", directory);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or failed request stores nothing.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        if (requestCode == Constants.INTENT_CAMERA) {
            // Uses the path saved when the camera started. The tag is read now, so on the batch
            // screen it is the tag that is current when the result arrives.
            db.insertImage(getPartTag(), photoPath);
            loadImages();
        } else if (requestCode == Constants.INTENT_SELECT_FILE && data != null && data.getData() != null) {
            // The picked file is copied, so the image stays readable by path for the upload.
            try {
                File imageFile = createImageFile();
                // openInputStream throws FileNotFoundException, which is an IOException, so it
                // falls to the catch below like any copy failure.
                InputStream in = getActivity().getContentResolver().openInputStream(data.getData());
                OutputStream out = new FileOutputStream(imageFile);
                try {
                    // Copies in 8 KB chunks. read returns -1 only at the end of the stream, and
                    // write uses the count actually read, so the last partial chunk adds no extra
                    // bytes.
                    byte[] buffer = new byte[8192];
                    int read;
                    while ((read = in.read(buffer)) != -1) {
                        out.write(buffer, 0, read);
                    }
                } finally {
                    in.close();
                    out.close();
                }
                // Stores the copy's absolute path, the same form as a camera photo's path.
                db.insertImage(getPartTag(), imageFile.getAbsolutePath());
                loadImages();
            } catch (IOException e) {
                Log.e("ImageFragment", "Could not read the selected file", e);
                Toast.makeText(getActivity(), "Could not read the selected file", Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Lists the images kept for the current tag. Each keeps the path as stored, so removeImage
     * matches it.
     */
    private void loadImages() {
        // Cleared first so that a reload never duplicates entries.
        images.clear();
        for (String path : db.getImageByTag(getPartTag())) {
            try {
                // Any exception while building one image is logged and that image is left out, so
                // one bad path does not keep the others from showing.
                ImageVO image = new ImageVO(CommonUtils.createBitMapFromPath(path, false), false);
                image.setPath(path);
                images.add(image);
            } catch (Exception e) {
                Log.e("ImageFragment", "Could not load image " + path, e);
            }
        }
        // Turns the adapter's removing flag off on every reload, including the reload after a
        // removal.
        imageAdapter.setIsRemoving(false);
        imageAdapter.notifyDataSetChanged();
    }

    private void removeSelectedImages() {
        String tag = getPartTag();
        // Deletes by the current tag and each stored path, then reloads from the database instead
        // of removing entries from images while iterating over it.
        for (ImageVO image : images) {
            if (image.isSelected()) {
                db.removeImage(tag, image.getPath());
            }
        }
        loadImages();
    }
}
