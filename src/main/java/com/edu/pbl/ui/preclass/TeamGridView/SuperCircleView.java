/*
 * Custom View that draws a grey ring, a coloured arc over it for a percentage, and two pieces of
 * centred text: a count and a "/ total" suffix. setAngle stores the percentage and both strings,
 * and onDraw reads them on each pass, rebuilding the text paints through initPaint and reusing the
 * stroke paint. The ring geometry is fixed in dp around the view's centre, with an outer edge
 * about 30dp from the middle, so the view needs roughly 60dp in each direction to show the whole
 * ring. setAngle does not invalidate, so new values appear on the next draw pass.
 */
package com.edu.pbl.ui.preclass.TeamGridView;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.edu.pbl.R;

/**
 * Description:自定义的圆弧，控制大小，颜色，中间设置文字
 */
public class SuperCircleView extends View {
    /**
     * onDraw reads context and paint, and only the two-argument constructor assigns them.
     */
    private Context context;
    private Paint paint;
    private Paint centertextNum;
    private Paint centerTotalNum;
    /**
     * Percentage of the ring to fill, from 0 to 100; these values and the two strings below are
     * drawn until setAngle replaces them.
     */
    private float Angle = 75;
    private String dataNum = "25";
    private String dataTotalNum = "/15";

    public SuperCircleView(Context context) {
        super(context);
    }

    public SuperCircleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.STROKE);

    }

    /**
     * 绘制圆弧
     *
     * @param canvas
     */
    @Override
    protected void onDraw(Canvas canvas) {
        int warp = getWidth() / 2;
        // The oval's half-size is circleRadius + 1 + radius2/2; for example, at density 2 this is
        // 50 + 1 + 4 = 55px out from the centre.
        int circleRadius = dip2px(context, 25);
        int radius2 = dip2px(context, 4);//圆环宽度
        super.onDraw(canvas);
        canvas.rotate(-90, getWidth() / 2, getHeight() / 2);//环进度从顶部开始画起
        RectF oval = new RectF(warp - (circleRadius + 1 + radius2 / 2), getHeight() / 2 - (circleRadius + 1 + radius2 / 2), warp + (circleRadius + 1 + radius2 / 2), getHeight() / 2 + (circleRadius + 1 + radius2 / 2));
        Rect rect = new Rect();//获取内圆文字宽高
        Rect rect1 = new Rect();//获取内圆文字宽高
        initPaint();
        this.paint.setARGB(200, 127, 255, 212); //设置圆弧的颜色
        paint.setStrokeWidth(radius2); //设置圆弧框的宽度
        paint.setColor(getResources().getColor(R.color.silver));
        canvas.drawArc(oval, 0, 360, false, paint);//绘制灰色的环
        paint.setColor(getResources().getColor(R.color.seaweedGreen));
        // The sweep is Angle percent of 360 degrees, so Angle 75 fills 270 degrees clockwise from
        // the top.
        canvas.drawArc(oval, (float) 0, Angle * 360 / 100, false, paint); //绘制动态的进度环
        // Rotating back before the text is drawn keeps the labels upright.
        canvas.rotate(90, getWidth() / 2, getHeight() / 2);
        centertextNum.getTextBounds(dataNum, 0, dataNum.length(), rect);
        // Bounds for the suffix are measured from index min(dataNum length, dataTotalNum length)
        // onward, so only its tail is used for centring; for example, with "25" and "/ 15" only
        // "15" is measured.
        centerTotalNum.getTextBounds(dataTotalNum, Math.min(dataNum.length(), dataTotalNum.length()), dataTotalNum.length(), rect1);
        //中心进度文字
        canvas.drawText(dataNum, getWidth() / 2 - (rect.width() / 2), getHeight() / 2 + (rect.height() / 2), centertextNum);
        canvas.drawText(dataTotalNum, getWidth() / 2 - (rect1.width() / 2), getHeight() / 2 + (rect1.height() / 2), centerTotalNum);//圆形中心字体
    }

    private void initPaint() {
        // 绘制文字
        centertextNum = new Paint(Paint.ANTI_ALIAS_FLAG);
        centertextNum.setStyle(Paint.Style.STROKE);
        centertextNum.setTextAlign(Paint.Align.RIGHT);
        centertextNum.setColor(ContextCompat.getColor(getContext(), R.color.lightOrange));
        centertextNum.setTextSize(30);
        centerTotalNum = new Paint(Paint.ANTI_ALIAS_FLAG);
        centerTotalNum.setStyle(Paint.Style.STROKE);
        centerTotalNum.setTextAlign(Paint.Align.LEFT);
        centerTotalNum.setColor(ContextCompat.getColor(getContext(), R.color.warmGrey));
        centerTotalNum.setTextSize(30);
    }

    /**
     * 设置进度值
     *
     * @param Angle       进度数  一定是小于100的数
     * @param dataNum     进度文字，当文字少于两位时自动在文字尾部加空格
     * @param TotalDataNum 总进度文字
     */
    public void setAngle(float Angle, String dataNum, String TotalDataNum) {
        this.Angle = Angle;
        // A one-character count gets a trailing space, so "5" becomes "5 " and, being
        // right-aligned, sits slightly left of centre.
        if (dataNum.length() < 2) {
            this.dataNum = dataNum + " ";
        } else {
            this.dataNum = dataNum;
        }
        this.dataTotalNum = "/ "+TotalDataNum;
    }

    public static int dip2px(Context context, float dipValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds to the nearest pixel; for example, 25dp at density
        // 1.5 gives 37.5 + 0.5, which becomes 38.
        return (int) (dipValue * scale + 0.5f);
    }

    public SuperCircleView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }


}
