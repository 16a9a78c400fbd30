package revmob.com.android.sdk.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The rewarded video's pre-roll and post-roll prompt: a message with one or two buttons. A button
 * runs its listener and closes the dialog; Back cancels it, which reaches the cancel listener.
 */
public class RewardedDialog extends Dialog {

    private static final int PADDING_IN_DIP = 16;

    /**
     * A null title shows no title bar; a null negativeText shows the positive button alone.
     */
    public RewardedDialog(Activity activity, String title, String message, String positiveText, String negativeText,
                          View.OnClickListener positiveListener, View.OnClickListener negativeListener,
                          DialogInterface.OnCancelListener cancelListener) {
        super(activity);
        if (title == null) {
            requestWindowFeature(Window.FEATURE_NO_TITLE);
        } else {
            setTitle(title);
        }
        setOnCancelListener(cancelListener);

        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.VERTICAL);
        int padding = Helper.dipToPixels(activity, PADDING_IN_DIP);
        layout.setPadding(padding, padding, padding, padding);
        TextView messageView = new TextView(activity);
        messageView.setText(message);
        layout.addView(messageView);

        LinearLayout buttons = new LinearLayout(activity);
        buttons.setGravity(Gravity.END);
        if (negativeText != null) {
            buttons.addView(button(activity, negativeText, negativeListener));
        }
        buttons.addView(button(activity, positiveText, positiveListener));
        layout.addView(buttons);
        setContentView(layout);
    }

    private Button button(Activity activity, String text, final View.OnClickListener listener) {
        Button button = new Button(activity);
        button.setText(text);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onClick(view);
                dismiss();
            }
        });
        return button;
    }
}
