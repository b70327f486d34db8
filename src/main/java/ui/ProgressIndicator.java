package ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

/** A loading indicator: a white ring drawn while active. */
public final class ProgressIndicator extends View {
    public boolean active;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public ProgressIndicator(Context context) {
        super(context);
        paint.setColor(Color.WHITE);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(6f);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (active) {
            float r = Math.min(getWidth(), getHeight()) / 4f;
            canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, r, paint);
        }
    }
}
