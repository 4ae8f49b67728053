/*
 * Draws the countdown pill shown over a rewarded video, with a close cross, and decides what a tap
 * on it or a back press does. The host pushes state in through setters: remaining seconds, replay,
 * reward type, whether the reward was already granted, and custom messages. setCountTime triggers
 * a redraw. onMeasure and onDraw both call measureText, which picks the label for the current
 * count and stores the offsets and widths that drawBorder and the touch hit test read back.
 * Non-positive counts carry status: 0 waits for the reward, -1 and -5 mean it was granted, -2
 * means it failed. A tap on the cross or a back press either finishes the activity or opens a
 * ClosePromptDialog, and each step is reported through InciteVideoReportHelper.
 */
package cn.privenex.sdk.incite.video;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;

import cn.privenex.sdk.bean.response.AdsObject;
import cn.privenex.sdk.common.language.Language;
import cn.privenex.sdk.utils.ColorUitls;
import cn.privenex.sdk.utils.FactoryUtils;
import cn.privenex.sdk.utils.LogMan;
import cn.privenex.sdk.utils.PixelUtils;

public class VideoCountDownViewV2 extends VideoCountDownView implements View.OnClickListener{

    /**
     * Only passed to the exit dialog when it is shown.
     */
    private int mCoinNum;
    protected boolean isReplay;
    protected AdsObject mAdsObject;
    /**
     * Together with isReplay and reward type 2, this switches the view into coin-free mode (see
     * isHiddenCoin).
     */
    protected boolean mHaveAddCoin;
    /**
     * Set by measureText while the coin countdown is shown, telling onDraw to draw the seconds
     * again in the coin color.
     */
    protected boolean isProcessTime;
    /**
     * STYLE_VERTICAL draws a filled translucent dark pill; any other value draws a light outline.
     */
    protected int mStyle = STYLE_HORIZONTAL;
    private ClosePromptDialog mDialog;
    /**
     * Right edge of the last drawn pill, written during drawing and read by onTouchEvent, so taps
     * are tested against the previous frame.
     */
    private int mRectWidth;
    public static final int COUNTDONW_DEFAULT_STYLE = 0;
    public static final int COUNTDONW_CLOSE_STYLE = 1;
    public static final int COUNTDONW_TEXT_CLOSE_STYLE = 2;
    protected Paint mPaint;
    /**
     * 领取成功
     */
    public static final int ADD_COIN_SUCCESS_MID = -5;
    /**
     * These negatives are stored in mCountTime as states, not seconds. On close or back, -1 and -2
     * finish the activity directly, while -5 still opens the exit dialog.
     */
    public static final int ADD_COIN_SUCCESS = -1;
    public static final int ADD_COIN_FAIL = -2;
    public static final int STYLE_HORIZONTAL = 0;
    public static final int STYLE_VERTICAL = 1;
    public static final int COLOR_COIN_TEXT = Color.parseColor("#FFD96B");
    private ExitDialogListener mListener;
    protected Paint mTextPaint;

    /**
     * 28dp, used as the view height and the diameter of the round close button.
     */
    protected int mCircleWidth;
    protected int mStrokeWidth;
    /**
     * Text x offset set by measureText: 35dp with coin text, 25dp for the common-video close
     * label, or half the height while counting down in coin-free mode.
     */
    protected int startText;
    /**
     * Half the span of each arm of the close cross (5dp).
     */
    protected int mCloseWidth;
    protected boolean playEnd;

    protected boolean isClickClose;
    protected float mTextWidth;
    protected String mCoinTextMessage;

    protected int mBaseLineY;
    /**
     * Width of "仅剩", used to place the recolored seconds right after it.
     */
    protected float mTextWidth2;
    interface ExitDialogListener{
        void onCancel();
        void onShow();
    }

