/*
 * Draws a circular progress ring. A full background circle in one color is drawn first, then an
 * arc or filled wedge that starts at the top, runs clockwise and is sized by currentProgress /
 * maxProgress. Colors, ring width, maximum and style come from styled XML attributes read once in
 * initAttrs by index, with defaults when absent. setCurrentProgress clamps to the maximum and
 * requests a redraw through postInvalidate. The other setters only store values, so their effect
 * shows on the next draw.
 */
package emoji.keyboard.emoticonkeyboard.lockscreen;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import emoji.keyboard.emoticonkeyboard.R;

/**
 * 带文字或者进度的圆形进度条
 *
 */

public class BatteryProgressBar extends View {
    /**
     * 画笔*
     */
    private Paint paint;
    /**
     * This is kept for dpToPx, which needs the display metrics.
     */
    private Context context;
    private Path path;

    /**
     * 圆环的颜色*
     */
    private int roundColor;

    /**
     * 圆环进度的颜色*
     */
    private int roundProgressColor;

    /**
     * 中间进度百分比的字符串的颜色*
     */
    private int progressTextColor;

    /**
     * 中间进度百分比的字符串的字体*
     */
    private float progressTextSize;

    /**
     * 圆环宽度*
     */
    private float roundWidth;

    /**
     * 最大进度*
     */
    private int maxProgress;

    /**
     * 当前进度*
     */
    private int currentProgress;

    /**
     * 是否显示中间的百分比*
     */
    private boolean textIsDisplayable;

    /**
     * 进度的风格，实心或者空心*
     */
    private int style;

    public BatteryProgressBar(Context context) {
        super(context);
        initAttrs(context, null);
    }

