/*
 * Shows one person's growth curve. The employee id comes from the launching intent, or from
 * SharedPreferencesUtils if the intent has none. The LineChart is configured once, and then
 * evaluation records are requested through OrganizationUtil. Each record becomes one x position
 * labelled with its class name. Each name in the member_chart string array becomes one line whose
 * y values come from the record's evaluation item of that name. The chart stays hidden behind a
 * no-data text unless more than one record arrives. Long x labels are split into two lines by
 * addEnterMiddle and drawn line by line by CustomXAxisRenderer.
 */
package com.edu.pbl.ui.preclass;

import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.alibaba.fastjson.JSON;
import com.edu.pbl.R;
import com.edu.pbl.common.DialogModel;
import com.edu.pbl.organization.model.OrganizationMemberDetailsModel;
import com.edu.pbl.organization.model.OrganizationMemberEvaluationModel;
import com.edu.pbl.ui.BaseActivity;
import com.edu.pbl.ui.chart.NewMarkerView;
import com.edu.pbl.utility.ApiErrorTipUtils;
import com.edu.pbl.utility.IWebAPIResponse;
import com.edu.pbl.utility.OrganizationUtil;
import com.edu.pbl.utility.PromptUtil;
import com.edu.pbl.utility.SharedPreferencesUtils;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.renderer.XAxisRenderer;
import com.github.mikephil.charting.utils.MPPointF;
import com.github.mikephil.charting.utils.Transformer;
import com.github.mikephil.charting.utils.Utils;
import com.github.mikephil.charting.utils.ViewPortHandler;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class PersonalGrowthActivity extends BaseActivity {
    /**
     * 成长曲线chart
     */
    LineChart mLineChart;
    /**
     * Shown in place of the chart whenever the request fails, throws, or yields fewer than two
     * records.
     */
    TextView mTvLineChartNoData;
    /**
     * 评价数据
     */
    private List<OrganizationMemberDetailsModel> evaluateRequestList=new ArrayList<>();
    /**
     * 成绩人的id
     */
    private String employeeId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setToolbarTheme("white", "成长曲线", true);
        init();
    }
    /**
     * Order matters: setChartXAxis assigns the xAxis field, and it must run before
     * initStudentScores, because the response handler calls setData, which sets the label
     * formatter on that field.
     */
    private void init() {
        Intent intent = getIntent();
        employeeId=intent.getStringExtra("employeeID");
        // A missing or empty extra falls back to the id returned by SharedPreferencesUtils.
        if (employeeId == null || employeeId.isEmpty()) {
            employeeId = SharedPreferencesUtils.getEmployeeId();
        }
        mLineChart=findViewById(R.id.lc_growth_chart);
        mTvLineChartNoData=findViewById(R.id.tv_growth_chart_no_data);
        setChartProperties();
        setChartLegend();
        setChartXAxis();
        setChartYAxis();
        initStudentScores();
    }
    /**
     * 获取成长曲线数据
     */
    private void initStudentScores() {
        OrganizationUtil.getEvaluationAbilityLine(this, employeeId, new IWebAPIResponse() {
            @Override
            public void didComplete(Object data, Exception e) {
                // The screen is reset to the no-data state first. Every path that does not pass
                // the size check below (error, success false, exception, zero or one record)
                // therefore leaves the chart hidden.
                mLineChart.setVisibility(View.GONE);
                mTvLineChartNoData.setVisibility(View.VISIBLE);
                try {
                    if (e != null) {
                        closeProgress();
                        PromptUtil.tipsDialog(new DialogModel(PersonalGrowthActivity.this, "Error0001", "服务器繁忙", "请重试", "好","",14, R.color.warmGrey), null);
                    } else {
                        // A payload that is not a JSONObject, or a response missing the success or
                        // data key, throws here and is handled by the catch block below.
                        JSONObject resp = (JSONObject) data;
                        boolean success = resp.getBoolean("success");
                        if (success) {
                            Object rData = resp.get("data");
                            String json = rData.toString();
                            evaluateRequestList = JSON.parseArray(json, OrganizationMemberDetailsModel.class);
                            // At least two records are needed to show the chart. A single record,
                            // an empty array or a null parse result keeps the no-data text.
                            if (evaluateRequestList!=null && evaluateRequestList.size()>1){
                                mLineChart.setVisibility(View.VISIBLE);
                                mTvLineChartNoData.setVisibility(View.GONE);
                                setData(evaluateRequestList);
                            }
                        } else {
                            // A response with success false is handed to ApiErrorTipUtils, which
                            // shows the server's error.
                            ApiErrorTipUtils.apiErrorTipDialog(PersonalGrowthActivity.this, resp);
                        }
                    }
                } catch (Exception error) {
                    error.printStackTrace();
                    closeProgress();
                    Log.d("Exception", "Failed to handle WebAPI response: " + error.getMessage());
                    PromptUtil.tipsDialog(new DialogModel(PersonalGrowthActivity.this, "Error0001", "服务器繁忙", "请重试", "好","",14, R.color.warmGrey), null);
                }
            }
        });
    }

    /**
     * 设置折线图点击后的MarkerView
     *
     * @param mChart 折线图
     */
    private void setChartMarkerView(LineChart mChart) {
        // setData calls this after every data load, so a new marker is created and attached each
        // time. Its callback only logs the tapped x value.
        NewMarkerView markerView = new NewMarkerView(this, R.layout.layout_marker_view, false);
        markerView.setCallBack(new NewMarkerView.CallBack() {
            @Override
            public void onCallBack(float x, String barViewStr) {
                Log.d(" x", x + "");
            }
        });
        markerView.setChartView(mChart);
        mChart.setMarker(markerView);
        mChart.invalidate();
    }


    private void setChartProperties() {
        mLineChart.getDescription().setEnabled(false);
        mLineChart.setDrawGridBackground(true);
        mLineChart.setTouchEnabled(true);
        mLineChart.setDragDecelerationFrictionCoef(0.9f);
        mLineChart.setDragEnabled(true);
        mLineChart.setScaleEnabled(false);
        // This later call overrides the true set above, so the grid background ends up off.
        mLineChart.setDrawGridBackground(false);
        mLineChart.setHighlightPerDragEnabled(true);
        mLineChart.setPinchZoom(true);
    }


    private void setChartLegend() {
        Legend l = mLineChart.getLegend();
        l.setOrientation(Legend.LegendOrientation.HORIZONTAL);
        l.setTextSize(15f);
        l.setHorizontalAlignment(Legend.LegendHorizontalAlignment.LEFT);
        l.setVerticalAlignment(Legend.LegendVerticalAlignment.BOTTOM);
        l.setForm(Legend.LegendForm.CIRCLE);
        l.setWordWrapEnabled(true);
        // The legend is configured but then disabled, so these settings only matter if it is
        // enabled again.
        l.setEnabled(false);
    }

    /**
     * 控制Xaxis每隔5个字加一个换行符
     */
    public String addEnterMiddle(String s) {
        // Strings of up to 5 characters are returned unchanged. Strings of 6 to 9 characters get
        // one line break after the fifth character. Strings of 10 or more are cut to 9 characters,
        // broken after the fifth, and suffixed with an ellipsis. For example, the 12-character
        // ABCDEFGHIJKL becomes ABCDE, a newline, then FGHI...
        String result = s;
        int length = s.length();
        int count = 5;
        int point = 0;//总共插入几个换行符
        boolean haveMore = false;//超过9个字则截断并为true 否则为false
        if (length > count) {
            if (length >= 10) {
                result = s.substring(0, 9);
                length = 9;
                haveMore = true;
            }
            if (length % count > 0) {
                // Lengths reaching this point are 6 to 9, so length / 5 is 1 and the loop below
                // inserts exactly one newline.
                point = length / count;
            } else {
                point = (result.length() / count) - 1;
            }
        }
        for (int i = 0; i < point; i++) {
            int a = (i + 1) * count + i;
            // With i = 0, a is 5 and the tail substring ends at length, so everything after the
            // fifth character is kept. For example, a 7-character string becomes its first five
            // characters, a newline, then the last two.
            result = result.substring(0, a) + "\n" + result.substring(a, i + length);
        }
        if (haveMore) {
            result += "...";
        }
        return result;
    }

    /**
     * Kept so setData can attach the index-to-class-name formatter. It is null until setChartXAxis
     * runs.
     */
    private XAxis xAxis = null;

    private void setChartXAxis() {
        //自定义X轴标签渲染，支持多行显示
        mLineChart.setXAxisRenderer(new CustomXAxisRenderer(mLineChart.getViewPortHandler(),
                mLineChart.getXAxis(), mLineChart.getTransformer(YAxis.AxisDependency.LEFT)));
        //为X轴标签预留显示空间
        mLineChart.setExtraBottomOffset(30);
        mLineChart.setExtraLeftOffset(10);
        mLineChart.setExtraRightOffset(30);
        xAxis = mLineChart.getXAxis();
        xAxis.setTextSize(12f);
        xAxis.setTextColor(Color.BLACK);
        xAxis.setDrawGridLines(true);
        xAxis.setGridColor(Color.GRAY);
        xAxis.setGridLineWidth(1.0f);
        xAxis.setDrawAxisLine(true);
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setLabelCount(5);
        // Granularity 1 keeps x labels on whole-number positions, which the formatter in setData
        // reads as record indices.
        xAxis.setGranularity(1.0f);
        xAxis.setGranularityEnabled(true);
        xAxis.setAxisLineColor(Color.BLACK);
        xAxis.setAxisLineWidth(1.0f);
        mLineChart.invalidate();
    }

    private void setChartYAxis() {
        YAxis yAxis = mLineChart.getAxisLeft();
        yAxis.setDrawGridLines(true);
        yAxis.setGridColor(Color.GRAY);
        yAxis.setGridLineWidth(1.0f);
        // Scores are plotted from zero in whole-number steps. Only the left axis is drawn, because
        // the right axis is disabled below.
        yAxis.setAxisMinimum(0f);
        yAxis.setGranularityEnabled(true);
        yAxis.setGranularity(1f);
        yAxis.setDrawAxisLine(false);
        yAxis.setDrawZeroLine(false);
        yAxis.setTextSize(12f);
        yAxis.setTextColor(Color.BLACK);
        yAxis.setEnabled(true);
        yAxis.setAxisLineColor(Color.BLACK);
        yAxis.setAxisLineWidth(1.0f);
        YAxis yAxis2 = mLineChart.getAxisRight();
        yAxis2.setEnabled(false);
        yAxis2.setZeroLineColor(Color.WHITE);
    }

    private void setData(List<OrganizationMemberDetailsModel> allYValueList) {
        //可以左右滑动
        float ratio = allYValueList.size() / (float) 5;
        // Zooming x by size / 5 keeps about five records in view, with the rest reachable by
        // dragging. For example, 15 records give a 3x horizontal zoom anchored at the origin.
        mLineChart.zoom(ratio, 1f, 0.0f, 0.0f);
        ValueFormatter valueFormatter = new ValueFormatter() {
            @Override
            public String getFormattedValue(float value) {
                // Negative positions clamp to index 0, and fractional ones truncate to an index.
                // Positions at or past the record count get an empty label.
                if (value < 0) {
                    value = 0;
                }
                int mValue = (int) value;
                if (mValue < allYValueList.size()) {
                    mValue = mValue % allYValueList.size();
                    return addEnterMiddle(allYValueList.get(mValue).getMedicalClassName());
                }
                return "";
            }
        };
        xAxis.setValueFormatter(valueFormatter);
        mLineChart.resetTracking();
        List<ILineDataSet> dataSets = new ArrayList<>();
        int[] lineChartColorArray = new int[]{R.color.chart_color1, R.color.chart_color2, R.color.chart_color3, R.color.chart_color4};
        // Each name in the member_chart array becomes one line. Colors cycle through the four
        // chart colors via i % 4, so a fifth name would reuse the first color.
        String[] titleNameArray = getResources().getStringArray(R.array.member_chart);
        for (int i = 0; i < titleNameArray.length; i++) {
            List<Entry> yValueList = new ArrayList<>();
            for (int j = 0; j < allYValueList.size(); j++) {
                // A record with no evaluation item matching this line's title contributes 0. This
                // keeps exactly one entry per record in every line, so all lines share the same x
                // positions.
                float itemValue = 0;
                List<OrganizationMemberEvaluationModel> itemList = allYValueList.get(j).getEvaluationLineList();
                String titleName = titleNameArray[i];
                for (int k = 0; k < itemList.size(); k++) {
                    String groupName = itemList.get(k).getName();
                    if (titleName.equals(groupName)) {
                        itemValue = itemList.get(k).getValue();
                        break;
                    }
                }
                // The x value is the record's index, which the formatter above maps back to that
                // record's class name.
                yValueList.add(new Entry(j, itemValue));
            }
            LineDataSet set = new LineDataSet(yValueList, titleNameArray[i]);
            set.setDrawIcons(false);
            set.setAxisDependency(YAxis.AxisDependency.LEFT);
            set.setColor(ContextCompat.getColor(this, lineChartColorArray[i % 4]));
            set.setCircleColor(ContextCompat.getColor(this, lineChartColorArray[i % 4]));
            set.setCircleHoleColor(ContextCompat.getColor(this, lineChartColorArray[i % 4]));
            set.setLineWidth(1f);
            set.setCircleRadius(4f);
            set.setHighlightEnabled(true);
            set.setDrawCircleHole(false);
            set.setMode(LineDataSet.Mode.HORIZONTAL_BEZIER);
            dataSets.add(set);
        }
        LineData data = new LineData(dataSets);
        // Values are not printed next to the points.
        data.setDrawValues(false);
        mLineChart.setData(data);
        setChartMarkerView(mLineChart);
        mLineChart.invalidate();
    }

    @Override
    protected int setLayoutId() {
        return R.layout.activity_personal_growth;
    }

    /**
     * Overrides the library's label drawing so that labels containing the newline added by
     * addEnterMiddle are drawn as stacked lines instead of one line. The bottom offset set in
     * setChartXAxis leaves room for them.
     */
    class CustomXAxisRenderer extends XAxisRenderer {

        public CustomXAxisRenderer(ViewPortHandler viewPortHandler, XAxis xAxis, Transformer trans) {
            super(viewPortHandler, xAxis, trans);
        }

        @Override
        protected void drawLabel(Canvas c, String formattedLabel, float x, float y, MPPointF anchor, float angleDegrees) {
            // A label with no newline yields one element and is drawn exactly as the base renderer
            // would draw it.
            String[] split = formattedLabel.split("\n");
            for (int i = 0; i < split.length; i++) {
                // Each following line is placed one label text size below the previous one, all
                // sharing the same x position and anchor.
                float vOffset = i * mAxisLabelPaint.getTextSize();
                Utils.drawXAxisValue(c, split[i], x, y + vOffset, mAxisLabelPaint, anchor, angleDegrees);
            }
        }
    }
}
