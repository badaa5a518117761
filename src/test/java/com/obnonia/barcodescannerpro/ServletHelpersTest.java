/*
 * Checks the helpers beneath the screens against the YardServer. RestTaskBuilder calls must carry
 * the session made by ServletCaller's form login, and image uploads must pass the licence check. A
 * photo file that is gone must be reported as missing, and BarcodeScannerDBHelper must replace
 * item types in one transaction. Background REST results are collected in a list and awaited by
 * count, because each task delivers its result through the main looper.
 */
package com.obnonia.barcodescannerpro;

import android.database.Cursor;
import android.database.sqlite.SQLiteConstraintException;
import android.database.sqlite.SQLiteException;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.obnonia.barcodescannerpro.db.BarcodeScannerDBHelper;
import com.obnonia.barcodescannerpro.lookUp.LookupValue;
import com.obnonia.barcodescannerpro.servletClient.ImagePartUploader;
import com.obnonia.barcodescannerpro.servletClient.RestTaskBuilder;
import com.obnonia.barcodescannerpro.vos.ItemType;
import com.obnonia.proutils.commonutils.CommonConstants;
import com.obnonia.proutils.commonutils.JSONUtils;
import com.obnonia.proutils.exception.AppNotLicensedException;
import com.obnonia.proutils.license.LicenseUtils;
import com.obnonia.proutils.servlet.ServletCaller;

import org.junit.Test;
import org.robolectric.shadows.ShadowBitmapFactory;

import java.io.File;
import java.io.FileNotFoundException;
import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

public class ServletHelpersTest extends YardTest {

	@Test
	public void formLoginKeepsTheSessionThatRestTasksUse() throws Exception {
		signedIn();
		List<Object> results = new ArrayList<>();
		// Each finished task adds its result, so the list size counts the calls that have
		// completed.
		RestTaskBuilder.PostExecute<Object> collect = results::add;
		new RestTaskBuilder<>("GET", "http://%s/pinpro/lookups/", LookupValue[].class, "18", collect).start();
		await(() -> results.size() == 1);
		// signedIn sets up the REST client but makes no login, so this first call delivers null.
		assertNull("no session yet", results.get(0));

		// the login that ServletCaller.get makes behind the licence check
		ServletCaller caller = ServletCaller.getInstance();
		// loginConnection is private, so it is reached through reflection and called with the
		// version URL, as ServletCaller.get would call it.
		Method login = ServletCaller.class.getDeclaredMethod("loginConnection", String.class);
		login.setAccessible(true);
		login.invoke(caller, "http://" + ip + "/pinpro/pda/version");
		String version = caller.getRestful(String.format(CommonConstants.SERVLET_VERSION, ip, Locale.getDefault(), 1));
		// The version reply names the session's user and site, which shows that the form login
		// took effect.
		assertTrue(version, version.contains("user=\"yard\" site_id=\"1\""));

		// The same lookup call now succeeds, and a POST runs beside it; both use the session that
		// the form login left.
		new RestTaskBuilder<>("GET", "http://%s/pinpro/lookups/", LookupValue[].class, "18", collect).start();
		new RestTaskBuilder<>("POST", "http://%s/pinpro/parts/0000012345/price/calculate", BigDecimal.class, "{}", collect).start();
		await(() -> results.size() == 3);
		assertEquals("Fire damage", ((LookupValue[]) results.get(1))[1].getDescription());
		// BigDecimal.equals also compares scale, so the price must come back as 102.00 exactly,
		// not as 102.
		assertEquals(new BigDecimal("102.00"), results.get(2));
	}

