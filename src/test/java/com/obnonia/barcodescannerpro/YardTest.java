package com.obnonia.barcodescannerpro;

import android.content.Context;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.Settings;

import androidx.core.content.FileProvider;

import com.obnonia.barcodescannerpro.db.BarcodeScannerDBHelper;
import com.obnonia.barcodescannerpro.utils.Constants;
import com.obnonia.proutils.commonutils.CommonUtils;
import com.obnonia.proutils.commonutils.ExtractSitesUtil;
import com.obnonia.proutils.commonutils.Preferences;
import com.obnonia.proutils.license.LicenseUtils;
import com.obnonia.proutils.servlet.ServletCaller;
import com.obnonia.rest.RestClient;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.Locale;
import java.util.Map;
import java.util.function.BooleanSupplier;

import yard.YardServer;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Base of the app's tests: a fresh server stand-in on a free port of this machine, the IP setting
 * pointed at it, and the helpers that put the app where a successful sign-in leaves it.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class YardTest {

	protected static final String APP_NAME = "BARCODEREADER_PRO";
	protected YardServer server;
	protected Context context;
	protected String ip;

	static {
		// Retrofit picks its Android platform by this name and then answers enqueued calls on the
		// main looper, as on a device (otherwise callbacks run on OkHttp's threads)
		System.setProperty("java.vm.name", "Dalvik");
	}

	@Before
	public void startServer() throws Exception {
		server = new YardServer(0);
		server.start();
		ip = "127.0.0.1:" + server.getPort();
		context = RuntimeEnvironment.getApplication();
		Settings.Secure.putString(context.getContentResolver(), Settings.Secure.ANDROID_ID, "robolectric-device");
		PreferenceManager.getDefaultSharedPreferences(context).edit().putString(Preferences.IP, ip).commit();
		ServletCaller.getInstance(ip, APP_NAME, "robolectric-device");
		LicenseUtils.getInstance(ip, APP_NAME, "robolectric-device");
		Constants.initStyleMap();
	}

	@After
	public void stopServer() throws Exception {
		server.stop();
		RestClient.logout();
		// the helper keeps the context of the test that made it; each test has its own
		setField(BarcodeScannerDBHelper.class, null, "sInstance", null);
		// FileProvider caches the folders of the first test's files; each test has its own
		((Map<?, ?>) getField(FileProvider.class, null, "sCache")).clear();
	}

	/**
	 * The state that ServletCaller.authenticateUser and the sign-in leave, without the licence
	 * check (which always refuses): the credentials and site kept, the REST client set up with
	 * them, the sites saved with the chosen one active.
	 */
	protected void signedIn(String user, String password, String siteName) throws Exception {
		BarcodeScannerDBHelper db = BarcodeScannerDBHelper.getInstance(context);
		db.initDataBase();
		CommonUtils.saveSites(siteName, ExtractSitesUtil.parseSitesXml(sitesXml()), db);
		ServletCaller caller = ServletCaller.getInstance();
		setField(ServletCaller.class, caller, "autoLoginUser", user);
		setField(ServletCaller.class, caller, "autoLoginPass", password);
		setField(ServletCaller.class, caller, "siteId", db.getSiteIdActive());
		setField(ServletCaller.class, caller, "locale", Locale.getDefault());
		RestClient.initialize(user, password);
	}

	protected void signedIn() throws Exception {
		signedIn("yard", "yard", "North Yard (NTH)");
	}

	private String sitesXml() throws Exception {
		return RestClient.getStringResponseInstance().create(com.obnonia.rest.SiteService.class)
				.getSites().execute().body();
	}

	/** Runs the main looper until the condition holds (background calls finish on their own threads). */
	protected static void await(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 15000;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
		}
		fail("condition not reached in time");
	}

	protected static Object getField(Class<?> type, Object target, String name) throws Exception {
		Field field = type.getDeclaredField(name);
		field.setAccessible(true);
		return field.get(target);
	}

	protected static void setField(Class<?> type, Object target, String name, Object value) throws Exception {
		Field field = type.getDeclaredField(name);
		field.setAccessible(true);
		field.set(target, value);
	}
}
