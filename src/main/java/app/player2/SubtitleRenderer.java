/*
 * Paints one subtitle cue onto a canvas: text cues use the prepared StaticLayout with an optional
 * window box, per-line backgrounds and an edge effect, while bitmap cues are scaled into
 * bitmapRect. The constructor reads line-spacing defaults from the theme and derives one pixel
 * size shared by the corner radius, outline width and shadow radius and offset.
 */
package app.player2;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;

public final class SubtitleRenderer {
    public float baseTextSize;
    public float textSize;
    public int boundsLeft;
    public int boundsTop;
    public int boundsRight;
    public int boundsBottom;
    public StaticLayout textLayout;
    public int textLeft;
    public int textTop;
    public int textPadding;
    public Rect bitmapRect;
    public CharSequence text;
    public Layout.Alignment textAlignment;
    public Bitmap bitmap;
    public float lineValue;
    public int lineKind;
    public int lineAnchorType;
    public float positionValue;
    public int positionAnchorType;
    public float widthFraction;
    public float heightFraction;
    public boolean useEmbeddedStyles;
    public boolean useEmbeddedSizes;
    public int foregroundColor;
    public int lineBackgroundColor;
    public int boxColor;
    public int edgeColor;
    public int edgeType;
    public final RectF lineRect;
    public final float spacingAdd;
    public final float spacingMult;
    public final float cornerRadius;
    public final float outlineWidth;
    public final float shadowRadius;
    public final float shadowOffset;
    public final TextPaint textPaint;
    public final Paint windowPaint;

    public SubtitleRenderer(Context context) {
        this.lineRect = new RectF();
        TypedArray typedArray = context.obtainStyledAttributes(null, new int[]{android.R.attr.lineSpacingExtra, android.R.attr.lineSpacingMultiplier}, 0, 0);
        // Index 0 is lineSpacingExtra and 1 lineSpacingMultiplier, following the attribute array;
        // without theme values they default to 0 px and 1.0.
        this.spacingAdd = (float)typedArray.getDimensionPixelSize(0, 0);
        this.spacingMult = typedArray.getFloat(1, 1.0f);
        typedArray.recycle();
        // 2dp in pixels
        this.cornerRadius = (float)Math.round(((float)context.getResources().getDisplayMetrics().densityDpi) * 2.0f / 160.0f);
        // All three edge metrics copy cornerRadius; at 480 dpi that is round(480 × 2 / 160) = 6 px
        // each.
        this.outlineWidth = this.cornerRadius;
        this.shadowRadius = this.outlineWidth;
        this.shadowOffset = this.shadowRadius;
        TextPaint paintForText = new TextPaint();
        this.textPaint = paintForText;
        paintForText.setAntiAlias(true);
        paintForText.setSubpixelText(true);
        Paint paint = new Paint();
        this.windowPaint = paint;
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);
    }

    public final void draw(Canvas canvas, boolean isTextCue) {
        if(isTextCue) {
            StaticLayout staticLayout = this.textLayout;
            if(staticLayout != null) {
                // The saved count lets restoreToCount undo the translate, so later drawing on the
                // canvas isn't offset by textLeft and textTop.
                int save = canvas.save();
                canvas.translate(((float)this.textLeft), ((float)this.textTop));
                Paint paint = this.windowPaint;
                // Skipped when fully transparent; the box covers the layout's height and its width
                // plus textPadding on both sides.
                if(Color.alpha(this.boxColor) > 0) {
                    paint.setColor(this.boxColor);
                    canvas.drawRect(((float)(-this.textPadding)), 0.0f, (float)staticLayout.getWidth() + this.textPadding, ((float)staticLayout.getHeight()), paint);
                }
                if(Color.alpha(this.lineBackgroundColor) > 0) {
                    paint.setColor(this.lineBackgroundColor);
                    float top = (float)staticLayout.getLineTop(0);
                    int lineCount = staticLayout.getLineCount();
                    for(int line = 0; line < lineCount; ++line) {
                        RectF rect = this.lineRect;
                        rect.left = staticLayout.getLineLeft(line) - ((float)this.textPadding);
                        rect.right = staticLayout.getLineRight(line) + ((float)this.textPadding);
                        rect.top = top;
                        top = (float)staticLayout.getLineBottom(line);
                        rect.bottom = top;
                        float radius = this.cornerRadius;
                        canvas.drawRoundRect(rect, radius, radius, paint);
                    }
                }
                // Edge styles: 1 draws an outline, 2 a drop shadow, 3 and 4 a two-sided shadow.
                int style = this.edgeType;
                TextPaint paintForText = this.textPaint;
                // The stroke pass paints the text in edgeColor; the fill pass below then covers
                // its middle with the foreground, so only the outer part of the stroke shows.
                if(style == 1) {
                    paintForText.setStrokeJoin(Paint.Join.ROUND);
                    paintForText.setStrokeWidth(this.outlineWidth);
                    paintForText.setColor(this.edgeColor);
                    paintForText.setStyle(Paint.Style.FILL_AND_STROKE);
                    staticLayout.draw(canvas);
                }
                else {
                    float radius = this.shadowRadius;
                    if(style == 2) {
                        float offset = this.shadowOffset;
                        // The shadow stays on the paint for the final fill pass, so the text is
                        // drawn once, with its shadow down and to the right.
                        paintForText.setShadowLayer(radius, offset, offset, this.edgeColor);
                    }
                    else if(style == 3 || style == 4) {
                        // Two passes: the first draws the text with a shadow offset up-left, the
                        // final fill draws it with one offset down-right. Style 3 gives -1 (opaque
                        // white) to the first and edgeColor to the second; style 4 swaps them.
                        boolean raised = style == 3;
                        int firstShadowColor = raised ? -1 : this.edgeColor;
                        int secondShadowColor = raised ? this.edgeColor : -1;
                        float half = radius / 2.0f;
                        paintForText.setColor(this.foregroundColor);
                        paintForText.setStyle(Paint.Style.FILL);
                        float negativeHalf = -half;
                        paintForText.setShadowLayer(radius, negativeHalf, negativeHalf, firstShadowColor);
                        staticLayout.draw(canvas);
                        paintForText.setShadowLayer(radius, half, half, secondShadowColor);
                    }
                }
                // For any other edge type this single pass is the only drawing.
                paintForText.setColor(this.foregroundColor);
                paintForText.setStyle(Paint.Style.FILL);
                staticLayout.draw(canvas);
                // The paint is reused, so the shadow is cleared or the next cue would inherit it;
                // a stroke width from style 1 remains but has no effect once the style is back to
                // FILL.
                paintForText.setShadowLayer(0.0f, 0.0f, 0.0f, 0);
                canvas.restoreToCount(save);
            }
        }
        else {
            // The whole bitmap (null source rect) is scaled into bitmapRect with no paint.
            canvas.drawBitmap(this.bitmap, null, this.bitmapRect, null);
        }
    }
}