	@Test
	public void imagesSentThroughTheServletEndAtTheLicenceRefusal() throws Exception {
		signedIn();
		try {
			// the sign-in's licence check, which always refuses, leaves its credentials behind
			LicenseUtils.getInstance().isAppLicensed("yard", "yard", Locale.getDefault());
			// fail() sits outside the catch, so a licence that is granted fails the test.
			fail();
		} catch (AppNotLicensedException expected) {
		}
		File photo = ImageActivityTest.jpeg(new File(context.getCacheDir(), "part.jpg"));
		// The payload carries the credentials that the licence check left, along with the tag and
		// the photo.
		String payload = JSONUtils.imagesToJSON("0000012345", photo.getAbsolutePath());
		JsonObject json = JsonParser.parseString(payload).getAsJsonObject();
		assertEquals("yard", json.getAsJsonObject("credentials").get("cred_u").getAsString());
		assertEquals("0000012345", json.getAsJsonObject("tagImages").get("tag").getAsString());
		try {
			new ImagePartUploader().sendImagesToServer(payload);
			fail("no licence, no upload");
		} catch (AppNotLicensedException refused) {
			assertTrue(refused.getMessage(), refused.getMessage().startsWith("No licence seat is available"));
		}
		// The refused upload stores nothing on the server for the tag.
		assertEquals(0, server.imageCount("0000012345"));
	}

	@Test
	public void aPhotoGoneFromTheDeviceIsReportedAsTheMissingFile() throws Exception {
		signedIn();
		// decoding as on a device: a missing file gives no bitmap
		ShadowBitmapFactory.setAllowInvalidImageData(false);
		try {
			// With invalid image data disallowed, a path with no file behind it makes imagesToJSON
			// throw FileNotFoundException.
			JSONUtils.imagesToJSON("0000012345", new File(context.getCacheDir(), "gone.jpg").getAbsolutePath());
			fail();
		} catch (FileNotFoundException expected) {
		}
	}

	@Test
	public void itemTypesAreStoredAndAFailedSaveKeepsTheOldOnes() throws Exception {
		BarcodeScannerDBHelper db = BarcodeScannerDBHelper.getInstance(context);
		// before the tables are made the save fails, and leaves no transaction open
		try {
			// Before initDataBase the itemtype table does not exist, so the save throws
			// SQLiteException.
			db.saveItemTypes(itemTypes("[{'itemTypeId':10,'itemName':'Door front left'}]"));
			fail();
		} catch (SQLiteException expected) {
		}
		// The failed save must still end its transaction, or later writes on this database would
		// run inside it.
		assertFalse(db.getWritableDatabase().inTransaction());
		db.initDataBase();
		db.saveItemTypes(itemTypes("[{'itemTypeId':10,'itemName':'Door front left'},{'itemTypeId':11,'itemName':'Headlamp'}]"));
		assertEquals(Arrays.asList("10 Door front left", "11 Headlamp"), storedItemTypes(db));
		try {
			// The repeated id 20 breaks the key constraint partway through the save.
			db.saveItemTypes(itemTypes("[{'itemTypeId':20,'itemName':'Engine'},{'itemTypeId':20,'itemName':'Engine'}]"));
			fail();
		} catch (SQLiteConstraintException expected) {
		}
		// The old rows survive, so the delete and the inserts are rolled back together as one
		// transaction.
		assertEquals(Arrays.asList("10 Door front left", "11 Headlamp"), storedItemTypes(db));
		db.saveItemTypes(itemTypes("[{'itemTypeId':20,'itemName':'Engine assembly'}]"));
		// A good save then drops ids 10 and 11 entirely, because saving replaces the stored list
		// instead of merging into it.
		assertEquals(Arrays.asList("20 Engine assembly"), storedItemTypes(db));
	}

	/** Item types as GET itemtypes/ answers them (ItemService). */
	private static List<ItemType> itemTypes(String json) {
		// The anonymous TypeToken subclass carries the generic List<ItemType> type that Gson needs
		// to build ItemType elements.
		return new Gson().fromJson(json, new TypeToken<List<ItemType>>() {}.getType());
	}

	private static List<String> storedItemTypes(BarcodeScannerDBHelper db) {
		List<String> rows = new ArrayList<>();
		// Ordering by id keeps the compared lists stable, and try-with-resources closes the cursor
		// even if a read throws.
		try (Cursor cursor = db.getReadableDatabase().rawQuery("SELECT itemtype_id, itemname FROM itemtype ORDER BY itemtype_id", null)) {
			while (cursor.moveToNext()) {
				rows.add(cursor.getInt(0) + " " + cursor.getString(1));
			}
		}
		return rows;
	}
}
