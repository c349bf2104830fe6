/*
 * Shows one organization member's profile, lets an admin remove that member, and for some members
 * draws a line chart of evaluation scores. onCreate reads the member's fields from the launching
 * Intent into plain fields, fills the header views and decides whether the remove button shows.
 * Removal asks for confirmation, sends those same fields through OrganizationUtil and closes the
 * screen on success. For role 2 inside the com.edu.pblteacher package, the chart is configured
 * first and initStudentScores then fetches records asynchronously. setData turns each record into
 * one X position and each name in R.array.member_chart into one line.
 */
package com.edu.pbl.organization.ui;

import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.alibaba.fastjson.JSON;
import com.edu.pbl.R;
import com.edu.pbl.common.DialogModel;
import com.edu.pbl.glide.GlideUtils;
import com.edu.pbl.organization.model.OrganizationListModel;
import com.edu.pbl.organization.model.OrganizationMemberDetailsModel;
import com.edu.pbl.organization.model.OrganizationMemberEvaluationModel;
import com.edu.pbl.organization.model.OrganizationMemberModel;
import com.edu.pbl.ui.BaseActivity;
import com.edu.pbl.ui.PopupAlertDialog;
import com.edu.pbl.utility.ApiErrorTipUtils;
import com.edu.pbl.utility.DataUtils;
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

public class OrganizationMemberDetailsActivity extends BaseActivity {

    LineChart mLineChart;
    LinearLayout llEvaluate;
    TextView mTvLineChartNoData;
    /**
     * These empty defaults are replaced in onCreate by the Intent extras of the same meaning, and
     * are later copied into the removal request.
     */
    String name = "";
    String phone = "";
    String gender = "";
    String organizationManagerName = "";
    String organizationManagerUuid = "";
    String organizationName = "";
    String employeeID = "";
    String userUUID = "";
    /**
     * Read with getInt, so it is 0 when the extra is absent; 2 enables the chart and 4 hides the
     * remove button.
     */
    int role = 0;
    String imageUri = "";
    private LinearLayout removeMember;
    private TextView tvName;
    private TextView tvSex;
    private TextView tvPhone;
    private ImageView ivUserImg;
    int medicalClassNameShowLength = 6;
    /**
     * Replaced wholesale by the parsed response in initStudentScores before it is handed to
     * setData.
     */
    private List<OrganizationMemberDetailsModel> evaluateRequestList = new ArrayList<>();

