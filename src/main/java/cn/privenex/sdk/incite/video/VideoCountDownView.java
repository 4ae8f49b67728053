package cn.privenex.sdk.incite.video;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.view.View;

import cn.privenex.sdk.bean.response.AdsObject;

/**
 * Base of the reward video's countdown and close view. Subclasses keep the state and call
 * initView from their own constructor.
 */
public abstract class VideoCountDownView extends View {

    public VideoCountDownView(Context context, AdsObject adsObject, int totalTime) {
        super(context);
    }

    public abstract void setCoinNum(int coinNum);

    public abstract void setDesConfig(InciteVideoDesConfig config);

    public abstract void setReplay(boolean isReplay);

    public abstract void setStyle(int style);

    public abstract void setRewardType(int rewardType);

    public abstract void setHaveAddCoin(boolean haveAddCoin);

    public abstract void setCoinTextMessage(String coinTextMessage);

    protected abstract void initView(Context context);

    /**
     * Positive values are seconds left, zero and negative values are reward states.
     */
    public abstract void setCountTime(int countTime);

    public abstract int getmCountTime();

    /**
     * Returns the text to draw for the current state. The canvas may be null.
     */
    protected abstract String measureText(Canvas canvas, Context context);

    /**
     * True when no coin is shown and closing exits at once.
     */
    public abstract boolean isHiddenCoin();

    /**
     * Draws a close cross centred at (x, y) with arms of closeWidth.
     */
    public abstract void drawClose(int x, int y, int closeWidth, Canvas canvas);

    /**
     * View.VISIBLE while the exit dialog is showing, otherwise View.GONE.
     */
    public abstract int getDialogVisibility();

    public abstract void showDialog();

    public abstract void onBack(Activity activity);

    public abstract void playEnd(boolean b);
}
