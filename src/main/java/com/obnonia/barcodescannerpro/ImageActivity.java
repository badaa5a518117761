/*
 * Uploads an image for a part whose tag arrives as the "tag" extra, which DetailsActivity fills
 * with its identifier. The upload button starts an ImageUploaderTask and closes the screen, unless
 * ServletCaller reports that a login is needed. In that case the session is invalidated and
 * MainActivity opens for a result, and a true "result" from it starts the upload again. Across
 * configuration changes the tag and any running task pass to the new instance in an ImageData,
 * with the task detached and then attached again.
 */
package com.obnonia.barcodescannerpro;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.obnonia.barcodescannerpro.tasks.ImageUploaderTask;
import com.obnonia.barcodescannerpro.utils.Constants;
import com.obnonia.barcodescannerpro.utils.StyleUtils;
import com.obnonia.proutils.servlet.ServletCaller;

public class ImageActivity extends HisActivity {

    private String tag = null;

    private Button uploadBtn = null;

    private ImageUploaderTask imageUploaderTask = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StyleUtils.setActivityStyle(this, getApplicationContext());

        setContentView(R.layout.activity_image);
        initActivity();
        initButtons();
    }

    private void initActivity() {
        // Non-null only when the activity is recreated after a configuration change. The tag then
        // comes from the retained data instead of the intent.
        ImageData data = (ImageData) getLastCustomNonConfigurationInstance();
        // check for orientation change
        if (data != null) {
            tag = data.tag;
            imageUploaderTask = data.imageUploaderTask;

            if (imageUploaderTask != null) {
                imageUploaderTask.attach(getApplicationContext());
            }
        } else {
            Intent intent = getIntent();
            tag = intent.getStringExtra("tag");
        }

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(ContextCompat.getDrawable(this, R.drawable.ic_action_back));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        uploadBtn = findViewById(R.id.uploadBtn);
    }

    @Override
    public Object onRetainCustomNonConfigurationInstance() {
        ImageData data = new ImageData();
        data.tag = tag;
        if (imageUploaderTask != null) {
            // The task is detached before it is handed over, and initActivity later attaches it to
            // the new instance.
            imageUploaderTask.detach();
            data.imageUploaderTask = imageUploaderTask;
        }
        return data;
    }

    private void initButtons() {
        uploadBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startImageUpload();
            }
        });
    }

    private void startImageUpload() {
        ServletCaller servletCaller = ServletCaller.getInstance();
        if (!servletCaller.checkIfLoginNeeded()) {
            // The task gets the application context, which stays valid after the finish that
            // follows.
            imageUploaderTask = new ImageUploaderTask(getApplicationContext(), tag);
            imageUploaderTask.execute();
            finish();
        } else {
            servletCaller.invalidateSession();
            Intent intent = new Intent(getApplicationContext(), MainActivity.class);
            intent.putExtra("firstLogIn", false);
            startActivityForResult(intent, Constants.INTENT_LOGIN);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, final int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // data is null when the login screen closes without setting a result. getBoolean gives
        // false for a missing "result" key, so in that case nothing is retried.
        if (requestCode == Constants.INTENT_LOGIN && data != null && data.getExtras() != null) {
            if (data.getExtras().getBoolean("result")) {
                startImageUpload();
            }
        }
    }

    static class ImageData {

        String tag;
        ImageUploaderTask imageUploaderTask;
    }
}