    @Override
    protected int setLayoutId() {
        return R.layout.activity_organization_member_details;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setToolbarTheme("white", "成员详情", true);
        // Lets content extend under the status bar and asks for dark status-bar icons to suit the
        // white toolbar.
        getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        removeMember = (LinearLayout) findViewById(R.id.removeMember);
        tvName = (TextView) findViewById(R.id.tvName);
        tvSex = (TextView) findViewById(R.id.tvSex);
        tvPhone = (TextView) findViewById(R.id.tvPhone);
        ivUserImg = (ImageView) findViewById(R.id.ivUserImg);
        Intent intent = getIntent();
        this.name = intent.getStringExtra("name");
        this.phone = intent.getStringExtra("phone");
        this.gender = intent.getStringExtra("gender");
        this.role = getIntent().getExtras().getInt("role");
        this.organizationName = intent.getStringExtra("organizationName");
        this.organizationManagerName = intent.getStringExtra("managerName");
        this.organizationManagerUuid = intent.getStringExtra("managerUuid");
        this.employeeID = intent.getStringExtra("employeeID");
        this.userUUID = intent.getStringExtra("userUUID");
        this.imageUri = intent.getStringExtra("imageUri");

        tvName.setText(name);
        // "1" shows 男 (male) and "0" shows 女 (female); any other code leaves tvSex as the layout
        // set it.
        if (gender.equals("1")) {
            tvSex.setText("男");
        }
        if (gender.equals("0")) {
            tvSex.setText("女");
        }
        tvPhone.setText(phone);

        // Admins get the remove button here, but the next check runs afterwards and hides it again
        // when the member is the signed-in user or has role 4.
        if(DataUtils.isAdmin()) {
            removeMember.setVisibility(View.VISIBLE);
        }

        if (this.userUUID.equals(SharedPreferencesUtils.getUUID()) || role == 4){
            removeMember.setVisibility(View.GONE);
        }

        llEvaluate = (LinearLayout) findViewById(R.id.llOrganizationEvaluate);
        removeMember.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                doRemoveMemberToVisitorOrganizationApi();
            }
        });

        GlideUtils.loadCircleImage(mContext, imageUri, ivUserImg);

        // The four chart setup calls run before initStudentScores so the chart is configured by
        // the time the asynchronous response arrives; llEvaluate ends up hidden in both branches.
        if (role == 2 && getPackageName().equals("com.edu.pblteacher")) {
            mLineChart = (LineChart) findViewById(R.id.lc_org_member_detail_chart);
            mTvLineChartNoData = (TextView) findViewById(R.id.tv_org_member_detail_chart_no_data);
            this.setChartProperties();
            this.setChartLegend();
            this.setChartXAxis();
            this.setChartYAxis();
            this.initStudentScores();
            llEvaluate.setVisibility(View.GONE);
        } else {
            llEvaluate.setVisibility(View.GONE);
        }
    }

    private void doRemoveMemberToVisitorOrganizationApi() {
        // The request is only built inside onYesClick, so cancelling the dialog sends nothing.
        PromptUtil.alertsDialog(new DialogModel(this, "确定移除组织成员" + name, "", "移除",
                getResources().getString(R.string.cancel), 14, R.color.warmGrey), new PopupAlertDialog.onYesOnclickListener() {
            @Override
            public void onYesClick() {
                // Both request models are filled from the fields captured in onCreate, so the
                // removal targets exactly the member this screen was opened for.
                OrganizationListModel model = new OrganizationListModel();
                OrganizationMemberModel organizationMemberModel = new OrganizationMemberModel();
                model.setOrganizationManagerName(organizationManagerName);
                model.setOrganizationManagerUuid(organizationManagerUuid);
                model.setOrganizationName(organizationName);
                organizationMemberModel.setEmployeeID(employeeID);
                organizationMemberModel.setUserUUID(userUUID);
                organizationMemberModel.setName(name);
                organizationMemberModel.setPhone(phone);
                organizationMemberModel.setRole(role);
                // Paired with closeProgress at the end of the callback, which runs after the
                // error, success and exception paths alike.
                showProgress();
                OrganizationUtil.removeMemberToVisitorOrganization(OrganizationMemberDetailsActivity.this, organizationMemberModel,
                        model, new IWebAPIResponse() {
                            @Override
                            public void didComplete(Object response, Exception e) {

                                try {

                                    if (e != null) {

                                        // Chooses between a no-network dialog and a server-busy
                                        // dialog by checking connectivity at the moment the error
                                        // arrives.
                                        if (!DataUtils.isNetConnected())
                                            PromptUtil.tipsDialog(new DialogModel(OrganizationMemberDetailsActivity.this,
                                                    getString(R.string.no_net), getString(R.string.check_net), "好"), null);
                                        else PromptUtil.tipsDialog(new DialogModel(OrganizationMemberDetailsActivity.this,
                                                "服务器繁忙", "请重试", "好"), null);

                                    } else {
                                        // The response is cast to an org.json JSONObject; a
                                        // missing "success" key makes getBoolean throw, which
                                        // lands in the catch and shows the server-busy dialog.
                                        JSONObject jsonObject = (JSONObject) response;
                                        if (jsonObject.getBoolean("success")) {
                                            // The screen closes first and the toast still appears,
                                            // since a toast does not depend on this activity
                                            // staying visible.
                                            finish();
                                            showToast("移除成功");
                                        } else {
                                            // Any reply with success false is handed to
                                            // ApiErrorTipUtils to show the server's error.
                                            ApiErrorTipUtils.apiErrorTipDialog(OrganizationMemberDetailsActivity.this, jsonObject);
                                        }

                                    }

                                } catch (Exception mE) {
                                    mE.printStackTrace();
                                    Log.d("Exception", "Failed to handle WebAPI response: " + mE.getMessage());
                                    PromptUtil.tipsDialog(new DialogModel(OrganizationMemberDetailsActivity.this,
                                            "服务器繁忙", "请重试", "好", "",
                                            14, R.color.warmGrey), null);
                                }
                                closeProgress();
                            }
                        });
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * 初始化学生成绩
     */
    private void initStudentScores() {
        // Records are looked up by employeeID, not by userUUID.
        OrganizationUtil.getEvaluationAbilityLine(OrganizationMemberDetailsActivity.this, employeeID, new IWebAPIResponse() {
            @Override
            public void didComplete(Object response, Exception e) {
                // Every response starts by showing the no-data text; only a successful reply with
                // enough records switches the chart back on.
                mLineChart.setVisibility(View.GONE);
                mTvLineChartNoData.setVisibility(View.VISIBLE);
                try {

                    if (e != null) {
                        closeProgress();
                        PromptUtil.tipsDialog(new DialogModel(OrganizationMemberDetailsActivity.this,
                                "服务器繁忙", "请重试", "好", "", 14, R.color.warmGrey), null);
                    } else {
                        JSONObject jsonObject = (JSONObject) response;

                        if (jsonObject.getBoolean("success")) {

                            // The "data" value is turned back into a string so fastjson can parse
                            // it into model objects.
                            String dataJsonArray = jsonObject.get("data").toString();

                            evaluateRequestList = JSON.parseArray(dataJsonArray, OrganizationMemberDetailsModel.class);

                            // 判断是否有数据
                            if (evaluateRequestList != null && evaluateRequestList.size() > 1) {
                                // Reached only with at least two records; a single record leaves
                                // the no-data text showing.
                                mLineChart.setVisibility(View.VISIBLE);
                                mTvLineChartNoData.setVisibility(View.GONE);
                                setData(evaluateRequestList);
                            }
                        }
                    }
                } catch (Exception mE) {
                    mE.printStackTrace();
                    closeProgress();
                    Log.d("Exception", "Failed to handle WebAPI response: " + mE.getMessage());
                    PromptUtil.tipsDialog(new DialogModel(OrganizationMemberDetailsActivity.this,
                            "服务器繁忙", "请重试", "好", "",
                            14, R.color.warmGrey), null);
                }
            }
        });

    }

    /**
     * 设置折线图属性
     * */
    private void setChartProperties() {
        // 设置描述不显示
        mLineChart.getDescription().setEnabled(false);
        mLineChart.setDrawGridBackground(true);
        mLineChart.setTouchEnabled(true);
        mLineChart.setDragDecelerationFrictionCoef(0.9f);
        mLineChart.setDragEnabled(true);
        // User scaling is off, but the programmatic zoom in setData still widens the chart so
        // dragging scrolls through the records.
        mLineChart.setScaleEnabled(false);
        // This later call overrides the earlier true, so no grid background is drawn.
        mLineChart.setDrawGridBackground(false);
        mLineChart.setHighlightPerDragEnabled(true);
        mLineChart.setPinchZoom(true);
    }

    /**
     * 设置折线图图例
     * */
    private void setChartLegend() {
        Legend l = mLineChart.getLegend();
        // Legend entries sit horizontally at the bottom left with circle markers and wrap onto
        // more rows when they exceed the width.
        l.setOrientation(Legend.LegendOrientation.HORIZONTAL);
        l.setTextSize(15f);
        l.setHorizontalAlignment(Legend.LegendHorizontalAlignment.LEFT);
        l.setVerticalAlignment(Legend.LegendVerticalAlignment.BOTTOM);
        l.setForm(Legend.LegendForm.CIRCLE);
        l.setWordWrapEnabled(true);
        l.setEnabled(true);

    }


    /**
     * Splits each label on "\n" and draws line i lower by i times the label text size, so the
     * two-line names from addEnterMiddle stack vertically instead of printing a raw newline.
     */
    class CustomXAxisRenderer extends XAxisRenderer {

        public CustomXAxisRenderer(ViewPortHandler viewPortHandler, XAxis xAxis, Transformer trans) {
            super(viewPortHandler, xAxis, trans);
        }

        // 按换行符逐行绘制X轴标签
        @Override
        protected void drawLabel(Canvas c, String formattedLabel, float x, float y, MPPointF anchor, float angleDegrees) {
            String[] split = formattedLabel.split("\n");
            for (int i = 0; i < split.length; i++) {
                float vOffset = i * mAxisLabelPaint.getTextSize();
                Utils.drawXAxisValue(c, split[i], x, y + vOffset, mAxisLabelPaint, anchor, angleDegrees);
            }
        }
    }

    /**
     * 自定义内容换行
     * @param value 内容
     * @return 内容
     * */
    public String addEnterMiddle(String value) {
        // Wraps a name into rows of at most five characters for the X axis; names of five
        // characters or fewer are returned unchanged.
        int len = value.length();
        int t = 0;
        int top = 0;
        int dot = 0; //是否截断
        final int digit = 5;
        if (len > digit) {
            // Names of ten or more characters are cut to nine and flagged for a trailing "...", so
            // after this len is never above nine.
            if (len >= digit * 2) {
                value = value.substring(0, (digit * 2) - 1);
                len = value.length();
                dot = 1;
            }
            // With len between six and nine this always gives t = 1; the else branch is only
            // reached when len is a multiple of five.
            if (len % digit > 0) {
                t = len / digit;
            } else {
                t = value.length() / digit - 1;
            }
        }
        // Because len is at most nine, the loop runs at most once and inserts one break after the
        // fifth character, e.g. "ABCDEFG" becomes "ABCDE\nFG" and a twelve-character name becomes
        // "ABCDE\nFGHI...".
        if (t > 0) {
            for (int i = 0; i < t; i++) {
                int temp = (i + 1) * digit + top;
                value = value.substring(0, temp)
                        + "\n"
                        + value.substring(temp, len
                        + i);
                top = i;
            }
        }
        if (dot == 1) {
            value = value + "...";
        }
        return value;
    }


    /**
     * 设置折线图X轴坐标
     * */
    private void setChartXAxis() {
        // 自定义X轴
        mLineChart.setXAxisRenderer(new CustomXAxisRenderer(mLineChart.getViewPortHandler(), mLineChart.getXAxis(), mLineChart.getTransformer(YAxis.AxisDependency.LEFT)));
        // The extra bottom space leaves room for the second label line drawn by
        // CustomXAxisRenderer.
        mLineChart.setExtraBottomOffset(30f);
        mLineChart.setExtraLeftOffset(10f);
        mLineChart.setExtraRightOffset(30f);
        XAxis xAxis = mLineChart.getXAxis();
        // 字体大小
        xAxis.setTextSize(12f);
        // 颜色
        xAxis.setTextColor(Color.BLACK);
        // 竖直线方向显示
        xAxis.setDrawGridLines(true);
        // 竖直线格网色
        xAxis.setGridColor(Color.GRAY);
        // 竖直线格网线宽
        xAxis.setGridLineWidth(1f);
        // 坐标轴线显示
        xAxis.setDrawAxisLine(true);
        // X轴显示的位置
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        // 标签数量
        xAxis.setLabelCount(5);
        // 最小间隔
        xAxis.setGranularity(1f);
        // A granularity of one keeps labels on whole indexes, so each record's name appears once
        // rather than at fractional positions.
        xAxis.setGranularityEnabled(true);
        xAxis.setAxisLineColor(Color.BLACK);
        xAxis.setAxisLineWidth(1f);
        // Forces a redraw so the renderer and axis settings take effect before any data arrives.
        mLineChart.invalidate();
    }

    /**
     * 设置折线图Y轴坐标
     * */
    private void setChartYAxis() {
        // 控制Y轴
        YAxis leftAxis = mLineChart.getAxisLeft();
        // 显示格网线
        leftAxis.setDrawGridLines(true);
        // 格网色
        leftAxis.setGridColor(Color.GRAY);
        // 设置格网线宽
        leftAxis.setGridLineWidth(1f);
        // 最小值从0开始
        leftAxis.setAxisMinimum(0f);
        // 最小间隔
        leftAxis.setGranularityEnabled(true);
        leftAxis.setGranularity(1f);
        // 不显示坐标轴线
        leftAxis.setDrawAxisLine(false);
        // 不显示零线
        leftAxis.setDrawZeroLine(false);
        // 字体大小
        leftAxis.setTextSize(12f);
        // 字体颜色
        leftAxis.setTextColor(Color.BLACK);
        leftAxis.setEnabled(true);
        leftAxis.setAxisLineColor(Color.BLACK);
        leftAxis.setAxisLineWidth(1f);
        // Only the left axis carries values; every dataset in setData is tied to it.
        YAxis rightAxis = mLineChart.getAxisRight();
        // 右侧坐标轴不显示
        rightAxis.setEnabled(false);
    }

    /**
     * 自定义数据显示
     * */
    private void setData(final List<OrganizationMemberDetailsModel> allYValueList) {

        // 根据数据多少，控制滑动
        float f = (float) allYValueList.size() / 5;

        // Scales the X axis by the record count over five around the origin, so about five records
        // fit the screen width; e.g. ten records give f = 2 and half the records are visible, the
        // rest reached by dragging.
        mLineChart.zoom(f, 1f, 0f, 0f);
        //自定义数据显示，显示科室/专业名称
        ValueFormatter formatter = new ValueFormatter() {
            @Override
            public String getFormattedValue(float value) {
                // The X value is used as a record index with modulo wrap-around, e.g. value 7 with
                // 5 records reads record 2, and the name is wrapped by addEnterMiddle.
                String medicalClassName = allYValueList.get((int) value % allYValueList.size()).getMedicalClassName();
                medicalClassName = addEnterMiddle(medicalClassName);
                return medicalClassName;
            }
        };

        XAxis xAxis = mLineChart.getXAxis();
        xAxis.setValueFormatter(formatter);
        mLineChart.resetTracking();
        ArrayList<ILineDataSet> sets = new ArrayList<ILineDataSet>();
        // Colours repeat through j % 4, so a fifth legend name would reuse the first colour.
        int[] colorArray = new int[]{R.color.chart_color1, R.color.chart_color2, R.color.chart_color3, R.color.chart_color4};
        String[] legendArray = getResources().getStringArray(R.array.member_chart);
        // Builds one line per legend name; for each record it takes the value of the first
        // evaluation entry whose name matches exactly, or 0 when none matches, at X = record
        // index.
        for (int j = 0; j < legendArray.length; j++) {
            ArrayList<Entry> yVals = new ArrayList<>();
            for (int i = 0; i < allYValueList.size(); i++) {
                float val = 0f;
                List<OrganizationMemberEvaluationModel> evaluationLineList = allYValueList.get(i).getEvaluationLineList();
                for (int y = 0; y < evaluationLineList.size(); y++) {
                    if (legendArray[j].equals(evaluationLineList.get(y).getName())) {
                        val = evaluationLineList.get(y).getValue();
                        break;
                    }
                }
                yVals.add(new Entry(i, val));
            }
            // 创建数据集
            LineDataSet set1 = new LineDataSet(yVals, legendArray[j]);
            // 不显示图标
            set1.setDrawIcons(false);
            // 依赖左侧Y轴
            set1.setAxisDependency(YAxis.AxisDependency.LEFT);
            // 设置线的颜色
            set1.setColor(ContextCompat.getColor(this, colorArray[j % 4]));
            // 设置数据点圆的着色
            set1.setCircleColor(ContextCompat.getColor(this, colorArray[j % 4]));
            // 设置圆心颜色
            set1.setCircleHoleColor(ContextCompat.getColor(this, colorArray[j % 4]));
            // 线的宽度
            set1.setLineWidth(1f);
            // 小圆点半径
            set1.setCircleRadius(4f);
            // 显示高亮
            set1.setHighlightEnabled(true);
            // 不绘制空心圆
            set1.setDrawCircleHole(false);
            // The list of sets keeps the legend order, which also sets the legend order shown
            // under the chart.
            sets.add(set1);
        }
        // 创建数据
        LineData data = new LineData(sets);
        // 不显示数据点上的数字
        data.setDrawValues(false);
        // 设置数据
        mLineChart.setData(data);
        // Redraws with the new data; data-point values stay hidden because setDrawValues(false)
        // was applied to all sets above.
        mLineChart.invalidate();

    }

}
