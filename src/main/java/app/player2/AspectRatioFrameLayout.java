/*
 * Frame layout that, once a positive aspectRatio is set, reshapes its own measured size to that
 * width-to-height ratio and then measures its children again with both sides fixed exactly.
 * setAspectRatio stores a changed ratio and requests a new layout pass, which runs onMeasure
 * again.
 */
package app.player2;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import util.PlayerUtils;

public abstract class AspectRatioFrameLayout extends FrameLayout {
    /**
     * Width divided by height. Zero or less leaves the parent's measurement unchanged.
     */
    public float aspectRatio;

    @Override
    public final void onMeasure(int measuredWidthMeasureSpec, int measuredHeightMeasureSpec) {
        new StringBuilder().append(View.MeasureSpec.toString(measuredWidthMeasureSpec).replace("MeasureSpec: ", "")).append(" x ")
                .append(View.MeasureSpec.toString(measuredHeightMeasureSpec).replace("MeasureSpec: ", ""));
        super.onMeasure(measuredWidthMeasureSpec, measuredHeightMeasureSpec);
        if (this.aspectRatio <= 0) return;

        int wMode = MeasureSpec.getMode(measuredWidthMeasureSpec);
        int measuredWidth = getMeasuredWidth();
        int hMode = MeasureSpec.getMode(measuredHeightMeasureSpec);
        int measuredHeight = getMeasuredHeight();
        float viewAspectRatio = (float) measuredWidth / (float) measuredHeight;
        // Relative gap between the wanted ratio and the current one. Within 1% the first
        // measurement stands. Example: 1080x1920 measured with ratio 1.778 gives 1.778 / 0.5625 -
        // 1 ≈ 2.16.
        float aspectDeformation = this.aspectRatio / viewAspectRatio - 1;
        if (Math.abs(aspectDeformation) <= 0.01F) return;

        // When both specs are in mode 1073741824, the sizes stay as measured. Otherwise the side
        // not in that mode is derived from the other. If neither side is in that mode, the box
        // shrinks to fit, so 1080x1920 at ratio 1.778 becomes 1080x607.
        if (wMode != 1073741824 || hMode != 1073741824) {
            if (hMode == 1073741824) {
                measuredWidth = (int) (this.aspectRatio * measuredHeight);
            } else if (wMode == 1073741824) {
                measuredHeight = (int) (measuredWidth / this.aspectRatio);
            } else {
                float height = (float) measuredHeight;
                if (measuredWidth > height * this.aspectRatio) {
                    measuredWidth = (int) ((height * this.aspectRatio));
                } else {
                    measuredHeight = (int) (measuredWidth / this.aspectRatio);
                }
            }
        }
        super.onMeasure(MeasureSpec.makeMeasureSpec(measuredWidth, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(measuredHeight, MeasureSpec.EXACTLY));
    }

    public void setAspectRatio(float targetRatio) {
        if (this.aspectRatio != targetRatio) {
            this.aspectRatio = targetRatio;
            requestLayout();
        }
    }

    public AspectRatioFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
