package revmob.com.android.sdk.utils;

/** The notices a shown ad sends to the server. */
public enum Operation {

    IMPRESSION, CLICK

}
