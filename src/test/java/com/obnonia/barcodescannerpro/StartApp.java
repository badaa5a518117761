package com.obnonia.barcodescannerpro;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * The README's start command (not part of the test run): the launcher activity against the server
 * stand-in; it waits for the site list, saves the screen as target/start-screen.png and prints the
 * texts on the screen.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp extends YardTest {

	@Test
	public void start() throws Exception {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		Spinner sites = activity.findViewById(R.id.siteSpinner);
		await(() -> sites.getAdapter() != null);
		View root = activity.getWindow().getDecorView();
		// The decor view has its size after setup; the bitmap matches it. Real pixels need the
		// NATIVE graphics mode set on the class.
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		try (OutputStream out = new FileOutputStream("target/start-screen.png")) {
			// PNG is lossless, so the quality value has no effect.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Server stand-in at " + ip + "; screen saved to target/start-screen.png");
		printTexts(root);
	}

	private static void printTexts(View view) {
		// Only views on screen are printed; a Spinner shows its selected item. Children of every
		// group are still visited.
		if (view instanceof TextView && view.isShown()) {
			System.out.println("  " + ((TextView) view).getText());
		} else if (view instanceof Spinner && view.isShown()) {
			System.out.println("  [" + ((Spinner) view).getSelectedItem() + "]");
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				printTexts(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