    public VideoCountDownViewV2(Context context, AdsObject adsObject, int totalTime) {
        super(context, adsObject, totalTime);
        this.mAdsObject = adsObject;
        mTotalTime = totalTime;
        // Continues a resumed ad from where it stopped; play time is in ms and integer division
        // drops the remainder. Example: total 30 and 12500 ms played gives 30 - 12 = 18.
        mCountTime = (int) (mTotalTime - adsObject.getPlayTime() / 1000L);
        initView(context);
    }

    @Override
    public void setCoinNum(int coinNum) {
        mCoinNum = coinNum;
    }

    private InciteVideoDesConfig mDesConfig;

    @Override
    public void setDesConfig(InciteVideoDesConfig config) {
        this.mDesConfig = config;
    }

    @Override
    public void setReplay(boolean isReplay) {
        this.isReplay = isReplay;
    }

    public void setExitDialogListener(ExitDialogListener listener){
        this.mListener = listener;
    }

    protected int mTotalTime;
    protected int mCountTime;

    @Override
    public void setStyle(int style) {
        this.mStyle = style;
    }

    private int mRewardType;

    @Override
    public void setRewardType(int rewardType) {
        this.mRewardType = rewardType;
    }
    @Override
    public void setHaveAddCoin(boolean haveAddCoin) {
        this.mHaveAddCoin = haveAddCoin;
    }

    @Override
    public void setCoinTextMessage(String coinTextMessage) {
        this.mCoinTextMessage = coinTextMessage;
    }

    @Override
    protected void initView(Context context) {
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mTextPaint = new Paint();
        mTextPaint.setAntiAlias(true);
        mTextPaint.setColor(Color.WHITE);
        mTextPaint.setTextSize(PixelUtils.dp2px(context, 14));
        mTextPaint.setStyle(Paint.Style.FILL);
        mTextPaint.setTextAlign(Paint.Align.LEFT);
        mCircleWidth = PixelUtils.dp2px(context,28);
        mStrokeWidth = PixelUtils.dp2px(context,1);
        mCloseWidth = PixelUtils.dp2px(context,5);
        Paint.FontMetrics fontMetrics = mTextPaint.getFontMetrics();
        float top = fontMetrics.top;
        float bottom = fontMetrics.bottom;
        //为了计算baseline
        mBaseLineY = (int) (mCircleWidth / 2 - top / 2 - bottom / 2);
        // The view handles its own clicks; onTouchEvent records whether the tap hit the cross
        // before onClick runs.
        this.setOnClickListener(this);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        LogMan.d("VideoCountDownViewV2", "onMeasure");
        // Refreshes mTextWidth and startText first; measureText does not draw on the null canvas.
        measureText(null, getContext());
        int height = PixelUtils.dp2px(getContext(), 28);
        // Width is label width plus text offset, cross size and 28dp; height is fixed at 28dp.
        int width = (int) (mTextWidth + startText + mCloseWidth + PixelUtils.dp2px(getContext(), 28));
        setMeasuredDimension(width, height);
    }

    @Override
    public void setCountTime(int countTime) {
        mCountTime = countTime;
        // postInvalidate queues a redraw, and an open exit dialog gets the new seconds.
        postInvalidate();
        if(mDialog !=null && mDialog.isShowing()){
            mDialog.updateSecondsView(mCountTime);
        }
    }

    @Override
    public int getmCountTime() {
        return mCountTime;
    }


    @Override
    protected void onDraw(Canvas canvas) {
        LogMan.d("VideoCountDownViewV2", "onDraw");
        Context context = getContext();
        if (mStyle == STYLE_VERTICAL) {
            mPaint.setStyle(Paint.Style.FILL);
            mPaint.setColor(Color.parseColor("#80000000"));
        } else {
            mPaint.setStyle(Paint.Style.STROKE);
            mPaint.setColor(Color.parseColor("#33FFFFFF"));
        }
        //画文字
        String measureText = measureText(canvas, context);
        mPaint.setStrokeWidth(mStrokeWidth);
        drawBorder(canvas,context);
        mTextPaint.setColor(Color.parseColor("#C9C9C9"));
        mTextPaint.setFakeBoldText(false);
        // Label starts 15dp past the cross area; drawCoinColor then overdraws part of it in
        // orange.
        canvas.drawText(measureText, 0, measureText.length(), startText + mCloseWidth + PixelUtils.dp2px(context, 15), mBaseLineY, mTextPaint);
        drawCoinColor(measureText, canvas);

        if( isProcessTime){
            mTextPaint.setColor(COLOR_COIN_TEXT);
            canvas.drawText(mCountTime + "秒", startText + mCloseWidth +  PixelUtils.dp2px(context, 15)+mTextWidth2, mBaseLineY, mTextPaint);
        }
    }

