package revmob.com.android.sdk.ads.utils;

public class MraidController {

    /** The html with a script tag for scriptUrl, inside its head when it has one, else first. */
    public static String appendJSTag(String html, String scriptUrl) {
        String tag = "<script src=\"" + scriptUrl + "\"></script>";
        int head = html.toLowerCase().indexOf("<head>");
        if (head < 0) return tag + html;
        return html.substring(0, head + 6) + tag + html.substring(head + 6);
    }
}
