/*
 * Draws a circular countdown: a red arc grows clockwise from the top while the remaining time is
 * drawn centered as text. start() resets the counters and requests a draw. Each onDraw then
 * advances one step and posts the next draw one second later, so the redraw chain itself acts as
 * the timer. stop() only clears the flag, so the next draw adds no arc or text and posts nothing.
 * When the count passes totalTime, the flag is cleared and the end listener is called.
 */
package com.android.ddweb.fits.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class ClockView extends View {

    private int width = 0;
    private int height = 0;
    /**
     * Field initializers run after the View constructor returns, so getContext() is already valid
     * here.
     */
    private int mLineWidth = dip2px(getContext(), 7);

    private int diameter = 0;
    /**
     * Degrees swept per second: 2 for the default totalTime of 180 seconds.
     */
    private float unitAngle = 360f / 180;
    private RectF oval;
    private int count = 0;
    private boolean isGoOn = false;
    private int totalTime = 180;
    private int currentTime = 0;

    private Paint textPaint = new Paint();
    private float textWidth;
    private float textSize = dip2px(getContext(), 20);
    private Paint paint = new Paint();
    private OnEndListener onEndListener;

    public ClockView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public ClockView(Context context) {
        this(context, null);
    }

    public ClockView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        width = MeasureSpec.getSize(widthMeasureSpec);
        height = MeasureSpec.getSize(heightMeasureSpec);
        // The circle is sized by the width alone; height is used only to place the text.
        diameter = width;

        // Inset by half the stroke so the stroke stays inside the view; the default 7dp at density
        // 2 gives 14px, an inset of 7px.
        oval = new RectF(mLineWidth / 2, mLineWidth / 2, diameter
                - mLineWidth / 2, diameter - mLineWidth / 2);
    }


    /**
     * 设置时间（秒）
     *
     * @param time
     */
    public void setTime(int time) {

        totalTime = time;
        // Call this before start(). For example, 60 seconds gives 6 degrees per step. This is
        // float division, so 0 yields infinity rather than an exception.
        unitAngle = 360f / time;
    }

    public void setLineWidth(int widthDP) {
        // The oval inset is computed in onMeasure, so a new width moves the arc only after the
        // next measure pass, even though the stroke thickens on the next draw.
        this.mLineWidth = dip2px(getContext(), widthDP);
    }

    public void start() {
        isGoOn = true;
        currentTime = 0;
        count = 0;
        // The counters restart from zero, and invalidate() triggers the first onDraw, which begins
        // the self-posting loop.
        invalidate();
    }

    public void stop() {
        isGoOn = false;
    }

    public void setTextSize(int size) {
        this.textSize = dip2px(getContext(), size);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        paint.setStrokeWidth(mLineWidth);
        paint.setAntiAlias(true);
        paint.setColor(Color.RED);
        paint.setStyle(Paint.Style.STROKE);
        // A full white ring is drawn as the track only while currentTime is 0, that is, before
        // start() or on the first draw after it. The color is then switched back to red for the
        // progress arc.
        if (currentTime == 0) {
            paint.setColor(Color.WHITE);
            canvas.drawArc(oval, 270, 360, false, paint);
            paint.setColor(Color.RED);
        }

        // Trace with totalTime 3: the draws at currentTime 0 to 3 show arcs of 0, 120, 240 and 360
        // degrees with the texts 00：03 down to 00：00. The last of these draws leaves currentTime
        // at 4 and posts no further draw.
        if (isGoOn && currentTime <= totalTime) {
            canvas.drawArc(oval, 270, unitAngle * count, false, paint);
            drawText(canvas, formatMillionToTime((totalTime - currentTime) * 1000));

            currentTime++;
            count++;
            if (currentTime <= totalTime)
                postInvalidateDelayed(1000);
        }

        // Fires once, on the draw that ends the countdown; start() runs it again.
        if (isGoOn && currentTime > totalTime && onEndListener != null) {
            // The flag is cleared before the callback, so a start() called from inside onTimeEnd
            // keeps its isGoOn value of true.
            isGoOn = false;
            onEndListener.onTimeEnd();
        }
    }

    private void drawText(Canvas canvas, String time) {
        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setStrokeWidth(3);
        textPaint.setColor(Color.rgb(0, 0, 0));
        textPaint.setTextSize(textSize);
        textWidth = textPaint.measureText(time);
        textSize = textPaint.getTextSize();
        // The origin moves for the rest of this draw, so the text is drawn at 0,0. For example,
        // with width 400, height 400, text 100px wide and textSize 40, the origin lands at (150,
        // 210).
        canvas.translate((width - textWidth) / 2, ((float) height + textSize / 2) / 2);
        canvas.drawText(time, 0, 0, textPaint);
    }

    public int dip2px(Context context, float dipValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds positive values to the nearest pixel: 7dp at density
        // 1.5 gives 10.5 + 0.5, which truncates to 11.
        return (int) (dipValue * scale + 0.5f);
    }

    public int px2dp(Context context, float pxValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (pxValue / scale + 0.5f);
    }

    public interface OnEndListener {
        void onTimeEnd();
    }

    public void setOnEndListener(OnEndListener onEndListener) {
        this.onEndListener = onEndListener;
    }

    /**
     * Takes milliseconds. For example, 185000 gives hour 0, minute 3 and second 5, so the result
     * is "03：05"; 3725000 gives "01：02：05". The separators are full-width colons.
     */
    public String formatMillionToTime(long millionSeconds) {
        int hour = (int) (millionSeconds / (1000 * 60 * 60));
        int minute = (int) (millionSeconds % (1000 * 60 * 60) / (1000 * 60));
        int second = (int) ((millionSeconds % (1000 * 60)) / 1000);

        String Shour;
        String Sminute;
        String Ssecond;
        if (hour < 10) {
            Shour = "0" + hour;
        } else {
            Shour = "" + hour;
        }

        if (minute < 10) {
            Sminute = "0" + minute;
        } else {
            Sminute = "" + minute;
        }

        if (second < 10) {
            Ssecond = "0" + second;
        } else {
            Ssecond = "" + second;
        }

        if (hour != 0) {
            return Shour + "："
                    + Sminute + "："
                    + Ssecond;

        } else if (minute != 0) {
            return Sminute + "："
                    + Ssecond;

        } else if (second >= 0) {
            // Reached for any non-negative amount under one minute. Zero gives "00：00".
            return "00：" + Ssecond;
        } else {
            return Shour + "时" + Sminute + "分" + Ssecond + "秒";
        }


    }
}