    /**
     * Recolors the characters strictly between "领" and "金". This needs both characters, at least
     * one character between them, and a positive count. The offset is the measured width up to and
     * including "领".
     */
    private void drawCoinColor(String measureText, Canvas canvas) {
        int start = measureText.indexOf("领");
        int end = measureText.indexOf("金");
        if(start != -1 && end !=-1 && end - start > 1 && mCountTime > 0){
            mTextPaint.setColor(Color.parseColor("#FF6600"));
            float offset = mTextPaint.measureText(measureText, 0, start + 1);
            canvas.drawText(measureText,start + 1, end, offset+startText,mBaseLineY,mTextPaint);
        }
    }


    /**
     * Chooses the label, sets startText and stores the label width. In coin-free mode it shows the
     * seconds centered while counting, then "关闭" for the common_video scene or an empty label.
     * With coins it shows the countdown while the count is positive. After that: the wait text at
     * 0, the success text at -1 or -5, and the failure text at -2, where a custom message is
     * preferred.
     */
    @Override
    protected String measureText(Canvas canvas, Context context) {
        isProcessTime = false;
        String measureText = "";
        if(isHiddenCoin()) {
            if(mCountTime > 0){
                mTextPaint.setTextAlign(Paint.Align.CENTER);
                startText = getHeight() / 2;
                measureText = mCountTime + "";
            } else if(isCommonVideo()) {
                startText = PixelUtils.dp2px(context,25);
                measureText = "关闭";
            }
        }else {
            startText = PixelUtils.dp2px(context, 35);
            if(mCountTime > 0){
                mTextPaint.setColor(COLOR_COIN_TEXT);
                mTextPaint.setFakeBoldText(true);
                isProcessTime = true;
                mTextPaint.setFakeBoldText(false);
                mTextPaint.setColor(Color.parseColor("#C9C9C9"));
                measureText = "仅剩" + mCountTime + Language.secondLater + "领奖励";
                mTextWidth2 = mTextPaint.measureText("仅剩");
                // Going from 10 to 9 drops a digit, so the label is re-measured and a new layout
                // requested to resize the view.
                if(mCountTime ==9){
                    //重新调整长度
                    mTextWidth = mTextPaint.measureText(measureText);
                    requestLayout();
                }
            }else if(mCountTime == 0){
                // A description config, when set, replaces the default wait text.
                if(null == mDesConfig){
                    measureText = Language.goldUpcomming;
                }else {
                    measureText = mDesConfig.getCountdown_wait_des();
                }
                requestLayout();
            }
            else if(mCountTime == ADD_COIN_SUCCESS || mCountTime == ADD_COIN_SUCCESS_MID){
                measureText = "恭喜您,奖励已到账";
                requestLayout();
            }
            else if(mCountTime == ADD_COIN_FAIL){
                measureText = TextUtils.isEmpty(mCoinTextMessage) ? Language.getAwardFail :mCoinTextMessage;
                requestLayout();
            }
        }
        mTextWidth = mTextPaint.measureText(measureText);
        return measureText;
    }

    @Override
    public boolean isHiddenCoin(){
        // Checked by drawing, touch handling, clicks and back presses alike.
        return this.isReplay || mRewardType == 2 || mHaveAddCoin;
    }

