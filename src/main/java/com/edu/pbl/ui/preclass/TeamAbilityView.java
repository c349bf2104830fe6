/*
 * Draws a group radar chart: a grid of five concentric polygons with spokes, plus four dashed
 * score polygons, one per ability dimension, in yellow, blue, cyan and dark red. setValue supplies
 * the axis count and the four value lists, onSizeChanged fixes the centre and radius from the view
 * size, and onDraw rebuilds everything from those fields on each draw. Axis i lies at angle 2πi/n,
 * measured clockwise from straight up. getX and getY return the chart centre so a caller can place
 * views around it.
 */
package com.edu.pbl.ui.preclass;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Random;

public class TeamAbilityView extends View {

    /**
     * Number of axes. It is 0 until setValue is called, and while it is 0 onDraw draws nothing.
     */
    private int pointCount = 0;//绘制点的个数
    private float centerX, centerY;//圆点
    private float radius;//半径


    private List<Float> studyValues = new ArrayList<>();
    private List<Float> analyValues = new ArrayList<>();
    private List<Float> resourceValues = new ArrayList<>();
    private List<Float> workValues = new ArrayList<>();
    private ArrayList<String> avatarFile = new ArrayList<>();

    public TeamAbilityView(Context context) {
        super(context);
    }

    public TeamAbilityView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public TeamAbilityView(Context context, AttributeSet attributeSet, int style) {
        super(context, attributeSet, style);
    }

    //获取当前需要绘制的点数
    public void setValue(int type, List<Float> studyValues, List<Float> analyValues, List<Float> resourceValues, List<Float> workValues, ArrayList<String> avatarFile) {
        // The lists are kept by reference, and the parameter named type is the axis count. Each
        // value list needs at least that many entries, or drawLine throws.
        pointCount = type;
        this.avatarFile = avatarFile;
        this.studyValues = studyValues;
        this.analyValues = analyValues;
        this.resourceValues = resourceValues;
        this.workValues = workValues;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        //获取小圆点的x,y坐标
        centerX = getMeasuredWidth() / 2.0f;
        centerY = getMeasuredHeight() / 2.0f;
        //获取半径长度
        radius = Math.min(centerX, centerY) / 4 * 3;
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // This guard covers an unset count, and it also keeps the angle expression 2πi/pointCount
        // from dividing by zero.
        if (pointCount <= 0) {
            return;
        }
        Paint paint = new Paint();
        paint.setColor(Color.rgb(255, 255, 255));
        paint.setAlpha(102);
        paint.setStrokeWidth(3);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setStyle(Paint.Style.STROKE);
        Paint paint2 = new Paint();
        paint2.setARGB(25, 255, 255, 255);
        paint2.setAlpha(25);
        paint2.setStrokeWidth(3);
        Path path = new Path();
        Path path1 = new Path();
        Path path2 = new Path();
        Path path3 = new Path();
        Path path4 = new Path();
        // Each grid polygon starts at its top vertex (axis 0), at 5/5, 4/5, 3/5, 2/5 and 1/5 of
        // the radius. The loop therefore adds vertices only for i > 0, and close() joins the last
        // vertex back to the first.
        path.moveTo(centerX, centerY - radius);
        path1.moveTo(centerX, centerY - radius * 4 / 5f);
        path2.moveTo(centerX, centerY - radius * 3 / 5f);
        path3.moveTo(centerX, centerY - radius * 2 / 5f);
        path4.moveTo(centerX, centerY - radius / 5f);
        for (int i = 0; i < pointCount; i++) {
            // x uses sin and y subtracts cos, so axis 0 points up and the axes run clockwise. With
            // 4 axes the vertices fall at top, right, bottom and left.
            float x = (float) (centerX + radius * Math.sin(2 * i * Math.PI / pointCount));
            float y = (float) (centerY - radius * Math.cos(2 * i * Math.PI / pointCount));
            canvas.drawLine(centerX, centerY, x, y, paint);
            if (i > 0) {
                path.lineTo(x, y);
                path1.lineTo((float) (centerX + radius * Math.sin(2 * i * Math.PI / pointCount) * 4 / 5), (float) (centerY - radius * Math.cos(2 * i * Math.PI / pointCount) * 4 / 5));
                path2.lineTo((float) (centerX + radius * Math.sin(2 * i * Math.PI / pointCount) * 3 / 5), (float) (centerY - radius * Math.cos(2 * i * Math.PI / pointCount) * 3 / 5));
                path3.lineTo((float) (centerX + radius * Math.sin(2 * i * Math.PI / pointCount) * 2 / 5), (float) (centerY - radius * Math.cos(2 * i * Math.PI / pointCount) * 2 / 5));
                path4.lineTo((float) (centerX + radius * Math.sin(2 * i * Math.PI / pointCount) / 5), (float) (centerY - radius * Math.cos(2 * i * Math.PI / pointCount) / 5));
            }
            float pointX = (float) (centerX + radius * Math.sin(2 * i * Math.PI / pointCount));
            float pointY = (float) (centerY - radius * Math.cos(2 * i * Math.PI / pointCount));
        }
        path.close();
        path1.close();
        path2.close();
        path3.close();
        path4.close();
        canvas.drawPath(path, paint);
        canvas.drawPath(path1, paint);
        canvas.drawPath(path2, paint);
        canvas.drawPath(path3, paint);
        canvas.drawPath(path4, paint);
        // After all five outlines are stroked, the outer polygon is filled with paint2, whose
        // default fill style and alpha of 25 give a faint background.
        canvas.drawPath(path, paint2);

        List<Float> list = new ArrayList<>();
        for (int i = 0; i < studyValues.size(); i++) {

            float num = studyValues.get(i);
            // Scores map linearly to length, with 10 reaching the full radius. A score of 7.5 with
            // radius 225 gives 168.75, and scores above 10 reach past the outer ring.
            float len = radius / 10 * num;
            list.add(len);
        }
        // Each series is drawn twice from the same points: first a faint pass with alpha 25 in the
        // default fill style, then an opaque stroked outline.
        Paint paintLine1 = new Paint();
        paintLine1.setARGB(25, 225, 225, 0);
        paintLine1.setAlpha(25);
        paintLine1.setStrokeWidth(3);
        drawLine(list, paintLine1, canvas, 1);
        Paint paintLine5 = new Paint();
        paintLine5.setARGB(255, 225, 225, 0);
        paintLine5.setStrokeWidth(3);
        paintLine5.setStyle(Paint.Style.STROKE);
        drawLine(list, paintLine5, canvas, 1);


        List<Float> list2 = new ArrayList<>();
        for (int i = 0; i < analyValues.size(); i++) {

            float num = analyValues.get(i);
            float len = radius / 10 * num;
            list2.add(len);
        }
        Paint paintLine2 = new Paint();
        paintLine2.setARGB(25, 56, 17, 255);
        paintLine2.setAlpha(25);
        paintLine2.setStrokeWidth(3);
        drawLine(list2, paintLine2, canvas, 2);
        Paint paintLine6 = new Paint();
        paintLine6.setARGB(255, 56, 17, 255);
        paintLine6.setStrokeWidth(3);
        paintLine6.setStyle(Paint.Style.STROKE);
        drawLine(list2, paintLine6, canvas, 2);


        List<Float> list3 = new ArrayList<>();
        for (int i = 0; i < resourceValues.size(); i++) {

            float num = resourceValues.get(i);
            float len = radius / 10 * num;
            list3.add(len);
        }
        Paint paintLine3 = new Paint();
        paintLine3.setARGB(25, 0, 255, 244);
        paintLine3.setAlpha(25);
        paintLine3.setStrokeWidth(3);
        drawLine(list3, paintLine3, canvas, 3);
        Paint paintLine7 = new Paint();
        paintLine7.setARGB(255, 0, 255, 244);
        paintLine7.setStrokeWidth(3);
        paintLine7.setStyle(Paint.Style.STROKE);
        drawLine(list3, paintLine7, canvas, 3);


        List<Float> list4 = new ArrayList<>();
        for (int i = 0; i < workValues.size(); i++) {

            float num = workValues.get(i);
            float len = radius / 10 * num;
            list4.add(len);
        }
        Paint paintLine4 = new Paint();
        paintLine4.setARGB(25, 121, 0, 37);
        paintLine4.setAlpha(25);
        paintLine4.setStrokeWidth(3);
        drawLine(list4, paintLine4, canvas, 4);
        Paint paintLine8 = new Paint();
        paintLine8.setARGB(255, 121, 0, 37);
        paintLine8.setStrokeWidth(3);
        paintLine8.setStyle(Paint.Style.STROKE);
        drawLine(list4, paintLine8, canvas, 4);
    }

