/*
 * Sends a request body to a server and returns the reply text, or null on any failure. The public
 * entry points post, postError and get all pass through postHttpOrHttps, which parses the address
 * and hands it to postHttps or postHttp by its scheme. Each of those opens a connection with fixed
 * timeouts, sets headers, writes the body as UTF-8, checks the status and reads the reply. Each
 * failure is printed and reported through BugTracker with a label naming the step that failed. All
 * requests share the static userAgent filled in by setUserAgent, and follow
 * RevmobEncryption.ENCRYPTION both for the body format and for decoding the reply.
 */
package revmob.com.android.sdk.data.utils;

import android.content.Context;
import android.webkit.WebSettings;
import android.webkit.WebView;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

import revmob.com.android.sdk.data.context.RequestBody;
import revmob.com.android.sdk.utils.BugTracker;
import revmob.com.android.sdk.utils.Helper;
import revmob.com.android.sdk.utils.RevmobEncryption;

public class HttpManager {

    /**
     * END_POINT is public and not final, so post() sends to whatever value it holds at call time;
     * postError builds its address from END_POINT_TRAFFIC_SHIELD the same way.
     */
    public static String END_POINT = "https://android.revmob.com/api/v5";
    public static String END_POINT_TRAFFIC_SHIELD = "https://trafficshieldsdk.revmob.com";
    public static final String MRAID_JS_URL = "https://s3.amazonaws.com/test-localhost2/mraid.js";
    
    /**
     * Shared by every request as the User-Agent header; it holds null until setUserAgent has run,
     * so setUserAgent should be called before the first request.
     */
    private static String userAgent;

    /**
     * Milliseconds, applied separately to connecting and to reading, so a stalled request can wait
     * about 15 seconds in each phase before it fails.
     */
    private final static int TIMEOUT = 15000;
    private final static String POST = "POST";
    private final static String GET = "GET";

    private static final String BAD_URL = "Error while parsing EndPoint URL";
    private static final String OPEN_CONNECTION_ERROR = "Error opening connection to server";
    private static final String CONNECTION_PROTOCOL_ERROR = "Protocol error when setting connection method";
    private static final String CONNECTION_OUTPUT_ERROR = "Error when getting connection Output Stream";
    private static final String BUFFERED_WRITER_ERROR = "Error creating Buffered Writer";
    private static final String BUFFERED_WRITER_METHODS_ERROR = "Error when using Buffered Writer methods";
    private static final String RESPONSE_CODE_ERROR = "Error reading response code";
    private static final String BUFFERED_READER_ERROR = "Error creating Buffered Reader";
    private static final String READING_RESPONSE_ERROR = "Error reading response";

    private HttpManager() {
    }

    /**
     * The error path is built from the app id held by the RequestBody singleton at call time, e.g.
     * app id "abc" gives END_POINT_TRAFFIC_SHIELD + "/api/v4/mobile_apps/abc/errors.json".
     */
    public static String postError(String post) {
        String appId = RequestBody.getInstance().getAppId();
        String url = END_POINT_TRAFFIC_SHIELD + "/api/v4/mobile_apps/" + appId + "/errors.json";

        return postHttpOrHttps(url , post, POST);
    }

    public static String post(String post) {
        return postHttpOrHttps(END_POINT, post, POST);
    }

    /**
     * Although the method is GET, the post string still goes through the same body-writing steps
     * as the POST calls, since both helpers enable output and write it.
     */
    public static String get(String url, String post) {
        return postHttpOrHttps(url, post, GET);
    }

    /**
     * Only the exact scheme "https" goes to postHttps; any other scheme, "http" included, goes to
     * postHttp. A malformed address is reported and yields null before any connection is opened.
     */
    public static String postHttpOrHttps(String aUrl, String post, String postOrGet) {
        URL url = null;
        try {
            url = new URL(aUrl);
        } catch (MalformedURLException e) {
            e.printStackTrace();
            new BugTracker.Builder(e)
                    .setMethod("postHttpOrHttps")
                    .setUrl(aUrl)
                    .build()
                    .notifyError();
            return null;
        }
        String protocol = url.getProtocol();
        if ("https".equals(protocol)) {
            return postHttps(url, post, postOrGet);
        } else {
            return postHttp(url, post, postOrGet);
        }
    }

