package cn.privenex.sdk.ui.download.pushview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.text.TextUtils;

import cn.privenex.sdk.common.language.Language;
import cn.privenex.sdk.ui.download.IProgressIndicator.ProgressIndicatorState;

public class InciteDownloadDialogProgressView extends ProgressPushView4 {

    public InciteDownloadDialogProgressView(Context context) {
        super(context);
    }

    @Override
    public void setProgressAndState(ProgressIndicatorState state, float value) {
        // Only the Running label carries the live percentage. It is rebuilt before the parent call
        // so the redraw shows the new value; 42.7 is cut to 42 and shown with a percent sign.
        if (state == ProgressIndicatorState.Running) {
            mIndicatorMap.put(ProgressIndicatorState.Running, String.format(Language.downloading+"%d%%", (int) value));
        }
        super.setProgressAndState(state, value);
    }

    @Override
    protected void onPreDraw() {
        int c1 = Color.parseColor("#FF8B24"), c2 = Color.parseColor("#FF4E37");
        // Gradient colors arrive as "start-end". With no '-', colors[1] throws after c1 is already
        // taken, so only the end color falls back to its default; a color that does not parse
        // keeps its default, and so does the end color when the start one fails.
        try {
            String cs = triggerProperty.getGradientColors();
            if (!TextUtils.isEmpty(cs)) {
                String[] colors = cs.split("-");
                c1 = Color.parseColor(colors[0]);
                c2 = Color.parseColor(colors[1]);
            }
        } catch (Exception e) {

        }

        LinearGradient shader = new LinearGradient(0, 0, getWidth(), 0, c1, c2, Shader.TileMode.CLAMP);
        mPaint.setShader(shader);
        mLinePaint.setShader(shader);
    }
}
