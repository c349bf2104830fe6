/*
 * Shows a learner's evaluation scores across courses as a multi-line chart, with four per-category
 * averages and a per-course breakdown for the highlighted point. onCreate sets the toolbar title,
 * then init resolves the employee ID, binds the views and styles the chart, legend and both axes
 * before initStudentScores sends the request. When the response arrives, the values for evaluation
 * IDs "1" to "4" are averaged over the number of courses, and setData builds one line per name in
 * the member_chart array, matching entries by name rather than ID. The marker callback reads the
 * shared evaluateRequestList by x index, so chart position and list position must stay aligned.
 */
package com.edu.pbl.ui.preclass;

import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.alibaba.fastjson.JSON;
import com.edu.pbl.R;
import com.edu.pbl.common.DialogModel;
import com.edu.pbl.organization.model.OrganizationMemberDetailsModel;
import com.edu.pbl.organization.model.OrganizationMemberEvaluationModel;
import com.edu.pbl.ui.BaseActivity;
import com.edu.pbl.ui.chart.LineChartView;
import com.edu.pbl.ui.chart.NewMarkerView;
import com.edu.pbl.utility.ApiErrorTipUtils;
import com.edu.pbl.utility.IWebAPIResponse;
import com.edu.pbl.utility.OrganizationUtil;
import com.edu.pbl.utility.PromptUtil;
import com.edu.pbl.utility.SharedPreferencesUtils;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class PersonalGrowthNewActivity extends BaseActivity {
    private LineChartView mLineChart;
    /**
     * Assigned by setChartXAxis and reused by setData for the label formatter and axis minimum, so
     * setData depends on the axis setup in init having already run.
     */
    private XAxis xAxis = null;
    private TextView tvCourseName,tvChart1Score, tvChart2Score,tvChart3Score,tvChart4Score;
    private TextView tvChart1AvgScore, tvChart2AvgScore,tvChart3AvgScore,tvChart4AvgScore;
    /**
     * Averages formatted to one decimal, written on each successful load alongside the matching
     * average text views.
     */
    private String chart1AvgScore,chart2AvgScore,chart3AvgScore,chart4AvgScore;
    private TextView mTvLineChartNoData;
    /**
     * Comes from the "employeeID" extra, or from the stored user ID when that extra is absent or
     * empty.
     */
    private String employeeId;
    /**
     * One model per course in server order; setData places course j at x = j, which is what lets
     * the marker callback index this list by x value.
     */
    private List<OrganizationMemberDetailsModel> evaluateRequestList;
    /**
     * Shown only while chart data is present and hidden on every other outcome, together with the
     * chart.
     */
    private LinearLayout llLegendBg;

    @Override
    protected int setLayoutId() {
        return R.layout.activity_personal_growth_new;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String name = getIntent().getStringExtra("name");
        // A non-empty "name" extra gives a title built from that name plus a suffix; otherwise a
        // fixed title for the user's own curve is used.
        setToolbarTheme("red", name != null && !name.isEmpty() ? name + "的成长曲线" : "我的成长曲线", true);
        init();
    }

    private void init() {
        employeeId = getIntent().getStringExtra("employeeID");
        // An empty string counts the same as a missing extra, so both fall back to the stored ID.
        if (employeeId == null || employeeId.isEmpty()) {
            employeeId = SharedPreferencesUtils.getEmployeeId();
        }
        mLineChart = findViewById(R.id.lcv_growth_chart);
        mTvLineChartNoData = findViewById(R.id.tv_growth_chart_no_data);
        llLegendBg = findViewById(R.id.ll_chart_legend_bg);
        tvChart1AvgScore = findViewById(R.id.tv_chart1_avg_score);
        tvChart2AvgScore = findViewById(R.id.tv_chart2_avg_score);
        tvChart3AvgScore = findViewById(R.id.tv_chart3_avg_score);
        tvChart4AvgScore = findViewById(R.id.tv_chart4_avg_score);
        tvChart1Score = findViewById(R.id.tv_chart1_score);
        tvChart2Score = findViewById(R.id.tv_chart2_score);
        tvChart3Score = findViewById(R.id.tv_chart3_score);
        tvChart4Score = findViewById(R.id.tv_chart4_score);
        tvCourseName = findViewById(R.id.tv_chart_course_name);
        // All chart styling runs before the asynchronous request starts, so the response handler
        // always finds axes configured and xAxis assigned.
        setChartProperties();
        setChartLegend();
        setChartXAxis();
        setChartYAxis();
        initStudentScores();
    }

    /**
     * 获取学员的所有课程的评分
     */
    private void initStudentScores(){
        OrganizationUtil.getEvaluationAbilityLine(this, employeeId, new IWebAPIResponse() {
            @Override
            public void didComplete(Object response, Exception error) {
                // Each response first puts the screen into the no-data state. Only a successful,
                // non-empty result switches the chart back on, so errors, failures and an empty
                // list all leave the no-data text showing.
                mLineChart.setVisibility(View.GONE);
                mTvLineChartNoData.setVisibility(View.VISIBLE);
                llLegendBg.setVisibility(View.GONE);
                try {
                    if (error != null) {
                        // Error paths close the progress indicator before showing the retry
                        // dialog.
                        closeProgress();
                        PromptUtil.tipsDialog(new DialogModel(PersonalGrowthNewActivity.this, "Error0001",
                                "服务器繁忙", "请重试", "好", "", 14, R.color.warmGrey), null);
                    } else {
                        // A response that is not a JSONObject, or one that lacks "success" or
                        // "data", throws here and is handled by the catch block below.
                        JSONObject object = (JSONObject) response;
                        if (object.getBoolean("success")) {
                            String responseDataJson = object.get("data").toString();
                            // Parses the "data" array with fastjson into one model per course.
                            evaluateRequestList = JSON.parseArray(responseDataJson, OrganizationMemberDetailsModel.class);
                            if (evaluateRequestList != null && evaluateRequestList.size() > 0) {
                                mLineChart.setVisibility(View.VISIBLE);
                                llLegendBg.setVisibility(View.VISIBLE);
                                mTvLineChartNoData.setVisibility(View.GONE);
                                // The number of courses is the divisor for every average. The list
                                // is non-empty on this branch, so the divisor is at least 1.
                                int size = evaluateRequestList.size();
                                float chart1Score = 0;
                                float chart2Score = 0;
                                float chart3Score = 0;
                                float chart4Score = 0;
                                // Sums each category across all courses. A course without a given
                                // ID adds nothing to that sum but still counts in size; for
                                // example, values 8 and 6 for ID "1" give 14 / 2 = 7.0, while 8
                                // and no entry give 8 / 2 = 4.0.
                                for (int i = 0; i < size; i++) {
                                    List<OrganizationMemberEvaluationModel> evaluationLines = evaluateRequestList.get(i).getEvaluationLineList();
                                    for (int j = 0; j < evaluationLines.size(); j++) {
                                        OrganizationMemberEvaluationModel model = evaluationLines.get(j);
                                        String id = model.getID();
                                        float score = model.getValue();
                                        // Only IDs "1" to "4" are counted; any other ID is
                                        // ignored.
                                        switch (id) {
                                            case "1":
                                                chart1Score += score;
                                                break;
                                            case "2":
                                                chart2Score += score;
                                                break;
                                            case "3":
                                                chart3Score += score;
                                                break;
                                            case "4":
                                                chart4Score += score;
                                                break;
                                        }
                                    }
                                }
                                // Pattern "0.0" always shows one decimal place, and DecimalFormat
                                // rounds half-even by default, so 7.25 becomes "7.2" and 7.35
                                // becomes "7.4".
                                DecimalFormat df = new DecimalFormat("0.0" );
                                chart1AvgScore = df.format(chart1Score/size);
                                tvChart1AvgScore.setText(chart1AvgScore);
                                chart2AvgScore = df.format(chart2Score/size);
                                tvChart2AvgScore.setText(chart2AvgScore);
                                chart3AvgScore = df.format(chart3Score/size);
                                tvChart3AvgScore.setText(chart3AvgScore);
                                chart4AvgScore = df.format(chart4Score/size);
                                tvChart4AvgScore.setText(chart4AvgScore);
                                // The chart is built only after the averages are shown, and only
                                // on the non-empty path.
                                setData(evaluateRequestList);
                            }
                        } else {
                            // When "success" is false, the server's error is shown in a dialog and
                            // the chart stays hidden.
                            ApiErrorTipUtils.apiErrorTipDialog(PersonalGrowthNewActivity.this, object);
                        }
                    }
                } catch (Exception e) {
                    // Catches casting and JSON errors, logs them, and shows the same retry dialog
                    // as a network error.
                    e.printStackTrace();
                    closeProgress();
                    Log.d("Exception", "Failed to handle WebAPI response: " + e.getMessage());
                    PromptUtil.tipsDialog(new DialogModel(PersonalGrowthNewActivity.this, "Error0001",
                            "服务器繁忙", "请重试", "好", "", 14, R.color.warmGrey), null);
                }
            }
        });
    }

    /**
     * 设置Mark
     * @param mChart 用来绑定显示的chart
     */
    private void setChartMarkerView(LineChart mChart) {
        // Builds a marker from layout_marker_view. Its callback receives the x value of the
        // highlighted entry.
        NewMarkerView mv = new NewMarkerView(PersonalGrowthNewActivity.this,
                R.layout.layout_marker_view, false);
        mv.setCallBack(new NewMarkerView.CallBack() {
            @Override
            public void onCallBack(float xValue, String xValueStr) {
                // X values are the course indices assigned in setData, so truncating gives the
                // list position; for example, x = 2.0 selects the third course.
                int xValuePosition = (int) xValue;
                if (evaluateRequestList != null && evaluateRequestList.size() > 0) {
                    OrganizationMemberDetailsModel model = evaluateRequestList.get(xValuePosition);
                    tvCourseName.setText(model.getMedicalClassName());
                    List<OrganizationMemberEvaluationModel> evaluateList = model.getEvaluationLineList();
                    DecimalFormat df = new DecimalFormat("0.0" );
                    // All four score fields are cleared first, so a category the selected course
                    // lacks does not keep the value from the previously highlighted course.
                    tvChart1Score.setText("");
                    tvChart2Score.setText("");
                    tvChart3Score.setText("");
                    tvChart4Score.setText("");
                    for (int i = 0; i < evaluateList.size(); i++) {
                        OrganizationMemberEvaluationModel evaluateModel = evaluateList.get(i);
                        String id = evaluateModel.getID();
                        float score = evaluateModel.getValue();
                        String formatStr = df.format(score);
                        // Matches on ID "1" to "4" like the averages. An ID the course lacks is
                        // left blank.
                        switch (id) {
                            case "1":
                                tvChart1Score.setText(formatStr);
                                break;
                            case "2":
                                tvChart2Score.setText(formatStr);
                                break;
                            case "3":
                                tvChart3Score.setText(formatStr);
                                break;
                            case "4":
                                tvChart4Score.setText(formatStr);
                                break;
                        }
                    }
                }
            }
        });
        // setChartView binds the marker to this chart so it can position itself; setMarker
        // installs it, and invalidate redraws the chart with it.
        mv.setChartView(mChart);
        mChart.setMarker(mv);
        mChart.invalidate();
    }

    /**
     * 设置Chart属性
     */
    private void setChartProperties() {
        //显示空数据的文字
        mLineChart.setNoDataText("");
        //设置描述
        Description description = mLineChart.getDescription();
        // Turns off the chart's built-in description label, so no caption text is drawn inside the
        // chart.
        description.setEnabled(false);
        //不绘制网格背景
        mLineChart.setDrawGridBackground(false);
        //拖拽Line时 显示abscissa的高亮
        mLineChart.setHighlightPerDragEnabled(true);
        //设置是否能够触摸
        mLineChart.setTouchEnabled(true);
        // Fling friction in MPAndroidChart's range of 0 to below 1. Higher values keep a drag
        // gliding longer, while 0 stops it at once.
        mLineChart.setDragDecelerationFrictionCoef(0.9f);
        //设置拖拽x 轴
        mLineChart.setDragEnabled(true);
        //禁止缩放
        mLineChart.setScaleEnabled(false);
        //设置网格背景
        mLineChart.setDrawGridBackground(false);
        // 设置可见的最大X坐标值
        mLineChart.setVisibleXRangeMaximum(5);
        //设置可以缩放
        mLineChart.setPinchZoom(true);

    }

    /**
     * 图例设置
     */
    private void setChartLegend() {

        Legend legend = mLineChart.getLegend();

        legend.setOrientation(Legend.LegendOrientation.HORIZONTAL);
        //设置图例位于x轴下方,左侧
        legend.setHorizontalAlignment(Legend.LegendHorizontalAlignment.LEFT);
        legend.setVerticalAlignment(Legend.LegendVerticalAlignment.BOTTOM);
        //设置形状
        legend.setForm(Legend.LegendForm.CIRCLE);
        //设置字体大小
        legend.setTextSize(15f);
        legend.setWordWrapEnabled(true);
        // The legend is switched off entirely, so the orientation, alignment, shape and text
        // settings above take effect only if it is re-enabled.
        legend.setEnabled(false);
    }

    /**
     * 设置X轴
     */
    private void setChartXAxis() {
        // Stored in the field for later use by setData.
        xAxis = mLineChart.getXAxis();
        xAxis.setTextSize(12);
        xAxis.setTextColor(ContextCompat.getColor(this, R.color.color_9b9b9b));
        // Vertical grid lines are off, so the grid colour and width set next have no visible
        // effect unless they are re-enabled.
        xAxis.setDrawGridLines(false);
        xAxis.setGridColor(Color.GRAY);
        xAxis.setGridLineWidth(1);
        xAxis.setDrawAxisLine(true);
        //设置x轴显示在底部
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setCenterAxisLabels(false);
        xAxis.setLabelCount(4);
        // A granularity of 1 keeps x steps on whole numbers, matching the integer course indices;
        // setData later blanks the labels themselves.
        xAxis.setGranularity(1f);
        xAxis.setGranularityEnabled(true);
        xAxis.setAxisLineColor(ContextCompat.getColor(this, R.color.color_c5c5c5));
        xAxis.setAxisLineWidth(1);
        mLineChart.invalidate();
    }

    /**
     * 设置Y轴
     */
    private void setChartYAxis() {
        //获取左侧的y轴
        YAxis leftAxis = mLineChart.getAxisLeft();
        leftAxis.setDrawGridLines(true);
        leftAxis.setGridColor(ContextCompat.getColor(this, R.color.color_c5c5c5));
        leftAxis.setGridLineWidth(1);
        // Fixes the lower bound at 0, so lines rise from a zero baseline even when every score is
        // higher; the upper bound still follows the data.
        leftAxis.setAxisMinimum(0f);

        leftAxis.setGranularityEnabled(true);
        // Y-axis labels step in whole units.
        leftAxis.setGranularity(1f);
        leftAxis.setDrawAxisLine(true);
        leftAxis.setDrawZeroLine(false);
        leftAxis.setTextSize(12);
        leftAxis.setTextColor(ContextCompat.getColor(this, R.color.color_9b9b9b));
        leftAxis.setEnabled(true);
        leftAxis.setAxisLineColor(ContextCompat.getColor(this, R.color.color_c5c5c5));
        leftAxis.setAxisLineWidth(1);

        //获取右侧的y轴
        YAxis rightAxis = mLineChart.getAxisRight();
        //将右侧的y轴设置为不可见
        rightAxis.setEnabled(false);

        // Has no visible effect because the right axis is disabled just above.
        rightAxis.setZeroLineColor(Color.WHITE);

    }

    /**
     * 设置数据
     */
    private void setData(final List<OrganizationMemberDetailsModel> modelList) {
        //按每屏5个点缩放
        float ratio = modelList.size() / 5f;
        // Scales x by the number of courses over 5 so that about five points fit on one screen;
        // for example, 10 courses give a ratio of 2.0, which doubles the horizontal zoom.
        mLineChart.zoom(ratio, 1f, 0, 0);
        // Every x label is rendered as an empty string, so course names appear only in
        // tvCourseName through the marker.
        ValueFormatter valueFormatter = new ValueFormatter() {
            @Override
            public String getFormattedValue(float value) {
                return "";
            }
        };
        xAxis.setValueFormatter(valueFormatter);
        mLineChart.resetTracking();
        ArrayList<ILineDataSet> sets = new ArrayList<>();
        // Colours are picked by i % 4, so a fifth name in member_chart would reuse the first
        // colour.
        int[] colorArr = new int[]{R.color.chart_color1, R.color.chart_color2, R.color.chart_color3, R.color.chart_color4};
        String[] namePoolArr = getResources().getStringArray(R.array.member_chart);
        for (int i = 0; i < namePoolArr.length; i++) {
            ArrayList<Entry> values = new ArrayList<>();
            // Adds one point per course at x = j. The value is matched by category name against
            // the array entry, the first match wins, and a course without that name plots 0.
            for (int j = 0; j < modelList.size(); j++) {
                List<OrganizationMemberEvaluationModel> evaluationLines = modelList.get(j).getEvaluationLineList();
                String current = namePoolArr[i];
                float temp = 0;
                for (int k = 0; k < evaluationLines.size(); k++) {
                    String model = evaluationLines.get(k).getName();
                    if (current.equals(model)) {
                        temp = evaluationLines.get(k).getValue();
                        break;
                    }
                }
                values.add(new Entry(j, temp));
            }
            // Each line is labelled with its array name, which is also the name used for matching
            // above.
            LineDataSet dataSet = new LineDataSet(values, namePoolArr[i]);
            dataSet.setDrawIcons(false);
            //依附左侧y轴
            dataSet.setAxisDependency(YAxis.AxisDependency.LEFT);
            //设置连接线的颜色
            int color_main = colorArr[i % 4];
            dataSet.setColor(ContextCompat.getColor(this, color_main));
            // A white circle with a coloured hole of radius 4 inside a radius of 6 gives each
            // point a white ring 2 units wide around the line colour.
            dataSet.setCircleColor(ContextCompat.getColor(this, R.color.white));
            //设置圆点内孔的颜色
            dataSet.setCircleHoleColor(ContextCompat.getColor(this, color_main));
            //设置折线宽度
            dataSet.setLineWidth(2f);
            dataSet.setCircleRadius(6f);

            dataSet.setCircleHoleRadius(4f);
            //设置曲线值的圆点是实心还是空心
            dataSet.setDrawCircleHole(true);
            //设置高亮线的颜色
            dataSet.setHighLightColor(ContextCompat.getColor(this, R.color.color_c5c5c5));
            //禁用对应y轴十字交叉线
            dataSet.setDrawHorizontalHighlightIndicator(false);
            //显示竖直高亮线
            dataSet.setDrawVerticalHighlightIndicator(true);
            dataSet.setHighlightLineWidth(1f);
            //高亮线为虚线
            dataSet.enableDashedHighlightLine(10,15,0);

            // Horizontal Bezier mode smooths the curve between points while still passing through
            // each value.
            dataSet.setMode(LineDataSet.Mode.HORIZONTAL_BEZIER);
            sets.add(dataSet);
        }
        LineData data = new LineData(sets);
        //不显示数值
        data.setDrawValues(false);
        mLineChart.setData(data);
        // The marker is attached after the data is set, and each load creates and installs a new
        // marker.
        setChartMarkerView(mLineChart);
        // Entries start at x = 0, so this pins the axis start to the first course.
        xAxis.setAxisMinimum(mLineChart.getData().getXMin());
        //刷新视图
        mLineChart.invalidate();
    }

}
