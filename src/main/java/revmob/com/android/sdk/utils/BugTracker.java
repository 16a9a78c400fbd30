/*
 * A Builder collects the exception, method, URL and ad unit, and build fixes them in a BugTracker.
 * notifyError logs them and, when allowed, sends them as a JSON report through
 * HttpManager.postError on a new thread.
 */
package revmob.com.android.sdk.utils;

import org.json.JSONException;
import org.json.JSONObject;

import revmob.com.android.sdk.Revmob;
import revmob.com.android.sdk.ServerSettings;
import revmob.com.android.sdk.data.utils.HttpManager;

/**
 * Reports an SDK error: always to the log, and to the server while it asks for errors. The
 * report is posted off the calling thread; a failure while posting it is only logged.
 */
public class BugTracker {

    /**
     * Set to true only on the threads that notifyError starts. A notifyError call made on one of
     * those threads therefore logs but posts no further report.
     */
    private static final ThreadLocal<Boolean> POSTING = new ThreadLocal<>();

    private final Exception exception;
    private final String method;
    private final String url;
    private final Revmob.AdUnit adUnit;

    private BugTracker(Builder builder) {
        exception = builder.exception;
        method = builder.method;
        url = builder.url;
        adUnit = builder.adUnit;
    }

    public void notifyError() {
        RMLog.e("Error in " + method + " (" + url + "): " + exception);
        // A null POSTING counts as not posting. Boolean.TRUE.equals avoids unboxing a null.
        if (!ServerSettings.shouldNotifyErrors || Boolean.TRUE.equals(POSTING.get())) return;
        final JSONObject report = new JSONObject();
        try {
            // The state is sent as the enum's position, so reordering TrackerState changes the
            // number the server receives.
            report.put("state", TrackerState.ERRORS.ordinal());
            report.put("method", method);
            report.put("url", url);
            // A null adUnit, like a null method or url, removes the key, so the report leaves it
            // out.
            report.put("adUnit", adUnit == null ? null : adUnit.toCamelCase());
            // String.valueOf writes "null" when no exception was given.
            report.put("exception", String.valueOf(exception));
        } catch (JSONException e) {
            RMLog.e("Could not build the error report: " + e);
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                POSTING.set(true);
                HttpManager.postError(report.toString());
            }
        }).start();
    }

    public static class Builder {

        private final Exception exception;
        private String method;
        private String url;
        private Revmob.AdUnit adUnit;

        public Builder(Exception exception) {
            this.exception = exception;
        }

        public Builder setMethod(String method) {
            this.method = method;
            return this;
        }

        public Builder setUrl(String url) {
            this.url = url;
            return this;
        }

        public Builder setAdUnit(Revmob.AdUnit adUnit) {
            this.adUnit = adUnit;
            return this;
        }

        public BugTracker build() {
            return new BugTracker(this);
        }
    }
}