    /**
     * Coin-free after the count ends draws a 28dp round button with the cross centered, or the
     * common-video pill. Otherwise it draws a pill with a divider and the cross at startText. The
     * pill is label width plus 65dp and both strokes, or in coin-free counting twice the height
     * minus strokes.
     */
    private void drawBorder(Canvas canvas, Context context) {
        if(isHiddenCoin() && mCountTime <=0 ) {
            if(isCommonVideo()){
                drawCommonVideoBack(context,canvas);
            } else {
                mRectWidth = mCircleWidth;
                canvas.drawCircle(mCircleWidth / 2, mCircleWidth / 2, mCircleWidth / 2 - mStrokeWidth, mPaint);
                int sx = getHeight() / 2;
                int sy = getHeight() / 2;
                drawClose(sx, sy,mCloseWidth,canvas);
            }
        }
        else {
            mRectWidth = (int) (mTextWidth + mStrokeWidth*2 +PixelUtils.dp2px(context,65));
            int height = getHeight() - mStrokeWidth * 2;
            if(isHiddenCoin()) {
                mRectWidth = getHeight()*2 - mStrokeWidth * 2;
            }
            RectF rectF = new RectF(mStrokeWidth, mStrokeWidth, mRectWidth, height);
            canvas.drawRoundRect(rectF, height / 2, height / 2, mPaint);
            int startX = startText+mCloseWidth + PixelUtils.dp2px(context, 10);
            int startY = PixelUtils.dp2px(context, 6);
            int stopX = startX;
            int stopY = PixelUtils.dp2px(context, 22);
            // Vertical style lightens the divider; drawClose then sets its own color for the
            // cross.
            if (mStyle == STYLE_VERTICAL) {
                mPaint.setColor(ColorUitls.alphaColor(0.7f, Color.WHITE));
            }
            canvas.drawLine(startX, startY, stopX, stopY, mPaint);
            int sx = startText;
            int sy = getHeight() / 2;
            drawClose(sx, sy,mCloseWidth,canvas);
        }
    }

    /**
     * Pill width is label width plus 1.8 times the height; the cross sits half a height from the
     * right edge, inside the hit zone onTouchEvent uses for this scene.
     */
    private void drawCommonVideoBack(Context context, Canvas canvas) {
        mRectWidth = (int) (mTextWidth + getHeight()*1.8f);
        int height = getHeight() - mStrokeWidth * 2;
        RectF rectF = new RectF(mStrokeWidth, mStrokeWidth, mRectWidth, height);
        canvas.drawRoundRect(rectF, height / 2, height / 2, mPaint);
        int startX = startText+mCloseWidth + PixelUtils.dp2px(context, 5);
        int startY = PixelUtils.dp2px(context, 6);
        int stopX = startX;
        int stopY = PixelUtils.dp2px(context, 22);
        if (mStyle == STYLE_VERTICAL) {
            mPaint.setColor(ColorUitls.alphaColor(0.7f, Color.WHITE));
        }
        canvas.drawLine(startX, startY, stopX, stopY, mPaint);
        int sx = mRectWidth - getHeight() / 2;
        int sy = getHeight() / 2;
        drawClose(sx, sy,mCloseWidth,canvas);

    }

    private boolean isCommonVideo() {
        // Comparing from the literal means a missing scene value simply counts as not common
        // video.
        return "common_video".equals(mAdsObject.getStash("incite_video_scene"));
    }

