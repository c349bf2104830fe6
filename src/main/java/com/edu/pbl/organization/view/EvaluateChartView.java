/*
 * Draws a horizontally scrollable line chart of up to four score series, one per fixed ability
 * name, over course labels on the x axis and integer ticks on the y axis. Callers pass the x
 * labels, y ticks and a map from ability name to model through the setters, which flag the values
 * as changed and request a layout. onLayout then derives the axis origins xOri and yOri, the
 * first-point position xInit and its scroll bounds. onDraw paints the axes, then the lines and
 * points, all at xInit plus a multiple of interval. Touch handling drags or flings xInit between
 * those bounds and turns taps on a point or an x label into a new 1-based selectIndex.
 */
package com.edu.pbl.organization.view;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.Toast;

import com.edu.pbl.R;
import com.edu.pbl.organization.model.AblivityModel;
import com.edu.pbl.organization.model.CourseModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 自定义曲线图
 * 功能一，设置x轴y轴样式
 * 功能二：根据x轴y轴值，绘制曲线图
 * 功能三：设置值点的点击事件
 * 功能四，设置x轴左右滑动显示后续坐标
 */
public class EvaluateChartView extends View {

    //x轴y轴的颜色值
    private int xylinecolor = 0xffe2e2e2;
    //坐标线的宽度值
    private int xylinewidth = dpToPx(1);
    //x轴y轴的text颜色值
    private int xytextcolor = 0xff7e7e7e;
    //x轴y轴的text字体大小
    private int xytextsize = spToPx(40);
    //线条的颜色
    private int linecolor = 0xff02bbb7;
    //y轴原点点与左右边的距离值(px值)
    private int xOri;
    //x轴原点点与上下边的距离值(px值)
    private int yOri;
    //x轴相邻坐标点之间的间距
    private int interval = dpToPx(200);

    //x轴第一个坐标点的横坐标
    private float xInit;
    /**
     * View size cached in onLayout; drawing and the scroll bounds read these rather than calling
     * getWidth() each time.
     */
    private int width, height;
    //绘制坐标点的画笔
    private Paint xyTextPaint, xyPaint, linePaint;
    //背景颜色值
    private int bgcolor = Color.WHITE;

    //是否可以左右滚动
    private boolean isScroll = false;
    //x轴的坐标值
    private List<CourseModel> xValue = new ArrayList<>();
    //y轴的坐标值
    private List<Integer> yValue = new ArrayList<>();
    //曲线的坐标点和值
    private Map<String, AblivityModel> value = new HashMap<>();

    //被选中的x轴的坐标值的索引值,默认选中第一个，从1开始
    private int selectIndex = 1;
    /**
     * Number of series drawn and hit-tested; indices 0 to 3 go through getAblivityName to pick
     * each map key.
     */
    int mAblivityCnt = 4;
    //x轴text的默认最大长度
    private Rect xValueRect;
    /**
     * Placeholder text whose bounds set the minimum y-label width and x-label height in onLayout,
     * so the margins do not collapse when the labels are short or absent.
     */
    private String medicalDefaultName = "00000000000";
    //最小横坐标
    private float minXInit;
    //最大横坐标
    private float maxXInit;
    /**
     * X of the previous touch event in a drag; ACTION_MOVE moves by the change since this value
     * and then updates it.
     */
    private float startX;
    /**
     * Only obtained when isScroll is true, so without scrolling the fling speed reads as 0.
     */
    private VelocityTracker velocityTracker;
    //正在滑动，不响应点击事件
    private boolean isScrolling = false;
    //x轴或y轴的值改变后，下次布局重新计算坐标
    private boolean isValueChanged = false;

    public EvaluateChartView(Context context) {
        this(context, null);
    }

