/*
 * Text view that paints its own rounded, optionally bordered background and swaps background and
 * text colors while pressed or selected. Style values come from XML in the two-argument
 * constructor, or from the public fields, which callers may change before drawing. Each onDraw
 * first refreshes size and paint state in init, then paints the background, updates the text color
 * and lets the superclass draw the text on top. Touch handling only tracks the press flag and
 * requests a redraw.
 */
package com.edu.pbl.ui.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatTextView;

import com.edu.pbl.R;

public class SelectButton extends AppCompatTextView {

    /**
     * A single paint is reused for border and background, and the set*Paint helpers reconfigure it
     * before each draw call.
     */
    private Paint mPaint = new Paint();

    public int mBackGroundNormColor; //背景颜色
    public int mBackGroundSelectColor; //按下后背景颜色
    public int mTextNormColor; //文字颜色
    public int mTextSelectColor; //按下后文字颜色
    public int mLineColor; //边框颜色
    public float mLineWidth; //边框宽度
    /**
     * A nonzero radius rounds all four corners alike and overrides the per-corner radii below.
     */
    public int radius;
    public int bottomLeftRadius;
    public int bottomRightRadius;
    public int topLeftRadius;
    public int topRightRadius;

    private int mWidth;
    private int mHeight;
    private boolean isPress; //是否点击
    private boolean isAllRound; //是否所有圆角都设置了

    /**
     * This constructor and the three-argument one read no attributes, so all colors and radii stay
     * 0 unless set through the fields.
     */
    public SelectButton(Context context) {
        super(context);
    }