    //获取随机数
    public static List<Float> pointRandom(int count, float n) {
        List<Float> data = new ArrayList<>();
        Random rand = new Random();
        for (int i = 0; i < count; i++) {
            int ceshi = rand.nextInt(10);
            int ceshi1 = ceshi % 10 + 1;
            float len = n / 10 * ceshi1;
            data.add(len);
        }
        return data;
    }

    /**
     * Holds vertex lists for the series keys 1 to 4 passed in by drawLine. A key is stored on its
     * first draw, and later draws do not replace it.
     */
    private HashMap<Integer, List<HashMap<String, Float>>> pointMap = new HashMap<>();

    /**
     * Plots datas[i] as a distance along axis i, so datas needs at least pointCount entries.
     * onDraw ensures pointCount is at least 1 before vertex 0 is read. The paint is given a dash
     * of 16 on and 8 off before the closed path is drawn.
     */
    private void drawLine(List<Float> datas, Paint paint, Canvas canvas, int a) {
        HashMap<String, Float> point;
        List<HashMap<String, Float>> pointList = new ArrayList<>();
        for (int i = 0; i < pointCount; i++) {
            float x = (float) ((float) (centerX + datas.get(i) * Math.sin(2 * i * Math.PI / pointCount)));
            float y = (float) (centerY - datas.get(i) * Math.cos(2 * i * Math.PI / pointCount));
            point = new HashMap<>();
            point.put("x", x);
            point.put("y", y);
            pointList.add(point);
        }
        if (pointMap.get(a) == null) {
            pointMap.put(a, pointList);
        }
        Path path = new Path();
        path.moveTo(pointList.get(0).get("x"), pointList.get(0).get("y"));
        for (int i = 1; i < pointCount; i++) {
            path.lineTo(pointList.get(i).get("x"), pointList.get(i).get("y"));
        }
        path.close();
        float[] value = {16, 8};
        float phase = 0;
        DashPathEffect dash = new DashPathEffect(value, phase);
        paint.setPathEffect(dash);
        canvas.drawPath(path, paint);
    }

    //在给定坐标点处绘制图片
    private void drawImage(Canvas canvas, Bitmap bitmap, int x, int y, int w, int h) {
        Rect src = new Rect();// 图片 >>原矩形
        Rect dst = new Rect();// 屏幕 >>目标矩形

        src.left = w / 2;
        src.top = h / 2;
        src.right = w + src.left;
        src.bottom = h + src.top;

        dst.left = x - w / 2;
        dst.top = y - h / 2;
        dst.right = x + w / 2;
        dst.bottom = y + h / 2;

        canvas.drawBitmap(bitmap, null, dst, null);
    }


    @Override
    public float getX() {
        return centerX;
    }

    @Override
    public float getY() {
        return centerY;
    }

}
