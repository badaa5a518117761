/*
 * Shows the photo gallery layout and paints its photoGallery view black; there is no other logic.
 */
package com.obnonia.barcodescannerpro;

import android.os.Bundle;

public class PhotoGalleryActivity extends HisActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_photo_gallery);
		findViewById(R.id.photoGallery).setBackgroundColor(getResources().getColor(android.R.color.black));
	}
}
