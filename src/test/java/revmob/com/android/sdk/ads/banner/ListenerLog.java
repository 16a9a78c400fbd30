package revmob.com.android.sdk.ads.banner;

import java.util.ArrayList;
import java.util.List;

import revmob.com.android.sdk.RevmobListener;

/** A publisher's listener that writes down what it hears, in order (failures as their message). */
public class ListenerLog implements RevmobListener.Get, RevmobListener.Open {
    public final List<String> heard = new ArrayList<>();

    public void onRevmobAdDisplayed() { heard.add("displayed"); }

    public void onRevmobAdFailed(String error) { heard.add(error); }

    public void onRevmobAdDismissed() { heard.add("dismissed"); }

    public void onRevmobAdClicked() { heard.add("clicked"); }
}
