/*
 * Serves as one shared HTTP client for a servlet server, keeping the server address, login
 * credentials, session cookies and user agent in a single instance. GET calls go through
 * getInternalServletResponse, and if the reply is empty or looks like the login page, get posts a
 * form login and retries once. POST calls stream a body through postInternal, optionally logging
 * in first. Every response's Set-Cookie header replaces the stored cookies, which openConnection
 * then sends on later requests. authenticateUser must store credentials before any login can send
 * them, and most public entry points first call LicenseUtils.isAppLicensed, which can throw
 * AppNotLicensedException.
 */
package com.obnonia.proutils.servlet;

import android.util.Log;

import com.obnonia.proutils.commonutils.CommonConstants;
import com.obnonia.proutils.commonutils.CommonUtils;
import com.obnonia.proutils.commonutils.SimpleServiceResponse;
import com.obnonia.proutils.commonutils.StringUtils;
import com.obnonia.proutils.exception.AppNotLicensedException;
import com.obnonia.proutils.license.LicenseUtils;
import com.obnonia.proutils.vos.Credential;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Scanner;

/**
 * ServletCaller has two purposes:
 * 1. Package up the login method in ServletCaller.
 * 2. Preform GET and POST requests and handle the return data.
 */
public class ServletCaller {

    /**
     * Fallback address used by the no-argument getInstance and whenever getInstance receives an
     * empty argument.
     */
    public static final String DEFAULT_IP = "0.0.0.0";
    public static final String REQUEST_METHOD_GET = "GET";
    public static final String REQUEST_METHOD_POST = "POST";
    public static final String ERROR_UPLOAD_TAG = "UPLOAD";
    private static final String UTF_8 = "UTF-8";
    private static final String CONTENT_LENGTH = "Content-Length";
    private static final String CONTENT_TYPE = "Content-Type";
    /**
     * Shared instance; getInstance replaces it when the address, app name or device id differ,
     * which discards stored credentials and cookies.
     */
    private static ServletCaller sInstance;
    /**
     * Once set by loginEachCall it is never cleared, so every later checkIfLoginNeeded call wipes
     * the session.
     */
    private boolean loginEachCall;
    /**
     * the username to use to login to the servlet
     */
    private String autoLoginUser = null;
    /**
     * the password to use to login to the servlet
     */
    private String autoLoginPass = null;
    /**
     * the site id to use to login to the servlet
     */
    private Integer siteId = null;

    /**
     * Substituted with String.format into the login, version and post address formats.
     */
    private String ip = null;

    /**
     * Holds cookies for active sessions
     */
    private List<String> cookies = null;
    /**
     * User agent string for the servlet
     */
    private String userAgent;
    /**
     * Locale for authorization
     */
    private Locale locale;
    /**
     * appName for authorization
     */
    private String appName;
    /**
     * deviceId for authorization
     */
    private String deviceId;

    /**
     * Credentials, locale and cookies all start null, so a new instance needs authenticateUser
     * before it can log in.
     */
    private ServletCaller(String ip, String appName, String deviceId) {
        this.ip = ip;
        this.appName = appName;
        this.deviceId = deviceId;
        this.siteId = null;
        this.autoLoginUser = null;
        this.autoLoginPass = null;
        this.locale = null;
    }

    /**
     * gets an instance of this class with the DEFAULT IP
     *
     * @return an instance of this class.
     */
    public static synchronized ServletCaller getInstance() {
        if (sInstance == null) sInstance = new ServletCaller(DEFAULT_IP,null,null);
        return sInstance;
    }

    /**
     * get an instance for this class.
     *
     * @param ip       the ip address to use.
     * @return an instance of this class.
     */
    public static synchronized ServletCaller getInstance(String ip, String appName, String deviceId) {
        // An empty argument first resets to a default instance; the comparison below then builds a
        // fresh one with the given values whenever they differ.
        if (StringUtils.isNullOrEmpty(ip) || StringUtils.isNullOrEmpty(appName) || StringUtils.isNullOrEmpty(deviceId)) {
            sInstance = new ServletCaller(DEFAULT_IP, null, null);
        }
        if (sInstance == null || !ip.equals(sInstance.getIp()) || !appName.equals(sInstance.appName) || !deviceId.equals(sInstance.deviceId)) {
            sInstance = new ServletCaller(ip, appName, deviceId);
        }
        return sInstance;
    }

    /**
     * Set's the servlet caller's behavior to re-login for every call.
     *
     * @return the current instance so that additional methods can be chained.
     */
    public ServletCaller loginEachCall() {
        // Returns this so configuration calls can be chained after getInstance.
        loginEachCall = true;
        return this;
    }

    public String getIp() {
        return ip;
    }