    /**
     * HTTPS variant. Unlike postHttp, a failed request method or body write is reported but does
     * not stop the request. A failed connection, output stream, writer or reply returns null.
     */
    private static String postHttps(URL aUrl, String post, String postOrGet) {
        // A new encryption helper per call encrypts the outgoing body and, on a 200 reply,
        // decrypts the joined response text.
        RevmobEncryption revmobEncryption = new RevmobEncryption();
        HttpsURLConnection connection = null;
        try {
            connection = (HttpsURLConnection) aUrl.openConnection();
        } catch (IOException e) {
            e.printStackTrace();
            new BugTracker.Builder(e)
                    .setMethod("openConnectionHttps")
                    .setUrl(aUrl.toString())
                    .build()
                    .notifyError();
            return null;
        }
        connection.setReadTimeout(TIMEOUT);
        connection.setConnectTimeout(TIMEOUT);
        try {
            connection.setRequestMethod(postOrGet);
        } catch (ProtocolException e) {
            e.printStackTrace();
            new BugTracker.Builder(e)
                    .setMethod("setRequestMethodHttps")
                    .setUrl(aUrl.toString())
                    .build()
                    .notifyError();
        }
        connection.setDoInput(true);
        connection.setDoOutput(true);
        // Redirects are not followed, so a 3xx reply reaches the status check and ends in the
        // failure branch with null.
        connection.setInstanceFollowRedirects(false);
        connection.setRequestProperty("User-Agent", userAgent);
        // The flag is read on every request: when it is on, the body is encrypted and sent
        // form-encoded with a header naming the scheme; otherwise it is sent as JSON as given.
        if(RevmobEncryption.ENCRYPTION) {
            connection.setRequestProperty("Content-type", "application/x-www-form-urlencoded");
            connection.setRequestProperty("x-revmobads-crypt", RevmobEncryption.REVMOB_ENCRYPTION_TYPE);
            post = revmobEncryption.encrypt(post);
        } else {
            connection.setRequestProperty("Content-Type", "application/json");
        }
        OutputStream os = null;
        try {
            os = connection.getOutputStream();
        } catch (IOException e) {
            e.printStackTrace();
            new BugTracker.Builder(e)
                    .setMethod("getOutputStreamHttps")
                    .setUrl(aUrl.toString())
                    .build()
                    .notifyError();
        }
        // os is null here only when getOutputStream threw, so this check turns that failure into a
        // disconnect and a null result.
        if (os == null) {
            connection.disconnect();
        	return null;
        }
        BufferedWriter writer = null;
        try {
            writer = new BufferedWriter(
                    new OutputStreamWriter(os, "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            new BugTracker.Builder(e)
                    .setMethod("BufferedWriterHttps")
                    .setUrl(aUrl.toString())
                    .build()
                    .notifyError();
        }
        // writer is null only when the UTF-8 writer could not be created; the connection is
        // released before returning.
        if (writer == null) {
            connection.disconnect();
        	return null;
        }
        try {
            writer.write(post);
            writer.flush();
            writer.close();
            os.close();
        } catch (IOException e) {
            e.printStackTrace();
            new BugTracker.Builder(e)
                    .setMethod("writerMethodsHttps")
                    .setUrl(aUrl.toString())
                    .build()
                    .notifyError();
        }
        // Starts empty so that a 200 reply with no body gives "" rather than null.
        String result = "";
        // If reading the status throws, responseCode stays 0, which is neither 200 nor 204, so the
        // request ends in the failure branch reported as code 0.
        int responseCode = 0;
        try {
            responseCode = connection.getResponseCode();
        } catch (IOException e) {
            e.printStackTrace();
            new BugTracker.Builder(e)
                    .setMethod("getResponseCodeHttps")
                    .setUrl(aUrl.toString())
                    .build()
                    .notifyError();
        }
        // Only a 200 reply is read; every other status returns null.
        if (responseCode == HttpsURLConnection.HTTP_OK) {
            BufferedReader bufferedReader = null;
            try {
                bufferedReader = new BufferedReader(new InputStreamReader(connection.getInputStream()));
            } catch (IOException e) {
                e.printStackTrace();
                new BugTracker.Builder(e)
                        .setMethod("BufferedReaderHttps")
                        .setUrl(aUrl.toString())
                        .build()
                        .notifyError();
                connection.disconnect();
                return null;
            }
            String line;
            try {
                // readLine drops line terminators, so reply lines "ab" and "cd" are joined into
                // "abcd" with nothing between them.
                while ((line = bufferedReader.readLine()) != null) {
                    result += line;
                }
            } catch (IOException e) {
                e.printStackTrace();
                new BugTracker.Builder(e)
                        .setMethod("readLineHttps")
                        .setUrl(aUrl.toString())
                        .build()
                        .notifyError();
                connection.disconnect();
                return null;
            }
            // Decryption runs once on the whole joined text, after every line has been read.
            if(RevmobEncryption.ENCRYPTION) result = revmobEncryption.decrypt(result);
            if (connection != null) connection.disconnect();
        } else if (responseCode == HttpsURLConnection.HTTP_NO_CONTENT) {
            connection.disconnect();
        	return null;
        } else {
            connection.disconnect();
            new BugTracker.Builder(new Exception())
                    .setMethod("responseNotOkHttps:" + responseCode)
                    .setUrl(aUrl.toString())
                    .build()
                    .notifyError();
            return null;
        }
        return result;
    }

    final static HostnameVerifier DO_NOT_VERIFY = new HostnameVerifier() {
        public boolean verify(String hostname, SSLSession session) {
            return true;
        }
    };

    /**
     * Same request flow as postHttps, but here every failed step, including setting the method and
     * writing the body, is reported, disconnects and returns null. There is no separate 204
     * branch: only 200 returns a body, and every other status, 204 included, is reported and gives
     * null.
     */
    private static String postHttp(URL aUrl, String post, String postOrGet) {
        RevmobEncryption revmobEncryption = new RevmobEncryption();
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) aUrl.openConnection();
        } catch (IOException e) {
            e.printStackTrace();
            new BugTracker.Builder(e)
                    .setMethod("openConnection")
                    .setUrl(aUrl.toString())
                    .build()
                    .notifyError();
            return null;
        }
        connection.setReadTimeout(TIMEOUT);
        connection.setConnectTimeout(TIMEOUT);
        try {
            connection.setRequestMethod(postOrGet);
        } catch (ProtocolException e) {
            e.printStackTrace();
            new BugTracker.Builder(e)
                    .setMethod("setRequestMethod")
                    .setUrl(aUrl.toString())
                    .build()
                    .notifyError();
            connection.disconnect();
            return null;
        }
        connection.setDoInput(true);
        connection.setDoOutput(true);
        connection.setInstanceFollowRedirects(false);
        connection.setRequestProperty("User-Agent", userAgent);

        if(RevmobEncryption.ENCRYPTION) {
            connection.setRequestProperty("Content-type", "application/x-www-form-urlencoded");
            connection.setRequestProperty("x-revmobads-crypt", RevmobEncryption.REVMOB_ENCRYPTION_TYPE);
            post = revmobEncryption.encrypt(post);
        } else {
            connection.setRequestProperty("Content-type", "application/json");
        }

        OutputStream os = null;
        try {
            os = connection.getOutputStream();
        } catch (IOException e) {
            e.printStackTrace();
            new BugTracker.Builder(e)
                    .setMethod("getOutputStream")
                    .setUrl(aUrl.toString())
                    .build()
                    .notifyError();
            connection.disconnect();
            return null;
        }
        BufferedWriter writer = null;
        try {
            writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            new BugTracker.Builder(e)
                    .setMethod("BufferedWriter")
                    .setUrl(aUrl.toString())
                    .build()
                    .notifyError();
            connection.disconnect();
            return null;
        }
        try {
            writer.write(post);
            writer.flush();
            writer.close();
            os.close();
        } catch (IOException e) {
            e.printStackTrace();
            new BugTracker.Builder(e)
                    .setMethod("writerMethods")
                    .setUrl(aUrl.toString())
                    .build()
                    .notifyError();
            connection.disconnect();
            return null;
        }
        // Unlike the HTTPS variant, a failed status read returns early, so 0 never reaches the
        // status check.
        int responseCode = 0;
        try {
            responseCode = connection.getResponseCode();
        } catch (IOException e) {
            e.printStackTrace();
            new BugTracker.Builder(e)
                    .setMethod("getResponseCode")
                    .setUrl(aUrl.toString())
                    .build()
                    .notifyError();
            connection.disconnect();
            return null;
        }

        String result = "";
        if (responseCode == HttpURLConnection.HTTP_OK) {
            BufferedReader bufferedReader = null;
            try {
                bufferedReader = new BufferedReader(
                        new InputStreamReader(connection.getInputStream()));
            } catch (IOException e) {
                e.printStackTrace();
                new BugTracker.Builder(e)
                        .setMethod("BufferedReader")
                        .setUrl(aUrl.toString())
                        .build()
                        .notifyError();
                connection.disconnect();
                return null;
            }
            String line;
            try {
                // Lines are joined without separators, as in postHttps, and decrypted afterwards
                // when the flag is on.
                while ((line = bufferedReader.readLine()) != null) {
                    result += line;
                }
            } catch (IOException e) {
                e.printStackTrace();
                new BugTracker.Builder(e)
                        .setMethod("readLine")
                        .setUrl(aUrl.toString())
                        .build()
                        .notifyError();
                connection.disconnect();
                return null;
            }
            if (RevmobEncryption.ENCRYPTION) result = revmobEncryption.decrypt(result);
            if (connection != null) connection.disconnect();
        } else {
            connection.disconnect();
            new BugTracker.Builder(new Exception())
                    .setMethod("responseNotOk:" + responseCode)
                    .setUrl(aUrl.toString())
                    .build()
                    .notifyError();
            return null;
        }
        return result;
    }

    /**
     * Starts from the JVM's http.agent property and replaces it with the user agent string of a
     * newly built WebView only when a context is given and Helper.isUIThread() is true; otherwise
     * the system value is kept.
     */
    public static void setUserAgent(Context context) {
        userAgent = System.getProperty("http.agent");
        if (context != null && Helper.isUIThread()) {
            WebView webView = new WebView(context);
            WebSettings webSettings = webView.getSettings();
            userAgent = webSettings.getUserAgentString();
        }
    }

}
