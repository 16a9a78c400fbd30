/*
 * Lists two tracker states: errors, and an ad having been received.
 */
package revmob.com.android.sdk.utils;

public enum TrackerState {

    ERRORS, AD_RECEIVED

}
