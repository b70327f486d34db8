/*
 * Frame layout that reshapes its measured size to aspectRatio according to resizeMode and then
 * measures its children again with both sides fixed. Either setter stores a changed value and
 * requests a new layout pass.
 */
package app.player2;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;

import util.PlayerUtils;

public final class ResizeModeFrameLayout extends FrameLayout {
    public float aspectRatio;

    /**
     * Mode 3 keeps the parent's size. Mode 1 keeps the width and mode 2 keeps the height. Mode 4
     * fills by growing one side, while 0 and any other value fit by shrinking one side.
     */
    public int resizeMode = 0;

    public ResizeModeFrameLayout(Activity activity) {
        super(activity, null);
    }

    public int getResizeMode() {
        return this.resizeMode;
    }

    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        new StringBuilder().append(View.MeasureSpec.toString(widthMeasureSpec).replace("MeasureSpec: ", "")).append(" x ")
                .append(View.MeasureSpec.toString(heightMeasureSpec).replace("MeasureSpec: ", ""));
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (resizeMode == 3 || aspectRatio <= 0) return;

        int temp = getMeasuredWidth(); int width = temp;
        temp = getMeasuredHeight(); int height = temp;
        float viewRatio = (float) width / (float) height;
        // Positive when the wanted ratio is wider than the view, negative when it is narrower;
        // within 1% nothing changes.
        float aspectRatio = this.aspectRatio / viewRatio - 1;
        if (Math.abs(aspectRatio) <= 0.01F) return;

        // Example for a 1000x1000 view at ratio 16/9, where the deformation is 0.778: mode 0 gives
        // 1000x562, mode 1 also gives 1000x562, mode 2 gives 1777x1000, and mode 4 gives
        // 1777x1000.
        switch (resizeMode) {
            // The default label shares case 0, so unknown modes fit.
            default:
            case 0:
                if (aspectRatio > 0) {
                    height = (int) (width / this.aspectRatio);
                } else {
                    width = (int) (height * this.aspectRatio);
                }
                break;
            case 1:
                height = (int) (width / this.aspectRatio);
                break;
            case 2:
                width = (int) (height * this.aspectRatio);
                break;
            case 4:
                if (aspectRatio > 0) {
                    width = (int) (height * this.aspectRatio);
                } else {
                    height = (int) (width / this.aspectRatio);
                }
                break;
        }
        super.onMeasure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
    }

    public void setAspectRatio(float aspectRatio) {
        if (this.aspectRatio != aspectRatio) {
            this.aspectRatio = aspectRatio;
            this.requestLayout();
        }
    }

    public void setResizeMode(int resizeMode) {
        if (this.resizeMode != resizeMode) {
            this.resizeMode = resizeMode;
            this.requestLayout();
        }
    }
}
