/*
 * Shows the app's log text scrolled to its end, and lets the user copy it to the clipboard or send
 * it as an email attachment. The text is read once into appLogs, which both buttons use. Sending
 * happens in two steps: the button only asks for external-storage write permission, and once it is
 * granted onRequestPermissionsResult writes the text to a file and opens a share chooser.
 */
package com.obnonia.barcodescannerpro;

import android.Manifest;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.obnonia.barcodescannerpro.utils.StyleUtils;
import com.obnonia.proutils.commonutils.CommonUtils;
import com.obnonia.proutils.log.Logger;

import java.io.IOException;

public class LogActivity extends HisActivity {

    private static final String LOGS_SUBJECT = "BarcodeScanner PRO Logs";

    public static final String LOGS_DIRECTORY = "logs";

    public static final String LOG_FILENAME = "BarcodeScannerPRO.log";

	/**
	 * Links the permission request from the send button to its branch in
	 * onRequestPermissionsResult.
	 */
	private static final int REQUEST_CODE = 1;

	private String appLogs = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		StyleUtils.setActivityStyle(this, this.getApplicationContext());

		setContentView(R.layout.activity_log);

		initActivity();
	}

	private void initActivity()
	{
		Toolbar toolbar = findViewById(R.id.toolbar);
        TextView logTextView = findViewById(R.id.logTextView);
        Button sendLogsButton = findViewById(R.id.sendLogsBtn);
		Button clipboardButton = findViewById(R.id.clipboardBtn);
        final ScrollView scrollView = findViewById(R.id.logScroll);

		setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(ContextCompat.getDrawable(this, R.drawable.ic_action_back));
		toolbar.setNavigationOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});

		logTextView.setText(appLogs=Logger.getAppLogs());
		// Posted so the scroll runs after the new text has been laid out; scrolling at once would
		// use the old content height.
		scrollView.post(new Runnable()
		{
			@Override
		    public void run() {
				scrollView.fullScroll(ScrollView.FOCUS_DOWN);
		    }
		});

        sendLogsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

				// Permission is requested on each press; if it is already held, the result comes
				// back granted without a dialog.
				Log.d("LOG", "Sending log file");

				// Ask the user to enable external storage permissions for this app
				ActivityCompat.requestPermissions(LogActivity.this,
				new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_CODE);

            }
        });

		clipboardButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
				ClipData clip = ClipData.newPlainText("log", appLogs);
				clipboard.setPrimaryClip(clip);
			}
		});

	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		switch (requestCode) {
		    case REQUEST_CODE: {

				// If permissions are granted, send the email
				if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					try
					{
						Log.d("LOG", "Sending log file");

						// Obtain the URI of the log file to send
						Uri uri = FileProvider.getUriForFile(this,
								"com.obnonia.barcodescannerpro.provider",
								CommonUtils.createFile(appLogs,LOG_FILENAME,LOGS_DIRECTORY));

						// Send file!
						sendLogFile(uri, LOGS_SUBJECT);
					}
					catch(IOException e)
					{
						Log.e("LOG", "Error trying to send file: "+e.getMessage());
					}
		    	}
				// If permissions are not granted, warn the user
		    	else
				{
					Toast.makeText(LogActivity.this, "The app was not allowed to write to your storage. Hence, it cannot function properly. Please consider granting it this permission", Toast.LENGTH_LONG).show();
		        }
		    }
		}
	}

	/**
	 * Attaches the file URI to an ACTION_SEND intent and lets the user pick the app through a
	 * chooser; the read-URI flag lets the receiving app open the file without holding storage
	 * permission itself.
	 */
	void sendLogFile (Uri uri, String subject) {
		// Create email intent
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("vnd.android.cursor.dir/email");
		intent.putExtra(Intent.EXTRA_STREAM, uri);
		intent.putExtra(Intent.EXTRA_SUBJECT, subject);

		// Set temporary read permission for the attachment
		intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

		startActivity(Intent.createChooser(intent, "Send email..."));
	}

}
