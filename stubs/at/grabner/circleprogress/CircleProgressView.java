/*
 * Stand-in for the CircleProgressView view library, published only where these machines can't
 * reach. A plain View: a grey ring with an arc over value / max value of it and the value in the
 * middle.
 */
package at.grabner.circleprogress;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class CircleProgressView extends View {
    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF ring = new RectF();
    private float value;
    private float maxValue = 100;

    /**
     * The attrs are only passed to View. Unlike the library's view, which reads its value, maximum
     * and colours from layout attributes, this stub always starts at value 0 of maximum 100 with
     * fixed colours.
     */
    public CircleProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        ringPaint.setStyle(Paint.Style.STROKE);
        textPaint.setColor(Color.rgb(0x21, 0x21, 0x21));
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    public void setValue(float value) {
        this.value = value;
        invalidate();
    }

    public float getValue() {
        return value;
    }

    public void setMaxValue(float maxValue) {
        this.maxValue = maxValue;
        invalidate();
    }

    public float getMaxValue() {
        return maxValue;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float width = getWidth() - getPaddingLeft() - getPaddingRight();
        float height = getHeight() - getPaddingTop() - getPaddingBottom();
        float stroke = Math.min(width, height) / 10;
        float radius = (Math.min(width, height) - stroke) / 2;
        float centerX = getPaddingLeft() + width / 2;
        float centerY = getPaddingTop() + height / 2;
        ring.set(centerX - radius, centerY - radius, centerX + radius, centerY + radius);

        ringPaint.setStrokeWidth(stroke);
        ringPaint.setColor(Color.LTGRAY);
        canvas.drawArc(ring, 0, 360, false, ringPaint);
        ringPaint.setColor(Color.rgb(0x21, 0x96, 0xF3));
        canvas.drawArc(ring, -90, 360 * value / maxValue, false, ringPaint);

        textPaint.setTextSize(radius / 2);
        canvas.drawText(String.valueOf((int) value), centerX, centerY + radius / 6, textPaint);
    }
}
