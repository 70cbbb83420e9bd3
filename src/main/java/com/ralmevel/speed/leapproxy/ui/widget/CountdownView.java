/*
 * A TextView that paints a rounded-rectangle background in backgroundColor beneath its text, sized
 * from the dimensions stored in onSizeChanged. drawStyle chooses stroke or fill, or skips the
 * background. The corner radius is clamped and then converted from dp at draw time. Any
 * ValueAnimator held in the field is cancelled and released when the view leaves its window.
 */
package com.ralmevel.speed.leapproxy.ui.widget;

import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

public class CountdownView extends AppCompatTextView {

    /**
     * Multiplies by the display density and truncates, e.g. 10 dp at density 2.75 gives 27 px.
     */
    public static int dpToPx(Context context, float dp) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dp * scale);
    }

    public int countdown;

    public Paint paint;
    public int backgroundColor;//背景颜色
    public int cornerRadius;//圆角

    public int width, height;

    public enum DrawStyle {
        LINE,   //线
        FILL,   //填充
        CLEAR   //清空
    }

    public DrawStyle drawStyle;
    public String prefixText;//前缀文字
    public String skipText;//跳过文字
    public ValueAnimator animator;

    public CountdownView(Context context) {
        this(context, null);
    }

    public CountdownView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CountdownView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        skipText = "sSkip";
        prefixText = "";
        countdown = 0;
        backgroundColor = Color.GRAY;
        cornerRadius = 10;

        drawStyle = DrawStyle.FILL;

        initPaint();
    }

    public final void initPaint() {
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    }


    /**
     * Cancels only a running animator, but always drops its listeners and the reference so a
     * finished one is released too.
     */
    public synchronized void cancelAnimator() {
        if (animator != null) {
            if (animator.isRunning()) {
                animator.cancel();
            }
            animator.removeAllUpdateListeners();
            animator = null;
        }
    }

    @Override
    public void onDetachedFromWindow() {
        cancelAnimator();
        super.onDetachedFromWindow();
    }

    /**
     * Countdown 0 shows skipText minus its first character ("sSkip" becomes "Skip"); otherwise
     * prefix, number and full skipText are joined, e.g. 3 gives "3sSkip" with the defaults.
     */
    private String getShouldShowText() {
        String text;
        if (countdown == 0) {
            text = skipText.substring(1);//去掉开头的s
        } else {
            text = prefixText + String.valueOf(countdown) + skipText;
        }
        return text;
    }

    @Override
    public void onDraw(Canvas canvas) {
        // The background is painted first so the text drawn by super.onDraw lands on top.
        drawRound(canvas);
        super.onDraw(canvas); // 让父类执行一下onDraw()这样就会绘制TextView的"内容"
    }

    @SuppressLint("NewApi")
    public final void drawRound(Canvas canvas) {
        //描边、填充颜色和清空三种方式
        { //设置绘图策略
            switch (drawStyle) {
                case LINE:
                    paint.setStyle(Paint.Style.STROKE);
                    break;
                case FILL:
                    paint.setStyle(Paint.Style.FILL);
                    break;
                case CLEAR:
                    // CLEAR returns before any drawing, leaving only the text.
                    return;
                default:

            }
            paint.setColor(backgroundColor);
        }

        // Clamps the radius to half the shorter side, e.g. a 200×80 view allows at most 40; the
        // clamped value stays in the field.
        if (cornerRadius > Math.min(width, height) >> 1) {
            cornerRadius = Math.min(width, height) >> 1;
        }

        if (cornerRadius < 0) {
            cornerRadius = 0;
        }
        //画布保存与恢复
        canvas.save();
        canvas.drawRoundRect(0, 0, width, height, dpToPx(getContext(), cornerRadius), dpToPx(getContext(), cornerRadius), paint);//在画布上画圆角矩形
        canvas.restore();
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Both stay 0 until the first layout, so a draw before then paints an empty rectangle.
        width = w;
        height = h;
    }

}