    public SelectButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Attributes are read by their index in R.styleable.SelectButton
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.SelectButton);
        // Missing background and border colors default to -1, which as an ARGB int is opaque
        // white. Missing text colors default to 0, which turns off text color switching in
        // drawTextColor.
        mBackGroundNormColor = ta.getColor(4, -1);
        mBackGroundSelectColor = ta.getColor(6, -1);
        mTextNormColor = ta.getColor(9, 0);
        mTextSelectColor = ta.getColor(10, 0);
        mLineColor = ta.getColor(2, -1);
        mLineWidth = ta.getDimension(3, 0f);
        radius = (int) ta.getDimension(5, 0f);
        bottomLeftRadius = (int) ta.getDimension(0, 0f);
        bottomRightRadius = (int) ta.getDimension(1, 0f);
        topLeftRadius = (int) ta.getDimension(7, 0f);
        topRightRadius = (int) ta.getDimension(8, 0f);
        ta.recycle();
    }

    public SelectButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Runs on every draw, so changes to radius or size are picked up on the next frame.
     */
    private void init() {
        if (radius ==0) {
            isAllRound = false;
        } else {
            isAllRound = true;
        }
        mWidth = getWidth();
        mHeight = getHeight();
        mPaint.setColor(isPress || isSelected() ? mBackGroundSelectColor : mBackGroundNormColor); //设置背景颜色
        mPaint.setStrokeWidth(mLineWidth);
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setAntiAlias(true);// 设置画笔的锯齿效果
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The superclass still handles the event so click listeners fire; only the return value is
        // decided here.
        super.onTouchEvent(event);
        if (!isClickable()) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                isPress = true;
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                isPress = false;
                invalidate();
                break;
        }
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        init();
        drawBackground(canvas);
        drawTextColor();
        super.onDraw(canvas);
    }


    private void drawTextColor() {
        // Both text colors must be set; otherwise the color from XML or setTextColor is left
        // alone.
        if (mTextNormColor == 0 || mTextSelectColor == 0) {
            return;
        }
        if (isPress || (isSelected() && getTextColors() != ColorStateList.valueOf(mTextSelectColor))) {
            setTextColor(mTextSelectColor);
        }
        if ((!isPress && !isSelected()) && getTextColors() != ColorStateList.valueOf(mTextNormColor)) {
            setTextColor(mTextNormColor);
        }
    }


    private RectF getRect() {
        RectF rect = new RectF(0, 0, mWidth, mHeight);
        return rect;
    }

    private RectF getBackgroundRect() {
        // Inset by the border width on every side. For example, a 100x40 view with a 2px border
        // gives (2,2,98,38), and the uncovered outer shape forms the border.
        RectF rect = new RectF(mLineWidth, mLineWidth, mWidth - mLineWidth, mHeight - mLineWidth);
        return rect;
    }

    private void drawBackground(Canvas canvas) {
        if (isAllRound) { //设置了四个圆角，则绘制直线和背景
            drawLine(canvas, radius);
            drawRoundRect(canvas, radius);
        } else {
            drwaAngle(canvas);
        }
    }

    private void drawLine(Canvas canvas, int radio) {
        if (mLineWidth > 0) {
            setLinePaint();
            canvas.drawRoundRect(getRect(), radio, radio, mPaint);
        }
    }

    private void drawRoundRect(Canvas canvas, int radio) {
        setBackgroundPaint();
        RectF rectBg = getBackgroundRect();
        canvas.drawRoundRect(rectBg, radio, radio, mPaint);
    }

    /**
     * Each corner with a positive radius draws a whole rounded rectangle with that radius. Then
     * each zero-radius corner gets its quadrant repainted as a plain rectangle, squaring that
     * corner. The quadrants come after all the rounded shapes so nothing drawn later covers them.
     * With all radii 0, only the four quadrants are drawn, giving a plain rectangle.
     */
    private void drwaAngle(Canvas canvas) {
        if (topRightRadius > 0) {
            drawLine(canvas, topRightRadius);
            drawRoundRect(canvas, topRightRadius);
        }
        if (bottomRightRadius > 0) {
            drawLine(canvas, bottomRightRadius);
            drawRoundRect(canvas, bottomRightRadius);
        }
        if (topLeftRadius > 0) {
            drawLine(canvas, topLeftRadius);
            drawRoundRect(canvas, topLeftRadius);
        }
        if (bottomLeftRadius > 0) {
            drawLine(canvas, bottomLeftRadius);
            drawRoundRect(canvas, bottomLeftRadius);
        }
        if (topRightRadius == 0) {
            if (mLineWidth > 0) {
                setLinePaint();
                // For a 100x40 view with a 2px border, the top-right quadrant is (50,0,100,20) for
                // the border and (50,2,98,20) for the fill, so the border shows only on the outer
                // edges.
                canvas.drawRect(mWidth / 2, 0, mWidth, mHeight / 2, mPaint);
            }
            setBackgroundPaint();
            canvas.drawRect(mWidth / 2, mLineWidth, mWidth - mLineWidth, mHeight / 2, mPaint);
        }
        if (bottomRightRadius == 0) {
            if (mLineWidth > 0) {
                setLinePaint();
                canvas.drawRect(mWidth / 2, mHeight / 2, mWidth, mHeight, mPaint);
            }
            setBackgroundPaint();
            canvas.drawRect(mWidth / 2, mHeight / 2, mWidth - mLineWidth, mHeight - mLineWidth, mPaint);
        }
        if (topLeftRadius == 0) {
            if (mLineWidth > 0) {
                setLinePaint();
                canvas.drawRect(0, 0, mWidth / 2, mHeight / 2, mPaint);
            }
            setBackgroundPaint();
            canvas.drawRect(mLineWidth, mLineWidth, mWidth / 2, mHeight / 2, mPaint);
        }
        if (bottomLeftRadius == 0) {
            if (mLineWidth > 0) {
                setLinePaint();
                canvas.drawRect(0, mHeight / 2, mWidth / 2, mHeight, mPaint);
            }
            setBackgroundPaint();
            canvas.drawRect(mLineWidth, mHeight / 2, mWidth / 2, mHeight - mLineWidth, mPaint);
        }

    }

    private void setBackgroundPaint() {
        mPaint.setColor(isPress || isSelected() ? mBackGroundSelectColor : mBackGroundNormColor);
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setStrokeCap(Paint.Cap.BUTT);
    }

    private void setLinePaint() {
        // The style stays FILL, so the border is the filled outer shape showing around the inset
        // background, not a stroked outline.
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(mLineColor);
        mPaint.setStrokeWidth(mLineWidth);
        mPaint.setStrokeCap(Paint.Cap.BUTT);
        mPaint.setStrokeJoin(Paint.Join.ROUND);
    }
}
