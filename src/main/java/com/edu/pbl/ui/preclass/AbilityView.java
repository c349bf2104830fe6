/*
 * Draws a four-axis radar (spider) chart of ability scores as a custom View. onSizeChanged fixes
 * the centre and radius from the view size. setability stores the list and reads entries 0 to 3 as
 * the top, right, bottom and left scores. onDraw then paints the axes, five nested diamond rings,
 * the four type names, and a filled, outlined diamond whose corners sit at the scaled scores.
 * Nothing is drawn while the list is null or empty.
 */
package com.edu.pbl.ui.preclass;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.edu.pbl.common.AbilityModel;
import com.edu.pbl.demo.PixelConversionUtil;
import com.edu.pbl.utility.DataUtils;

import java.util.List;

public class AbilityView extends View{
    private Context mContext;
    private float x0,y0;//中心点坐标
    /**
     * The scores are scaled so that a value of 10 reaches the outer ring R, and larger values
     * reach past it.
     */
    private float ponittop=0,ponitbottom=0,ponitleft=0,ponitright=0;//四个方向的分值
    private float R;//半径
    private Paint paint_out,paint_text,paint_inside,paint_inner;
    private List<AbilityModel.MembersBean.EvaluationValueBean> textList;


    public AbilityView(Context context) {
        super(context);
        mContext=context;
    }

    public AbilityView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AbilityView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onSizeChanged(int w, int h, int ow, int oh) {
        super.onSizeChanged(w, h, ow, oh);
        float width=getMeasuredWidth();
        float height=getMeasuredHeight();
        x0=(float)width/2;
        y0=(float)height/2;
        float temp=Math.min(x0,y0);
        // Example: a 400×300 view gives x0=200 and y0=150, so temp=150 and R=90.
        R=temp/5*3;//半径为较短半边长的3/5
    }

    /**
     * Expects at least four entries in the order top, right, bottom, left. A null or empty list
     * keeps the old scores, but onDraw then draws nothing. Float.valueOf throws if a value's text
     * does not parse as a number. The view is not invalidated here, so new scores show on the next
     * draw.
     */
    public void setability(List<AbilityModel.MembersBean.EvaluationValueBean> textList){
        this.textList = textList;
        if(null != textList && textList.size() > 0){
            //实例化四个点
            ponittop=Float.valueOf(DataUtils.getTempText(textList.get(0).getValue()));
            ponitright=Float.valueOf(DataUtils.getTempText(textList.get(1).getValue()));
            ponitbottom=Float.valueOf(DataUtils.getTempText(textList.get(2).getValue()));
            ponitleft=Float.valueOf(DataUtils.getTempText(textList.get(3).getValue()));
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if(null != textList && textList.size() > 0){
            //子点伸长长度
            float juli1=ponittop*R/10;
            float juli2=ponitbottom*R/10;
            float juli3=ponitleft*R/10;
            float juli4=ponitright*R/10;



            //画蜘蛛网

            //画轴
            paint_out = new Paint();
            paint_out.setColor(Color.WHITE);
            paint_out.setAlpha(102);
            paint_out.setStrokeWidth(3);
            paint_out.setStyle(Paint.Style.STROKE);
            canvas.drawLine(x0-R,y0,x0+R,y0,paint_out);
            canvas.drawLine(x0,y0-R,x0,y0+R,paint_out);

            //画圈圈
            for (int i=1;i<6;i++){
                Path path=new Path();
                float juli=R/5*i;
                path.moveTo(x0,y0-juli);
                path.lineTo(x0+juli,y0);
                path.lineTo(x0,y0+juli);
                path.lineTo(x0-juli,y0);
                path.close();
                canvas.drawPath(path,paint_out);
            }

            //写字:能力分类的字体、大小、位置
            paint_text = new Paint();
            paint_text.setColor(Color.WHITE);
            paint_text.setTextSize(PixelConversionUtil.dpToPx(getContext(), 10));
            paint_out.setStrokeWidth(3);
            paint_text.setTextAlign(Paint.Align.CENTER);
            // drawText's y is the text baseline, so the bottom label uses a larger gap (70) than
            // the top one (35) to keep its glyphs below the ring.
            canvas.drawText(textList.get(0).getTypeName(),x0,y0-R-35,paint_text);
            canvas.drawText(textList.get(2).getTypeName(),x0,y0+R+70,paint_text);
            paint_text.setTextAlign(Paint.Align.LEFT);
            Rect rect=new Rect();
            String text=textList.get(1).getTypeName();
            // The right label's measured height centres the side labels on the horizontal axis
            // (baseline at y0 + half the height), and the same rect is reused for the left label.
            paint_text.getTextBounds(text,0,text.length(),rect);
            canvas.drawText(text,x0+R+35,y0+rect.height()/2,paint_text);
            paint_text.setTextAlign(Paint.Align.RIGHT);
            canvas.drawText(textList.get(3).getTypeName(),x0-R-35,y0+rect.height()/2,paint_text);

            //画实际多边形

            //实体画笔
            paint_inside=new Paint();
            paint_inside.setARGB(102,0xeb,0xa8,0x40);
            paint_inside.setStrokeWidth(3);

            //边框画笔
            paint_inner=new Paint();
            paint_inner.setARGB(0xff,0xeb,0xa8,0x40);
            paint_inner.setStrokeWidth(3);
            paint_inner.setStyle(Paint.Style.STROKE);

            //画实体和边框
            Path path_in= new Path();
            path_in.moveTo(x0,y0-juli1);
            path_in.lineTo(x0+juli4,y0);
            path_in.lineTo(x0,y0+juli2);
            path_in.lineTo(x0-juli3,y0);
            path_in.close();

            // The opaque outline is drawn first and the fill (alpha 102, default FILL style) after
            // it, so the translucent fill lies over the outline's inner half.
            canvas.drawPath(path_in,paint_inner);
            canvas.drawPath(path_in,paint_inside);

            //画点
            paint_inner.setStrokeCap(Paint.Cap.ROUND);
            paint_inner.setStrokeWidth(18);
            canvas.drawPoint(x0,y0-juli1,paint_inner);
            canvas.drawPoint(x0+juli4,y0,paint_inner);
            canvas.drawPoint(x0,y0+juli2,paint_inner);
            canvas.drawPoint(x0-juli3,y0,paint_inner);
        }
    }
}