    public EvaluateChartView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Field initializers such as dpToPx(1) run once super(...) returns, so getContext() is already
     * set for them. init then overrides them from XML before initPaint copies the final colours
     * and widths into the paints.
     */
    public EvaluateChartView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs, defStyleAttr);
        initPaint();
    }

    /**
     * linePaint is later changed during drawing (colour, style, xfermode, text size), so each draw
     * step sets the state it needs instead of relying on these values.
     */
    private void initPaint() {
        //设置绘制坐标点线的画笔风格
        xyPaint = new Paint();
        xyPaint.setAntiAlias(true);
        xyPaint.setStrokeWidth(xylinewidth);
        xyPaint.setStrokeCap(Paint.Cap.ROUND);
        xyPaint.setColor(xylinecolor);
        //设置绘制坐标点text的画笔风格
        xyTextPaint = new Paint();
        xyTextPaint.setAntiAlias(true);
        xyTextPaint.setTextSize(xytextsize);
        xyTextPaint.setStrokeCap(Paint.Cap.ROUND);
        xyTextPaint.setColor(xytextcolor);
        xyTextPaint.setStyle(Paint.Style.STROKE);
        //设置绘制曲线画笔风格
        linePaint = new Paint();
        linePaint.setAntiAlias(true);
        linePaint.setStrokeWidth(xylinewidth);
        linePaint.setStrokeCap(Paint.Cap.ROUND);
        linePaint.setColor(getLineColor(0));
        linePaint.setStyle(Paint.Style.STROKE);
    }

    private void init(Context context, AttributeSet attrs, int defStyleAttr) {
        // The default style attribute is the one passed to the constructor, and no default style
        // resource is given.
        TypedArray attributes = context.obtainStyledAttributes(attrs, R.styleable.chartView, defStyleAttr, 0);
        int n = attributes.getIndexCount();
        for (int i = 0; i < n; i++) {
            int attr = attributes.getIndex(i);
            // Each case number is an index into the R.styleable.chartView array, as returned by
            // getIndex. Only attributes present in the XML are visited.
            switch (attr) {
                case 4:
                    xylinecolor = attributes.getColor(attr, xylinecolor);
                    break;
                case 5:
                    // COMPLEX_UNIT_PX returns the value unchanged, so the default is the current
                    // xylinewidth in pixels.
                    xylinewidth = (int) attributes.getDimension(attr, TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, xylinewidth, getResources().getDisplayMetrics()));
                    break;
                case 6:
                    xytextcolor = attributes.getColor(attr, xytextcolor);
                    break;
                case 7:
                    // The presence of this attribute sets a fixed pixel size; its value in the XML
                    // is not read. Case 1 does the same for interval.
                    xytextsize = 24;
                    break;
                case 3:
                    linecolor = attributes.getColor(attr, linecolor);
                    break;
                case 0:
                    bgcolor = attributes.getColor(attr, bgcolor);
                    break;
                case 1:
                    interval = 200;
                    break;
                case 2:
                    isScroll = attributes.getBoolean(attr, isScroll);
                    break;
            }
        }
        // The TypedArray must be released once read and cannot be used after this call.
        attributes.recycle();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // These metrics are recomputed when the bounds change or new x or y values were set.
        if (changed || isValueChanged) {
            isValueChanged = false;
            width = getWidth();
            height = getHeight();
            //计算y轴最大坐标的长度
            float yValuesMaxWidth = getTextBounds(medicalDefaultName, xyTextPaint).width();
            for (int i = 0; i < yValue.size(); i++) {
                float yValueWidth = getTextBounds(yValue.get(i) + "", xyTextPaint).width();
                if (yValueWidth > yValuesMaxWidth) {
                    yValuesMaxWidth = yValueWidth;
                }
            }
            // offsetX is used as padding on both sides of the y labels and again below the x
            // labels. offsetY adds the gap between the x axis and its labels.
            int offsetX = dpToPx(10);
            int offsetY = dpToPx(15);
            //计算y轴原点距离左右的距离xOri,x轴原点距离上下的距离xOri
            xOri = (int) (yValuesMaxWidth + offsetX + offsetX + xylinewidth);
            //xValuesMaxHeight取xValues(可以自己设置长度)中的最大坐标的高度
            xValueRect = getTextBounds(medicalDefaultName, xyTextPaint);
            float xValuesMaxHeight = xValueRect.height();
            // Tracks both the tallest x label, for yOri, and the widest label's Rect, which sizes
            // the selection box around any label drawn in drawXY.
            for (int i = 0; i < xValue.size(); i++) {
                Rect rect = getTextBounds(xValue.get(i).getCourseShortName() + "", xyTextPaint);
                if (rect.height() > xValuesMaxHeight) {
                    xValuesMaxHeight = rect.height();
                }
                if (rect.width() > xValueRect.width()) {
                    xValueRect = rect;
                }
            }
            // Example: height 800, offsetX 20, label height 30, offsetY 30 and line width 2 give
            // yOri 718. The x axis sits there, with room for the labels below it.
            yOri = (int) (height - offsetX - xValuesMaxHeight - offsetY - xylinewidth);
            //第一个x坐标点的位置；滑动到最左时右侧留10%的间隙
            xInit = interval + xOri;
            // With xInit at this minimum, the last point sits at width minus 10% of the plot
            // width. Example: width 1000, xOri 100, interval 200 and 8 courses give -490, which
            // puts the last point at 910.
            minXInit = width - (width - xOri) * 0.1f - interval * (xValue.size() - 1);
            // The first point sits one interval right of the y axis. Because xInit is reset here,
            // any scroll position is lost whenever the bounds or values change.
            maxXInit = xInit;
        }
        super.onLayout(changed, left, top, right, bottom);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Background, then the axes, then the series. The series go into their own layer so the
        // clearing step in drawBrokenLine does not erase the axes.
        canvas.drawColor(bgcolor);
        drawXY(canvas);
        drawBrokenLineAndPoint(canvas);
    }

    private void drawBrokenLineAndPoint(Canvas canvas) {
        if (xValue.size() <= 0) {
            return;
        }
        // saveLayer sends later drawing to an offscreen buffer that restoreToCount composites
        // back. Inside it, the CLEAR rectangle erases only line pixels, not the axes already on
        // the canvas.
        int count = canvas.saveLayer(0, 0, width, height, null, Canvas.ALL_SAVE_FLAG);
        drawBrokenLine(canvas);
        drawBrokenPoint(canvas);
        canvas.restoreToCount(count);
    }

    private void drawBrokenPoint(Canvas canvas) {
        try {
            // Plain point radius, plus the inner and outer radii of the highlighted point at the
            // selected index.
            float pointRadius = dpToPx(2);
            float selectPointRadius = dpToPx(4);
            float selectPointOuterRadius = dpToPx(7);
            for (int i = 0; i < mAblivityCnt; i++) {
                String name = getAblivityName(i);
                AblivityModel ablivityModel = value.get(name);
                // A missing model or an empty score list leaves that series out, here and in
                // drawBrokenLine and clickAction alike.
                if (ablivityModel == null || ablivityModel.getScores() == null || ablivityModel.getScores().size() == 0) {
                    continue;
                }
                for (int j = 0; j < xValue.size(); j++) {
                    float x = xInit + interval * j;
                    // The last y tick maps to 90% of yOri above the axis and 0 maps to the axis.
                    // Example: yOri 1000, score 50.0 and last tick 100 give y = 1000 − 900 × 0.5 =
                    // 550. Scores must be Float and as many as the x labels.
                    float y = yOri - yOri * 0.9f * (Float) ablivityModel.getScores().get(j) / yValue.get(yValue.size() - 1);
                    // selectIndex is 1-based, so index j is highlighted when it equals selectIndex
                    // − 1. A selectIndex of 0 highlights nothing.
                    if (j == selectIndex - 1) {
                        linePaint.setStyle(Paint.Style.FILL);
                        linePaint.setColor(ablivityModel.getColor());
                        canvas.drawCircle(x, y, selectPointOuterRadius, linePaint);

                        linePaint.setColor(ablivityModel.getColor());
                        canvas.drawCircle(x, y, selectPointRadius, linePaint);
                        // The box's tip starts at the top of the outer ring. It fills with
                        // linePaint's current FILL style and series colour, set just above.
                        drawFloatTextBox(canvas, x, y - selectPointOuterRadius, (Float) ablivityModel.getScores().get(j));
                    }
                    // Every point, the selected one included, is then drawn with a white fill and
                    // a series-coloured stroke. The selected point therefore ends up as a coloured
                    // disk with a white centre dot.
                    linePaint.setStyle(Paint.Style.FILL);
                    linePaint.setColor(Color.WHITE);
                    canvas.drawCircle(x, y, pointRadius, linePaint);
                    linePaint.setStyle(Paint.Style.STROKE);
                    linePaint.setColor(ablivityModel.getColor());
                    canvas.drawCircle(x, y, pointRadius, linePaint);
                }
            }
        } catch (Exception e) {
            // An out-of-range score index, a non-Float score or an empty yValue throws here. The
            // throw stops the remaining points for this frame and is only logged.
            e.printStackTrace();
            Log.d("Exception", "drawBrokenPoint: " + e.getMessage());
        }

    }

    //绘制浮动文本框
    private void drawFloatTextBox(Canvas canvas, float xPoint, float yPoint, float score) {
        try {
            // The box is 2 × halfSize wide and halfSize tall. It sits on a pointer triHsize high
            // whose base is 2 × triHsize wide.
            int triHsize = dpToPx(6);
            int halfSize = dpToPx(18);

            // The outline runs from the tip up to the box's bottom edge, around the box and back
            // to the tip as one closed shape.
            Path path = new Path();
            path.moveTo(xPoint, yPoint);
            float yEnd = yPoint - triHsize;
            path.lineTo(xPoint - triHsize, yEnd);
            float leftX = xPoint - halfSize;
            path.lineTo(leftX, yEnd);
            float leftY = yEnd - halfSize;
            path.lineTo(leftX, leftY);
            float rightX = xPoint + halfSize;
            path.lineTo(rightX, leftY);
            path.lineTo(rightX, yEnd);
            path.lineTo(xPoint + triHsize, yEnd);
            path.lineTo(xPoint, yPoint);
            canvas.drawPath(path, linePaint);

            linePaint.setColor(Color.WHITE);
            // The white colour and 14sp size stay on linePaint after this call. Callers reset
            // colour and style before their next draw, but not the text size.
            linePaint.setTextSize(spToPx(14));
            String value = score + "";
            Rect rect = getTextBounds(value, linePaint);
            // Centres the text horizontally on the point. The baseline is placed so the text's
            // measured height sits midway between the box's top and bottom edges.
            canvas.drawText(value, xPoint - rect.width() / 2, yEnd - (halfSize - rect.height()) / 2, linePaint);
        } catch (Exception e) {
            e.printStackTrace();
            Log.d("Exception", "drawFloatTextBox: " + e.getMessage());
        }

    }

    /**
     * Builds one polyline per series from point 0 to the last x label, using the same x and y
     * mapping as drawBrokenPoint.
     */
    private void drawBrokenLine(Canvas canvas) {
        try {
            Path path;
            for (int i = 0; i < mAblivityCnt; i++) {
                path = new Path();
                float x = xInit + interval * 0;
                String name = getAblivityName(i);
                AblivityModel ablivityModel = value.get(name);
                if (ablivityModel == null || ablivityModel.getScores() == null || ablivityModel.getScores().size() == 0) {
                    continue;
                }
                float y = yOri - yOri * 0.9f * (Float) ablivityModel.getScores().get(0) / yValue.get(yValue.size() - 1);
                path.moveTo(x, y);
                linePaint.setStyle(Paint.Style.STROKE);
                linePaint.setColor(ablivityModel.getColor());
                for (int j = 1; j < xValue.size(); j++) {
                    float x1 = xInit + interval * j;
                    float y1 = yOri - yOri * 0.9f * (Float) ablivityModel.getScores().get(j) / yValue.get(yValue.size() - 1);
                    path.lineTo(x1, y1);
                }
                canvas.drawPath(path, linePaint);
                linePaint.setStyle(Paint.Style.FILL);
                linePaint.setColor(ablivityModel.getColor());
                // CLEAR erases the layer pixels under the rectangle left of xOri. Lines scrolled
                // past the y axis therefore vanish instead of overlapping the y labels.
                linePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
                canvas.drawRect(new RectF(0, 0, xOri, height), linePaint);
                linePaint.setXfermode(null);
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.d("Exception", "drawBrokenLine: " + e.getMessage());
        }

    }

    private void drawXY(Canvas canvas) {

        int tickLength = dpToPx(4);
        //画y轴坐标线
        canvas.drawLine(xOri - xylinewidth / 2, 0, xOri - xylinewidth / 2, yOri, xyPaint);
        //画y轴箭头
        xyPaint.setStyle(Paint.Style.STROKE);
        Path yResultPath = new Path();
        // Draws a chevron with its tip at the top of the y axis, 5dp either side and 12dp down.
        yResultPath.moveTo(xOri - xylinewidth / 2 - dpToPx(5), dpToPx(12));
        yResultPath.lineTo(xOri - xylinewidth / 2, xylinewidth / 2);
        yResultPath.lineTo(xOri - xylinewidth / 2 + dpToPx(5), dpToPx(12));
        canvas.drawPath(yResultPath, xyPaint);

        // The ticks are evenly spaced over 90% of yOri. They line up with the point positions only
        // when yValue rises in equal steps from 0 to its last entry. Example: yOri 1000 and 5
        // ticks give a spacing of 225.
        int yInterval = (int) ((yOri * 0.9f) / (yValue.size() - 1));
        //画y轴刻度线和文本
        for (int i = 0; i < yValue.size(); i++) {
            canvas.drawLine(xOri, yOri - (yInterval * i) + xylinewidth / 2, xOri + tickLength,
                    yOri - (yInterval * i) + xylinewidth / 2, xyPaint);
            xyTextPaint.setColor(xytextcolor);
            String value = yValue.get(i) + "";
            Rect rect = getTextBounds(value, xyTextPaint);
            // The labels end 6dp plus one line width left of the axis, with their text bounds
            // centred on the tick.
            canvas.drawText(value, 0, value.length(), xOri - xylinewidth - dpToPx(6) - rect.width(), (yOri - (yInterval * i) + rect.height() / 2), xyTextPaint);
        }
        //画x轴坐标线
        canvas.drawLine(xOri, yOri + xylinewidth / 2, width, yOri + xylinewidth / 2, xyPaint);
        //画x轴箭头
        xyPaint.setStyle(Paint.Style.STROKE);
        Path xResultPath = new Path();
        // The arrow sits 10% of the plot width past the last point, but never left of the view's
        // right edge. When the content is wider, it scrolls with the points.
        float xResPos = xInit + interval * (xValue.size() - 1) + (width - xOri) * 0.1f;
        if (xResPos < width) {
            xResPos = width;
        }
        xResultPath.moveTo(xResPos - dpToPx(12), yOri + xylinewidth / 2 - dpToPx(5));
        xResultPath.lineTo(xResPos - xylinewidth / 2, yOri + xylinewidth / 2);
        xResultPath.lineTo(xResPos - dpToPx(12), yOri + xylinewidth / 2 + dpToPx(5));
        canvas.drawPath(xResultPath, xyPaint);
        //画x轴刻度线和文本
        for (int i = 0; i < xValue.size(); i++) {
            CourseModel data = xValue.get(i);
            float x = xInit + interval * i;
            // X labels scrolled left of the y axis are skipped. The lines are clipped by the CLEAR
            // step instead.
            if (x >= xOri) {
                xyTextPaint.setColor(xytextcolor);
                canvas.drawLine(x, yOri, x, yOri - tickLength, xyPaint);
                String xValues = data.getCourseShortName();
                Rect rect = getTextBounds(xValues, xyTextPaint);
                if (i == selectIndex - 1) {
                    xyTextPaint.setColor(linecolor);
                    canvas.drawText(xValues, 0, xValues.length(), x - rect.width() / 2, (yOri + xylinewidth + dpToPx(10) + rect.height()), xyTextPaint);
                    // xyTextPaint is in STROKE style, so this draws an outline. Sizing it from
                    // xValueRect, the widest label, makes every selection box the same width.
                    canvas.drawRoundRect(x - xValueRect.width() / 2 - dpToPx(3), (yOri + xylinewidth + dpToPx(8)),
                            x + xValueRect.width() / 2 + dpToPx(3), (yOri + xylinewidth + dpToPx(14) + xValueRect.height() + dpToPx(2)),
                            dpToPx(2), dpToPx(2), xyTextPaint);
                } else {
                    canvas.drawText(xValues, 0, xValues.length(), x - rect.width() / 2, yOri + xylinewidth + dpToPx(10) + rect.height(), xyTextPaint);
                }
            }
        }

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        //动画过程中禁止点击
        if (isScrolling) {
            // While a fling animation runs, events go to the default View handling. Taps and drags
            // are ignored until it ends.
            return super.onTouchEvent(event);
        }
        // Keeps a scrolling parent from taking over horizontal drags. The UP and CANCEL branches
        // release the hold.
        getParent().requestDisallowInterceptTouchEvent(true);
        obtainVelocityTracker(event);
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Records the starting x for the drag.
                startX = event.getX();
                break;
            case MotionEvent.ACTION_MOVE:
                // Drags only when the points overflow the plot width. Example: 8 courses at 200px
                // need 1600px against width − xOri of 900. This check does not depend on isScroll;
                // only the fling after release does.
                if (interval * xValue.size() > width - xOri) {
                    float dx = event.getX() - startX;
                    startX = event.getX();
                    // Clamps xInit to [minXInit, maxXInit], so the first point never goes right of
                    // its resting place and the last never goes past the 10% right gap.
                    if (xInit + dx < minXInit) {
                        xInit = minXInit;
                    } else if (xInit + dx > maxXInit) {
                        xInit = maxXInit;
                    } else {
                        xInit += dx;
                    }
                    invalidate();
                }
                break;
            case MotionEvent.ACTION_UP:
                // Runs on every release, including one that ends a drag, so a drag ending over a
                // point also selects it.
                clickAction(event);
                scrollAfterActionUp();
                getParent().requestDisallowInterceptTouchEvent(false);
                recycleVelocityTracker();
                break;
            case MotionEvent.ACTION_CANCEL:
                getParent().requestDisallowInterceptTouchEvent(false);
                recycleVelocityTracker();
                break;
        }
        // Returning true for ACTION_DOWN is what makes the view receive the MOVE and UP events
        // that follow.
        return true;
    }

    // 松手后平滑滚动视图
    private void scrollAfterActionUp() {
        if (!isScroll) {
            // 如果不允许滚动，则直接返回
            return;
        }
        // Pixels per second, from the tracker's 1000 ms unit. Negative means the finger moved
        // left.
        float velocity = getVelocity();
        float distance = maxXInit - minXInit;
        // At 10000 px/s or more the fling covers the whole scroll range. Example: range 800 and
        // velocity −5000 give distance 400 and, below, a 500 ms duration, so a fling never lasts
        // over a second.
        if (Math.abs(velocity) < 10000) {
            distance = (maxXInit - minXInit) * Math.abs(velocity) / 10000;
        }
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(0, distance);
        valueAnimator.setDuration((long) ((distance / (maxXInit - minXInit)) * 1000));
        valueAnimator.setInterpolator(new DecelerateInterpolator());
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            // The animated value reached at the previous frame.
            private float lastValue;

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // The animated value runs from 0 to distance; each frame moves by its change since
                // the previous frame, so the whole fling moves distance. The min/max clamps bound
                // it. A negative velocity moves the content left.
                float value = (float) animation.getAnimatedValue() - lastValue;
                lastValue += value;
                // Only moves in the finger's direction and stops at the bound. A fling that starts
                // at a bound moves nothing but still runs and blocks touches until it ends.
                if (velocity < 0 && xInit > minXInit) {
                    if (xInit - value <= minXInit) {
                        xInit = minXInit;
                    } else {
                        xInit -= value;
                    }
                } else if (velocity > 0 && xInit < maxXInit) {
                    if (xInit + value >= maxXInit) {
                        xInit = maxXInit;
                    } else {
                        xInit += value;
                    }
                }
                invalidate();
            }
        });
        valueAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                // 这个过程中要屏蔽点击事件
                isScrolling = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                isScrolling = false;
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                isScrolling = false;
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        valueAnimator.start();
    }

    // 获取速度
    private float getVelocity() {
        if (velocityTracker != null) {
            // 1000 makes the velocity units pixels per second.
            velocityTracker.computeCurrentVelocity(1000);
            return velocityTracker.getXVelocity();
        }
        return 0;
    }

    /**
     * Tests each series' points first, then the x label at the same index. The first hit that
     * changes the selection wins and returns at once.
     */
    private void clickAction(MotionEvent event) {
        try {
            int dValue = dpToPx(8);
            float x = event.getX();
            float y = event.getY();
            // A name with no model or no scores is skipped, as in drawing.
            for (int i = 0; i < mAblivityCnt; i++) {
                String name = getAblivityName(i);
                AblivityModel ablivityModel = value.get(name);
                if (ablivityModel == null || ablivityModel.getScores() == null || ablivityModel.getScores().size() == 0) {
                    continue;
                }
                for (int j = 0; j < xValue.size(); j++) {
                    CourseModel courseModel = xValue.get(j);
                    float xValue = xInit + interval * j;
                    float yValue = yOri - yOri * 0.9f * (Float) ablivityModel.getScores().get(j) / this.yValue.get(this.yValue.size() - 1);
                    // The hit box is a square of ±8dp around the drawn point position.
                    if (x >= xValue - dValue && x <= xValue + dValue && y >= yValue - dValue && y <= yValue + dValue) {
                        // Tapping the point already selected does nothing here and falls through
                        // to the label test.
                        if (selectIndex != j + 1) {
                            selectIndex = j + 1;
                            invalidate();
                            return;
                        }
                    }
                    //x轴点击事件
                    Rect rect = getTextBounds(courseModel.getCourseShortName(), xyTextPaint);
                    float x1 = xInit + interval * j;
                    float y1 = yOri + xylinewidth + dpToPx(2);
                    // The label hit box reaches half a label width plus 8dp to the left, but a
                    // full label width plus 4dp to the right. It spans from 2dp below the axis to
                    // one label height further down, padded by 8dp.
                    if (x >= x1 - rect.width() / 2 - (float) dValue && x <= x1 + rect.width() + (float) (dValue / 2) && y >= y1 - (float) dValue && y <= y1 + rect.height() + (float) dValue) {
                        if (selectIndex != j + 1) {
                            selectIndex = j + 1;
                            invalidate();
                            // Only a label tap shows the course's full name; a point tap just
                            // changes the selection.
                            Toast.makeText(getContext(), courseModel.getCourseFullName(), Toast.LENGTH_LONG).show();
                            return;
                        }
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
            Log.d("Exception", "clickAction: " + e.getMessage());
        }

    }

    private void obtainVelocityTracker(MotionEvent event) {
        // The tracker exists only for flings, so nothing is collected when scrolling after release
        // is disabled.
        if (!isScroll) {
            // 如果不允许滚动，则直接返回
            return;
        }
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(event);
    }

    private void recycleVelocityTracker() {
        if (velocityTracker != null) {
            // Returns the tracker to the shared pool. Nulling it makes the next gesture obtain a
            // fresh one.
            velocityTracker.recycle();
            velocityTracker = null;
        }
    }

    /**
     * 1-based index of the highlighted x position.
     */
    public int getSelectIndex() {
        return selectIndex;
    }

    /**
     * Takes a 1-based index and only redraws. Values outside 1 to the number of x labels highlight
     * nothing.
     */
    public void setSelectIndex(int selectIndex) {
        this.selectIndex = selectIndex;
        invalidate();
    }

    /**
     * This does not invalidate. The new values are drawn on the next redraw, with the layout
     * metrics recomputed for them.
     */
    public void setxValue(List<CourseModel> xValue) {
        this.xValue = xValue;
        isValueChanged = true;
        requestLayout();
    }

    /**
     * Both the tick labels and the y mapping depend on these values, so the margins are recomputed
     * before the next draw.
     */
    public void setyValue(List<Integer> yValue) {
        this.yValue = yValue;
        isValueChanged = true;
        requestLayout();
        invalidate();
    }

    /**
     * No layout metric depends on the map, so a redraw is enough.
     */
    public void setValue(Map<String, AblivityModel> value) {
        this.value = value;
        invalidate();
    }

    public void setValue(Map<String, AblivityModel> value, List<CourseModel> xValue, List<Integer> yValue) {
        this.value = value;
        this.xValue = xValue;
        this.yValue = yValue;
        isValueChanged = true;
        requestLayout();
        invalidate();
    }

    /**
     * Returns the list the view draws from. Changing its size in place does not trigger the layout
     * recomputation, so pass changed lists back through a setter.
     */
    public List<CourseModel> getxValue() {
        return xValue;
    }

    public List<Integer> getyValue() {
        return yValue;
    }

    public Map<String, AblivityModel> getValue() {
        return value;
    }

    /**
     * Measures the exact pixel bounds of the text with the given paint's size, and returns them as
     * a new Rect.
     */
    private Rect getTextBounds(String text, Paint paint) {
        Rect bounds = new Rect();
        paint.getTextBounds(text, 0, text.length(), bounds);
        return bounds;
    }

    private int dpToPx(int dp) {
        // Rounds half away from zero. Example: 10dp at density 2.75 gives 27.5 + 0.5 = 28px.
        return (int) (dp * getContext().getResources().getDisplayMetrics().density + (dp >= 0 ? 1 : -1) * 0.5f);
    }

    private int spToPx(int sp) {
        return (int) (sp * getContext().getResources().getDisplayMetrics().scaledDensity + (sp >= 0 ? 1 : -1) * 0.5f);
    }

    /**
     * Index 0 and any index other than 1 to 3 give the same key, which must match the keys of the
     * value map.
     */
    private String getAblivityName(int index) {
        if (index == 3) {
            return "小组协作能力";
        } else if (index == 2) {
            return "学习资料利用能力";
        } else if (index == 1) {
            return "分析问题能力";
        } else {
            return "学习态度与表达";
        }
    }

    /**
     * Same index scheme as getAblivityName. Here it only sets linePaint's starting colour, since
     * the drawn lines use each model's own colour.
     */
    private int getLineColor(int index) {
        if (index == 3) {
            return 0xffffd700;
        } else if (index == 2) {
            return 0xff00ced1;
        } else if (index == 1) {
            return 0xff6495ed;
        } else {
            return 0xffffb6c1;
        }
    }

}
