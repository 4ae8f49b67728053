package cn.privenex.sdk.ui.download.pushview;

import android.content.Context;
import android.graphics.Canvas;

/**
 * Push view that runs onPreDraw before each frame, so subclasses can restyle mPaint and
 * mLinePaint (for example with a gradient) before the outline, track and progress are drawn.
 */
public class ProgressPushView4 extends ProgressPushView {

    public ProgressPushView4(Context context) {
        super(context);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        onPreDraw();
        super.onDraw(canvas);
    }
}
