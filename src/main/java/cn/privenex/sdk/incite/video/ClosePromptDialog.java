/*
 * Builds its whole layout in code in the constructor: a title, a memo, a seconds line and two
 * equal-width buttons in a white vertical column. show(seconds, coins) stores the coins, fills the
 * seconds line and opens the dialog, and updateSecondsView can refresh that line while it is open.
 * All texts come from Language.
 */
package cn.privenex.sdk.incite.video;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.privenex.sdk.common.language.Language;
import cn.privenex.sdk.utils.PixelUtils;

/**
 * Asks the user whether to leave the reward video before the reward is earned. Give-up runs the
 * exit listener, dismisses and finishes the owning activity. Continue cancels the dialog, so its
 * OnCancelListener runs.
 */
public class ClosePromptDialog extends Dialog {

    /**
     * Orange marks the seconds line and the continue button; the grey pair styles the give-up
     * button.
     */
    private static final int COLOR_ORANGE = Color.parseColor("#FF6600");
    private static final int COLOR_TITLE = Color.parseColor("#333333");
    private static final int COLOR_MEMO = Color.parseColor("#666666");
    private static final int COLOR_GIVEUP_TEXT = Color.parseColor("#666666");
    private static final int COLOR_GIVEUP_BG = Color.parseColor("#EEEEEE");

    /**
     * The context given to the constructor, finished on give-up when it is an Activity.
     */
    private final Context mContext;
    /**
     * 2 adds the coin number to the seconds text, any other value shows only the seconds.
     */
    private final int mMode;
    /**
     * Set by show before the text is built, so mode 2 shows the coins of the latest show call.
     */
    private int mCoins;
    private TextView mSecondsView;
    /**
     * Optional; give-up still dismisses and finishes the activity without it.
     */
    private View.OnClickListener mExitListener;

    public ClosePromptDialog(Context context, InciteVideoDesConfig desConfig, int mode) {
        super(context);
        this.mContext = context;
        this.mMode = mode;
        // The no-title feature must be requested before setContentView, as Android refuses window
        // features once content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(createContentView(context));
    }

    /**
     * Runs with the clicked view when the user gives up, before the dialog closes.
     */
    public void setExitListener(View.OnClickListener listener) {
        this.mExitListener = listener;
    }

    /**
     * Shows the dialog with the seconds left and the coins to be earned.
     */
    public void show(int seconds, int coins) {
        mCoins = coins;
        // Coins are stored first because updateSecondsView reads mCoins in mode 2.
        updateSecondsView(seconds);
        show();
    }

    public void updateSecondsView(int seconds) {
        // Example in English: 5 seconds gives "5 seconds later you get the reward", and in mode 2
        // with 30 coins "5 seconds later you get the reward 30".
        String text = seconds + Language.secondLater + Language.getAward;
        if (mMode == 2) {
            text = text + " " + mCoins;
        }
        // mSecondsView is created in the constructor, so this works before the dialog is first
        // shown.
        mSecondsView.setText(text);
    }

    private View createContentView(Context context) {
        // Sizes are given in dp and converted to pixels for this context's density.
        int padding = PixelUtils.dp2px(context, 20);
        int gap = PixelUtils.dp2px(context, 10);

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER_HORIZONTAL);
        root.setBackgroundColor(Color.WHITE);
        root.setPadding(padding, padding, padding, padding);

        TextView title = createText(context, Language.taskHint, 17, COLOR_TITLE);
        title.getPaint().setFakeBoldText(true);
        root.addView(title, wrapParams(0));

        TextView memo = createText(context, Language.taskMemo, 14, COLOR_MEMO);
        root.addView(memo, wrapParams(gap));

        // Starts empty; only updateSecondsView fills it.
        mSecondsView = createText(context, "", 14, COLOR_ORANGE);
        root.addView(mSecondsView, wrapParams(gap));

        LinearLayout buttons = new LinearLayout(context);
        buttons.setOrientation(LinearLayout.HORIZONTAL);

        TextView giveup = createButton(context, Language.taskGiveup, COLOR_GIVEUP_TEXT, COLOR_GIVEUP_BG);
        giveup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener runs while the dialog still shows, then the dialog dismisses, and
                // last an Activity context is finished.
                if (mExitListener != null) {
                    mExitListener.onClick(v);
                }
                dismiss();
                if (mContext instanceof Activity) {
                    ((Activity) mContext).finish();
                }
            }
        });
        // Width 0 with weight 1 on both buttons splits the row into equal halves; half a gap on
        // each inner side leaves one full gap between them.
        LinearLayout.LayoutParams giveupParams = new LinearLayout.LayoutParams(0,
                PixelUtils.dp2px(context, 40), 1);
        giveupParams.rightMargin = gap / 2;
        buttons.addView(giveup, giveupParams);

        TextView goOn = createButton(context, Language.taskContinue, Color.WHITE, COLOR_ORANGE);
        goOn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // cancel, not dismiss, so an OnCancelListener set by the owner runs; the activity
                // stays open.
                cancel();
            }
        });
        LinearLayout.LayoutParams goOnParams = new LinearLayout.LayoutParams(0,
                PixelUtils.dp2px(context, 40), 1);
        goOnParams.leftMargin = gap / 2;
        buttons.addView(goOn, goOnParams);

        LinearLayout.LayoutParams buttonsParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        buttonsParams.topMargin = padding;
        root.addView(buttons, buttonsParams);
        return root;
    }

    /**
     * Sizes are scaled pixels, so text follows the user's font scale, and it is centred in its
     * view.
     */
    private TextView createText(Context context, String text, int sizeSp, int color) {
        TextView view = new TextView(context);
        view.setText(text);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, sizeSp);
        view.setTextColor(color);
        view.setGravity(Gravity.CENTER);
        return view;
    }

    private TextView createButton(Context context, String text, int textColor, int backgroundColor) {
        TextView view = createText(context, text, 15, textColor);
        view.setBackgroundColor(backgroundColor);
        view.setClickable(true);
        return view;
    }

    /**
     * Wrap-content line centred by the root's horizontal gravity, spaced from the view above only
     * by its top margin.
     */
    private LinearLayout.LayoutParams wrapParams(int topMargin) {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.topMargin = topMargin;
        return params;
    }
}
