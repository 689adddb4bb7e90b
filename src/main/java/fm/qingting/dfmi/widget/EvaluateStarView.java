/*
 * Draws five stars in equal cells across the view, filling those below the score, and maps touches
 * back to a star number. setScore redraws at once; onTouchEvent calls it before the listener, so
 * the stars change before the listener hears.
 */
package fm.qingting.dfmi.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Five stars, the first score of them filled. With a listener set, touching the stars rates 1 to
 * 5; without one the view only shows the score.
 */
public class EvaluateStarView extends View {

    private static final int STAR_COUNT = 5;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path star = new Path();
    private int score;
    private OnEvaluteListener listener;

    public EvaluateStarView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnEvaluteListener(OnEvaluteListener listener) {
        this.listener = listener;
    }

    public void setScore(int score) {
        this.score = score;
        invalidate();
    }

    public void reset() {
        setScore(0);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // 20 dp per star: at density 2 the view asks for 200 by 40 px, and resolveSize lets the
        // parent's spec override that.
        int starSize = (int) (20 * getResources().getDisplayMetrics().density);
        setMeasuredDimension(resolveSize(starSize * STAR_COUNT, widthMeasureSpec), resolveSize(starSize, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cell = getWidth() / (float) STAR_COUNT;
        // Each cell is a fifth of the width, and the outer radius is 90% of half the smaller of
        // cell and height; width 200 and height 40 give cell 40 and radius 18.
        float outer = Math.min(cell, getHeight()) / 2 * 0.9f;
        for (int i = 0; i < STAR_COUNT; i++) {
            star.reset();
            for (int k = 0; k < 10; k++) {
                // Ten points 36° apart alternate between the outer radius and 0.4 of it, starting
                // at -90° so the first tip points straight up.
                double angle = Math.PI / 5 * k - Math.PI / 2;
                float r = k % 2 == 0 ? outer : outer * 0.4f;
                float x = cell * i + cell / 2 + (float) (r * Math.cos(angle));
                float y = getHeight() / 2f + (float) (r * Math.sin(angle));
                if (k == 0) {
                    star.moveTo(x, y);
                } else {
                    star.lineTo(x, y);
                }
            }
            star.close();
            paint.setColor(i < score ? 0xFFFFB300 : Color.LTGRAY);
            canvas.drawPath(star, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (listener == null) {
            return super.onTouchEvent(event);
        }
        // Maps x to 1..5 and clamps touches past either edge: with width 200, x 90 gives 90*5/200
        // = 2.25, cast to 2, plus 1 is star 3.
        int touched = Math.max(1, Math.min(STAR_COUNT, (int) (event.getX() * STAR_COUNT / getWidth()) + 1));
        // Skips repeats, so a finger moving within one star reports once; returning true keeps
        // every event of the gesture coming.
        if (touched != score) {
            setScore(touched);
            listener.onEvaluate(touched);
        }
        return true;
    }

    public interface OnEvaluteListener {
        void onEvaluate(int score);
    }
}