    @Override
    public void drawClose(int x,int y, int closeWidth,Canvas canvas){
        canvas.save();
        canvas.translate(x,y);
        mPaint.setColor(Color.parseColor("#C8CCCB"));
        canvas.drawLine(0,0,closeWidth,closeWidth,mPaint);
        canvas.drawLine(0,0,closeWidth,-closeWidth,mPaint);
        canvas.drawLine(0,0,-closeWidth,-closeWidth,mPaint);
        canvas.drawLine(0,0,-closeWidth,closeWidth,mPaint);
        canvas.restore();
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()){
            case MotionEvent.ACTION_UP:
                int x = (int) event.getX();
                // Set on ACTION_UP before super.onTouchEvent dispatches the click, so onClick sees
                // this tap. The hit zone is startText < x <= startText + closeWidth + 5dp, or, where
                // the common_video pill draws its cross at the right end, the pill's last height.
                if (isHiddenCoin() && mCountTime <= 0 && isCommonVideo()) {
                    isClickClose = x > mRectWidth - getHeight() && x <= mRectWidth;
                } else {
                    isClickClose = x > startText && x<=startText+mCloseWidth+ PixelUtils.dp2px(getContext(),5);
                }
                break;
        }
        return super.onTouchEvent(event);
    }

    @Override
    public int getDialogVisibility() {
        // Lets the host tell whether the exit dialog is on screen.
        return (mDialog !=null && mDialog.isShowing())? View.VISIBLE : View.GONE;
    }

    @Override
    public void onClick(View v) {
        // Taps outside the cross only report a text click.
        if(!isClickClose){
            InciteVideoReportHelper.reportEvent(getContext(), mAdsObject, "CLOSE_TEXT_CLICK");
        }else {
            // Play status is "2" after playback ended and "1" before.
            InciteVideoReportHelper.reportEvent(getContext(), mAdsObject, "CLOSE_CLICK", new FactoryUtils.MapFactory().append("opt_play_status",playEnd?"2":"1").getMap());
            if (isHiddenCoin()) {
                Context context = getContext();
                if(context instanceof Activity){
                    ((Activity) context).finish();
                }
            } else if (mCountTime < 0 && mCountTime != ADD_COIN_SUCCESS_MID) {
                Context context = v.getContext();
                if(context instanceof Activity){
                    ((Activity)context).finish();
                }
            } else if(isClickClose){
                showDialog();
            }
        }
    }

    /**
     * The dialog is built once and reused, in mode 2 under feature 100116. It is shown only when
     * not already visible, so a repeated tap or back press does not report EXIT_DIALOG_SHOW twice.
     * Reports pass elapsed seconds as total minus remaining; for example, 30 total with 18 left
     * gives 12.
     */
    @Override
    public void showDialog() {
        if(mDialog == null){
            int exitDialogMode = 1;
            if(mAdsObject.hasExpFeature("100116")){
                exitDialogMode = 2;
            }
            mDialog = new ClosePromptDialog(getContext(), mDesConfig,exitDialogMode);
            mDialog.setExitListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    InciteVideoReportHelper.reportEventWithTime(v.getContext(),mAdsObject, "EXIT_DIALOG_EXIT", mTotalTime - mCountTime,mTotalTime,"");
                }
            });
            mDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    // Both the cancel report and the callback require a listener to have been set.
                    if(mListener!= null) {
                        InciteVideoReportHelper.reportEventWithTime(getContext(),mAdsObject, "EXIT_DIALOG_CANCEL",mTotalTime - mCountTime,mTotalTime,"");
                        mListener.onCancel();
                    }
                }
            });
        }
        if(mDialog!=null && !mDialog.isShowing()){
            mDialog.show(mCountTime, mCoinNum);
            if(mListener!=null){
                mListener.onShow();
            }
            InciteVideoReportHelper.reportEventWithTime(getContext().getApplicationContext(),mAdsObject, "EXIT_DIALOG_SHOW",mTotalTime - mCountTime,mTotalTime,"");
        }
    }

    @Override
    public void onBack(Activity activity) {
        InciteVideoReportHelper.reportEvent(getContext(), mAdsObject, "BACK_PRESS");
        if (isHiddenCoin() && activity !=null) {
            activity.finish();
        } else if (mCountTime < 0 && mCountTime != ADD_COIN_SUCCESS_MID) {
            if(activity !=null){
                activity.finish();
            }
        } else{
            showDialog();
        }
    }


    @Override
    public void playEnd(boolean b) {
        this.playEnd = b;
    }
}
