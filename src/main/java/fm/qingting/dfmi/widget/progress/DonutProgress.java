/*
 * onDraw sizes the ring from the smaller side on each draw, paints a gray full circle and then a
 * red arc over it.
 */
package fm.qingting.dfmi.widget.progress;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A ring filled clockwise from the top by progress out of max.
 */
public class DonutProgress extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF ring = new RectF();
    private final int max = 100;
    private float progress;

    public DonutProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
    }

    public int getMax() {
        return max;
    }

    public void setProgress(float progress) {
        this.progress = progress;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float size = Math.min(getWidth(), getHeight());
        float stroke = size / 12;
        // The stroke is a twelfth of the smaller side, and the radius leaves half a stroke inside
        // the bounds: size 120 gives stroke 10 and radius 55, so the ring spans 50 to 60 px from
        // the centre.
        float radius = (size - stroke) / 2;
        ring.set(getWidth() / 2f - radius, getHeight() / 2f - radius, getWidth() / 2f + radius, getHeight() / 2f + radius);
        paint.setStrokeWidth(stroke);
        paint.setColor(Color.LTGRAY);
        canvas.drawArc(ring, 0, 360, false, paint);
        paint.setColor(0xFFE8453C);
        // -90° is the top; progress 25 sweeps 90°.
        canvas.drawArc(ring, -90, 360 * progress / max, false, paint);
    }
}