    public BatteryProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttrs(context, attrs);
    }

    public BatteryProgressBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initAttrs(context, attrs);
    }

    /**
     * All three constructors call this. attrs is null from the one-argument constructor, and then
     * every default below applies.
     */
    private void initAttrs(Context context, AttributeSet attrs) {
        //初始化一些资源
        this.context = context;
        paint = new Paint();
        path = new Path();
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable
                .BatteryProgressBar);
        // Attributes are read by position in the BatteryProgressBar styleable array, so these
        // indices must match the order in that declaration. Index 4 is not read here.
        this.roundColor = typedArray.getColor(0, Color.GRAY);
        this.roundProgressColor = typedArray.getColor(1, Color.GREEN);
        this.progressTextColor = typedArray.getColor(3, Color.GREEN);
        // The default ring width is 2dp in pixels. For example, at density 3.0 it is (int)(6 +
        // 0.5) = 6 px.
        this.roundWidth = typedArray.getDimension(2, dpToPx(2));
        this.maxProgress = typedArray.getInteger(5, 100);
        this.textIsDisplayable = typedArray.getBoolean(6, true);
        this.style = typedArray.getInt(7, 0);
        typedArray.recycle();
    }

    /**
     * dp转px
     */
    private int dpToPx(float dp) {
        // Adding 0.5 before the cast rounds to the nearest pixel. For example, 1dp at density 1.75
        // gives (int)2.25 = 2, where truncating 1.75 would give 1.
        return (int) (context.getResources().getDisplayMetrics().density * dp + 0.5f);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        /**
         * 画最外层的大圆环
         */
        super.onDraw(canvas);
        // Only the width is used for the centre's x and y, so the circle fits the view when the
        // view is square.
        int centre = getWidth() / 2; //获取圆心的x坐标
        // Subtracting half the stroke keeps the ring inside the view. For example, width 100 with
        // roundWidth 10 gives centre 50 and radius 45, so the stroke spans 40 to 50 from the
        // centre.
        int radius = (int) (centre - roundWidth / 2); //圆环的半径
        paint.setColor(roundColor); //设置圆环的颜色
        paint.setStyle(Paint.Style.STROKE); //设置空心
        paint.setStrokeWidth(roundWidth); //设置圆环的宽度
        paint.setAntiAlias(true);  //消除锯齿
        canvas.drawCircle(centre, centre, radius, paint); //画出圆环
        paint.setStrokeWidth(roundWidth);

        /**
         * 画圆弧 ，画圆环的进度
         */
        //设置进度是实心还是空心
        paint.setColor(roundProgressColor);  //设置进度的颜色
        // These bounds are the same circle as the background ring, so the progress arc lies
        // exactly on it.
        RectF oval = new RectF(centre - radius, centre - radius, centre
                + radius, centre + radius);  //用于定义的圆弧的形状和大小的界限
        switch (style) {
            case 0: { // stroke
                paint.setStyle(Paint.Style.STROKE);
                // The sweep starts at -90 degrees, which is 12 o'clock. Integer math multiplies
                // before dividing, so 37 of 100 gives 360*37/100 = 133 degrees.
                canvas.drawArc(oval, -90, 360 * currentProgress / maxProgress, false, paint);  //根据进度画圆弧
                break;
            }
            case 1: { // fill
                paint.setStyle(Paint.Style.FILL);
                // With useCenter true, the arc is drawn as a pie wedge. Zero progress skips
                // drawing the wedge.
                if (currentProgress != 0)
                    canvas.drawArc(oval, -90, 360 * currentProgress / maxProgress, true, paint);  //根据进度画圆弧
                break;
            }
            // Any style other than 0 or 1 draws only the background ring and logs a debug message.
            default:
                Log.d("ddd", "draw error !");
                break;
        }
        //重绘
        invalidate();
    }

    public int getRoundColor() {
        return roundColor;
    }

    public void setRoundColor(int roundColor) {
        this.roundColor = roundColor;
    }

    public int getRoundProgressColor() {
        return roundProgressColor;
    }

    public void setRoundProgressColor(int roundProgressColor) {
        this.roundProgressColor = roundProgressColor;
    }

    public int getProgressTextColor() {
        return progressTextColor;
    }

    public void setProgressTextColor(int progressTextColor) {
        this.progressTextColor = progressTextColor;
    }

    public float getProgressTextSize() {
        return progressTextSize;
    }

    public void setProgressTextSize(float progressTextSize) {
        this.progressTextSize = progressTextSize;
    }

    public float getRoundWidth() {
        return roundWidth;
    }

    public void setRoundWidth(float roundWidth) {
        this.roundWidth = roundWidth;
    }

    public synchronized int getMaxProgress() {
        return maxProgress;
    }

    /**
     * This rejects negative values but neither clamps currentProgress nor requests a redraw, so
     * the new maximum shows on the next draw.
     */
    public synchronized void setMaxProgress(int maxProgress) {
        if (maxProgress < 0) {
            throw new IllegalArgumentException("maxProgress less than 0");
        }
        this.maxProgress = maxProgress;
    }

    public synchronized int getCurrentProgress() {
        return currentProgress;
    }

    /**
     * This is synchronized with the other progress accessors, so the clamp reads a consistent
     * maxProgress. Values above the maximum are stored as the maximum: 120 with a maximum of 100
     * stores 100.
     */
    public synchronized void setCurrentProgress(int currentProgress) {
        if (currentProgress < 0) {
            throw new IllegalArgumentException("currentProgress less than 0");
        }
        if (currentProgress > maxProgress) {
            currentProgress = maxProgress;
        }
        if (currentProgress <= maxProgress) {
            this.currentProgress = currentProgress;
            // Unlike invalidate, postInvalidate may be called from a thread other than the UI
            // thread.
            postInvalidate();
        }
    }

    public void setTextIsDisplayable(boolean textIsDisplayable) {
        this.textIsDisplayable = textIsDisplayable;
    }

    public int getStyle() {
        return style;
    }

    /**
     * Expects 0 for stroke or 1 for fill, matching the switch in onDraw. No redraw is requested.
     */
    public void setStyle(int style) {
        this.style = style;
    }
}