    /**
     * Performs a GET with a 5 second connect timeout and no read timeout set. It returns "" on a
     * non-200 status or an IOException, which isSessionActive treats as a lost session.
     */
    private String getInternalServletResponse(String address) {
        InputStream in = null;
        HttpURLConnection urlconnection = null;
        try {
            Log.d("URL", address);
            urlconnection = openConnection(address, false);
            urlconnection.setRequestMethod(REQUEST_METHOD_GET);
            urlconnection.setConnectTimeout(5000);
            urlconnection.connect();
            int responseCode = urlconnection.getResponseCode();
            // Cookies are taken before the status check, so even an error response can update the
            // session.
            handleSetCookie(urlconnection);
            if (responseCode != HttpURLConnection.HTTP_OK) {
                Log.e("CONNECTION", "Error connecting to " + address + " : Error code: " + responseCode);
                return "";
            }
            in = urlconnection.getInputStream();
            return readInputStream(in);
        } catch (IOException ioe) {
            Log.e("CONNECTION", "Error connecting to " + address);
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignore) {
                }
            }
            if (urlconnection != null) urlconnection.disconnect();
        }
        return "";
    }

    /**
     * Appends "\n" after every line, so a two-line body "a\r\nb" comes back as "a\nb\n" and an
     * empty stream gives "". The Scanner decodes with the platform default charset and closes the
     * stream.
     */
    private String readInputStream(InputStream in) {
        StringBuilder sb = new StringBuilder();
        Scanner scanner = new Scanner(in);
        while (scanner.hasNextLine()) {
            sb.append(scanner.nextLine());
            sb.append("\n");
        }
        scanner.close();
        return sb.toString();
    }

    /**
     * Go against the servlet, and return the response.  The Application must be licensed for this call to go through.
     *
     * @param address the servlet to call.
     * @return the response from the servlet, or "" if there was an error/timeout.
     * @throws AppNotLicensedException if the application has not been licensed.
     */
    public String get(String address) throws AppNotLicensedException {

        // The return value is ignored, so the guard rests on the exception being thrown.
        LicenseUtils.getInstance().isAppLicensed();
        String result = getInternalServletResponse(address);
        try {
            // Only one retry is made; if the second reply is still the login page, it is returned
            // as is.
            if (!isSessionActive(result)) {
                loginConnection(address);
                result = getInternalServletResponse(address);
            }
        } catch (IOException e) {
            Log.e("ERROR", e.getMessage());
        }
        return StringUtils.isNullOrEmpty(result) ? "" : result;
    }

    /**
     * The response is discarded. A null siteId is formatted as the text "null".
     */
    private void callVersionServlet(Integer siteId) {
        getInternalServletResponse(String.format(CommonConstants.SERVLET_VERSION,
                ip, Locale.getDefault(), String.valueOf(siteId)));
    }

    /**
     * Logs in by posting a URL-encoded form to the login address with the target page as Referer.
     * Cookies from the reply become the session, and the version servlet is then called with them.
     */
    private void loginConnection(String address) throws IOException {
        Map<String, String> params = new LinkedHashMap<String, String>();
        params.put("j_username", autoLoginUser);
        params.put("j_password", autoLoginPass);
        // String.valueOf on a null siteId gives "null", so this field is always sent, while a null
        // user or password is dropped by getParameters.
        params.put("site_id", String.valueOf(siteId));
        params.put("Submit", "Login");
        String loginAddress = String.format(CommonConstants.SERVLET_LOGIN, ip);
        HttpURLConnection urlconnection = openConnection(loginAddress, true);
        StringBuilder sb = new StringBuilder();
        urlconnection.setRequestProperty(CONTENT_TYPE, "application/x-www-form-urlencoded");
        urlconnection.setRequestProperty("Referer", address);
        urlconnection.setUseCaches(false);
        urlconnection.setRequestMethod(REQUEST_METHOD_POST);
        OutputStream os = urlconnection.getOutputStream();
        DataOutputStream wr = new DataOutputStream(os);
        wr.writeBytes(getParameters(params));
        wr.flush();
        os.flush();
        urlconnection.setInstanceFollowRedirects(false);
        urlconnection.connect();
        InputStream responseStream;
        // Statuses below 400, including redirects since following is off, are read from the normal
        // stream; anything else is read from the error stream.
        if (urlconnection.getResponseCode() < 400) responseStream = urlconnection.getInputStream();
        else responseStream = urlconnection.getErrorStream();
        BufferedReader reader = new BufferedReader(new InputStreamReader(responseStream));
        String inputLine;
        while ((inputLine = reader.readLine()) != null) {
            sb.append(inputLine);
            sb.append("\n");
        }
        // The login response's Set-Cookie replaces any earlier cookies, and the following
        // callVersionServlet request already sends them.
        handleSetCookie(urlconnection);
        reader.close();
        wr.close();
        urlconnection.disconnect();
        callVersionServlet(siteId);
    }

    /**
     * Builds a form body in map insertion order, URL-encoding values as UTF-8 and skipping null
     * values. For example {j_username:"a b", j_password:"p"} gives "j_username=a+b&j_password=p".
     */
    private String getParameters(Map<String, String> params) throws UnsupportedEncodingException {
        StringBuilder sbParams = new StringBuilder();
        Iterator<String> iterator = params.keySet().iterator();
        while (iterator.hasNext()) {
            String key = iterator.next();
            String rawValue = params.get(key);
            if (rawValue == null) continue;
            String value = URLEncoder.encode(rawValue, UTF_8);
            sbParams.append(key);
            sbParams.append("=");
            sbParams.append(value);
            if (iterator.hasNext()) {
                sbParams.append("&");
            }
        }
        return sbParams.toString();
    }

    /**
     * Each stored cookie is trimmed to its name=value part before the first ";", dropping
     * attributes such as Path, and is added as its own Cookie header.
     */
    private HttpURLConnection openConnection(String url, boolean doOutput) throws IOException {
        URL requestUrl = new URL(url);
        HttpURLConnection connection = (HttpURLConnection) requestUrl.openConnection();
        connection.setDoInput(true);
        connection.setDoOutput(doOutput);
        if (cookies != null) {
            for (String cookie : cookies) {
                String[] cookieParts = cookie.split(";", 2);
                connection.addRequestProperty("Cookie", cookieParts[0]);
            }
        }
        if (userAgent != null) connection.setRequestProperty("User-Agent", userAgent);
        return connection;
    }

    /**
     * The whole list is replaced rather than merged; a response without Set-Cookie leaves the
     * previous cookies in place.
     */
    private void handleSetCookie(HttpURLConnection urlconnection) {
        List<String> receivedCookies = urlconnection.getHeaderFields().get("Set-Cookie");
        if (receivedCookies != null) {
            cookies = receivedCookies;
        }
    }

    /**
     * Is a login needed to communicate with the servlet?
     *
     * @return true if the user name and password have not been set.
     */
    public Boolean checkIfLoginNeeded() {
        // Offline mode returns before the loginEachCall invalidation, so the session survives in
        // that mode.
        if (LicenseUtils.getInstance().isOfflineMode()) return false;
        if (loginEachCall) invalidateSession();
        return autoLoginUser == null || autoLoginPass == null;
    }

    private boolean isSessionActive(String response) {
        // A reply counts as a live session unless it is empty or contains the comment marker the
        // server places in its login page.
        return !(StringUtils.isNullOrEmpty(response) || response.contains("<!-- Version string used to identity the login page version to web clients -->"));
    }

    /**
     * Get the user name and password used to communicate with the servlet.
     *
     * @return the user name and (md5 hashed) password used to communicate with the servlet.
     */
    public Credential getCredentials() {
        // Defaults to returning the password MD5-hashed.
        return getCredentials(true);
    }

    /**
     * Get the user name and password used to communicate with the servlet.
     *
     * @param hashPassword indicates if the returned password should be MD5 hashed
     * @return the user name and password used to communicate with the servlet.
     */
    public Credential getCredentials(boolean hashPassword) {
        String password = autoLoginPass;
        if (hashPassword) {
            password = StringUtils.md5(autoLoginPass);
        }
        // siteId, locale, appName and deviceId are passed through unchanged whichever way the
        // password is returned.
        return new Credential(autoLoginUser, password, siteId, locale, appName, deviceId);
    }

    /**
     * invalidate the session
     */
    public void invalidateSession() {
        // Keeps siteId, locale, appName and deviceId, so only authenticateUser is needed to
        // restore a session.
        this.autoLoginUser = null;
        this.autoLoginPass = null;
        this.cookies = null;
    }

    /**
     * Clears the stored session cookies.
     */
    public void clearCookies() {
        this.cookies = null;
    }

    /**
     * The length is read before the stream opens, and the stream is closed here rather than in the
     * overload. An IOException while opening gives null.
     */
    public String postFile(String url, File file, String contentType) throws AppNotLicensedException {
        LicenseUtils.getInstance().isAppLicensed();
        InputStream in = null;
        long byteSize = file.length();
        try {
            in = new FileInputStream(file);
            return postFile(url, in, byteSize, contentType);
        } catch (IOException e) {
            Log.e(ERROR_UPLOAD_TAG, e.getMessage());
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    Log.e(ERROR_UPLOAD_TAG, e.getMessage());
                }
            }
        }
        return null;
    }

    /**
     * Uses login=true, so a fresh form login runs before every upload.
     */
    public String postFile(String url, InputStream in, long byteSize, String contentType) throws AppNotLicensedException {
        LicenseUtils.getInstance().isAppLicensed();
        try {
            return postInternal(url, in, byteSize, contentType, true);
        } catch (Exception e) {
            Log.e(ERROR_UPLOAD_TAG, e.getMessage());
        }
        return null;
    }

    public String post(String addressFormat, String data, String contentType) throws AppNotLicensedException {
        LicenseUtils.getInstance().isAppLicensed();
        // The ip field is substituted for the first format specifier in addressFormat, for example
        // "%s".
        String address = String.format(addressFormat, ip);
        return postInternal(address, data, contentType);
    }

    private String postInternal(String address, String data, String contentType) {
        // Null or empty data returns null without opening a connection.
        if (StringUtils.isNullOrEmpty(data)) return null;
        // Encoded with the platform default charset; the byte count, not the character count,
        // becomes Content-Length.
        byte[] bytes = data.getBytes();
        InputStream in = new ByteArrayInputStream(bytes);
        int dataLength = bytes.length;
        return postInternal(address, in, dataLength, contentType, false);
    }

    /**
     * Streams dataLength bytes from in as the POST body and returns the response text. It gives ""
     * when the login or the transfer fails. It does not close in, which stays the caller's job.
     */
    private String postInternal(String address, InputStream in, long dataLength, String contentType, boolean login) {
        InputStream inputStream = null;
        OutputStream os = null;
        HttpURLConnection urlconnection = null;
        try {
            if (login) {
                try {
                    loginConnection(address);
                } catch (IOException e) {
                    return "";
                }
                // No cookies after the login means the server set no session, so the post is
                // abandoned.
                if (cookies == null) return "";
            }
            urlconnection = openConnection(address, true);
            urlconnection.setRequestMethod(REQUEST_METHOD_POST);
            // The declared length comes from the caller and must match the bytes streamed below.
            urlconnection.setRequestProperty(CONTENT_LENGTH, String.valueOf(dataLength));
            urlconnection.setRequestProperty(CONTENT_TYPE, contentType);
            os = urlconnection.getOutputStream();
            // Copies the body in 1024-byte chunks until read returns -1.
            byte[] buffer = new byte[1024];
            int bytesRead = in.read(buffer);
            while (bytesRead != -1) {
                os.write(buffer, 0, bytesRead);
                bytesRead = in.read(buffer);
            }
            // Only a 200 status reads the normal stream; any other status reads the error stream.
            if (urlconnection.getResponseCode() == HttpURLConnection.HTTP_OK) inputStream = urlconnection.getInputStream();
            else inputStream = urlconnection.getErrorStream();
            return readInputStream(inputStream);
        } catch (IOException e) {
            Log.e("POST", e.getMessage());
            Log.e("POST", Arrays.toString(e.getStackTrace()));
            return "";
        } finally {
            try {
                if (inputStream != null) inputStream.close();
                if (os != null) os.close();
                if (urlconnection != null) urlconnection.disconnect();
            } catch (IOException ie) {
                Log.e("POST", ie.getMessage());
            }
        }
    }

    /**
     * Supply a user agent string for the client.
     *
     * @param userAgent the user agent string used to identify the client.
     */
    public void setUserAgent(String userAgent) {
        this.userAgent = userAgent;
    }

    /**
     * Unlike get, there is no license check and no retry after login.
     */
    public String getRestful(String address) {
        return getInternalServletResponse(address);
    }

    public String postRestful(String address, InputStream in, long byteSize, String contentType) {
        return postInternal(address, in, byteSize, contentType, false);
    }

    public String postRestful(String address, String data) {
        // The result is sent as JSON and, when CommonUtils can parse it as a
        // SimpleServiceResponse, replaced by that object's toString.
        String result = postInternal(address, data, "application/json");
        SimpleServiceResponse servletResponse = CommonUtils.getSimpleResponse(result);
        if (servletResponse != null) result = servletResponse.toString();
        return result;
    }

    /**
     * The credentials are stored only after the license check passes with them. On failure all
     * four fields are cleared before the exception is rethrown, so stale credentials never remain.
     */
    public boolean authenticateUser(String user, String pass, Integer site_id, Locale locale) throws AppNotLicensedException {
        try {
            LicenseUtils.getInstance().isAppLicensed(user, pass, locale);
            this.autoLoginUser = user;
            this.autoLoginPass = pass;
            this.siteId = site_id;
            this.locale = locale;
            return true;
        } catch (AppNotLicensedException ex) {
            this.autoLoginUser = null;
            this.autoLoginPass = null;
            this.siteId = null;
            this.locale = null;
            throw ex;
        }
    }


}
