package revmob.com.android.sdk.utils;

/** Time stamps of an ad: TO when caching starts, T4 before get/show builds it, T5 after. */
public enum TimeTypes {

    TO, T4, T5

}
