/*
 * Shows the student's closed classes as a paged list with pull-to-refresh. onCreateView connects a
 * RecyclerView to the shared myClosedClassOneWeekModels list, sets up the SpringView and
 * empty-state listeners, and requests page 1. Every later fetch goes through
 * getMyClosedClassOneWeek, with isLoadState and totalPage set just before the call. The response
 * callback reads those two fields to decide whether to replace or append rows and whether to undo
 * a page advance on failure, then ends the SpringView animation. A guidance image is laid over the
 * list on the first display.
 */
package com.edu.pbl.ui.preclass;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import android.util.Log;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.edu.pbl.R;
import com.edu.pbl.common.DialogModel;
import com.edu.pbl.ui.BaseActivity;
import com.edu.pbl.ui.preclass.teamlist.MyClosedClassOneWeekModel;
import com.edu.pbl.ui.preclass.teamlist.ReviewAdapter;
import com.edu.pbl.ui.widget.ProgressDialog;
import com.edu.pbl.utility.ApiErrorTipUtils;
import com.edu.pbl.utility.DataUtils;
import com.edu.pbl.utility.GuidanceUtil;
import com.edu.pbl.utility.IWebAPIResponse;
import com.edu.pbl.utility.JsonUtil;
import com.edu.pbl.utility.LogUtils;
import com.edu.pbl.utility.MedicalClassUtil;
import com.edu.pbl.utility.PromptUtil;
import com.edu.pbl.utility.UMConstant;
import com.liaoinstan.springview.container.DefaultFooter;
import com.liaoinstan.springview.container.DefaultHeader;
import com.liaoinstan.springview.widget.SpringView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 复习
 */
public class ReviewFragment extends Fragment {
	private RecyclerView reviewRecyclerView;
	private ReviewAdapter reviewAdapter;
	private LinearLayout llNoData;
	private TextView tvNo, tvRefresh;
	private SpringView springView;
	/**
	 * Passed to ReviewAdapter at construction and again after each successful load; a refresh
	 * clears and refills this same instance instead of assigning a new list.
	 */
	private ArrayList<MyClosedClassOneWeekModel> myClosedClassOneWeekModels = new ArrayList<>();

	/**
	 * Minute-precision pattern for startTime and endTime. parse reads from the start of the
	 * string, so extra trailing text is ignored, while text that does not fit the pattern throws
	 * ParseException and the whole response lands in the catch branch.
	 */
	SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");

	/**
	 * Holds the number of the last requested page, starting at 1, despite its name; load-more
	 * increments it before the call and the callback decrements it again if that call fails.
	 */
	private int totalPage = 1;
	private int pageSize = 10;// 每页10条
	private final int REFRESH_STATE = 1;
	private final int LOAD_MORE_STATE = 2;
	/**
	 * REFRESH_STATE or LOAD_MORE_STATE, set immediately before each request and read by its
	 * callback to choose between clearing and appending.
	 */
	private int isLoadState = 1;
	/**
	 * Record total taken from recordCount; it stays 0 until the first successful response, so
	 * load-more only stops the footer before then.
	 */
	private int totalCount = 0;

	private GuidanceUtil util;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_review, container, false);
		// 指引
		util = new GuidanceUtil(getActivity());
		reviewRecyclerView = (RecyclerView) view.findViewById(R.id.reviewRecyclerView);
		reviewAdapter = new ReviewAdapter(getActivity(), myClosedClassOneWeekModels);
		LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
		linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
		reviewRecyclerView.setLayoutManager(linearLayoutManager);
		reviewRecyclerView.setNestedScrollingEnabled(false);
		reviewRecyclerView.setAdapter(reviewAdapter);
		llNoData = view.findViewById(R.id.ll_no);
		tvNo = view.findViewById(R.id.tv_no_data);
		tvRefresh = view.findViewById(R.id.tv_refresh);
		tvNo.setText(getString(R.string.no_review));

		springView = view.findViewById(R.id.review_sv);
		//增加头部
		springView.setHeader(new DefaultHeader(getActivity()));
		//增加脚部
		springView.setFooter(new DefaultFooter(getActivity()));

		setListener();

		// 首次加载页面，显示指引图
		if (Boolean.valueOf(util.isKey("Review1.9.1"))) {
			// 显示之后再设置为 false
			util.setKey("Review1.9.1", false);
			// The key is switched off before the image is shown, so the overlay appears only on a
			// display where the stored key still reads true.
			setDrawable(R.drawable.student_review);
		}

		//更新数据
		totalPage = 1;
		isLoadState = REFRESH_STATE;
		// The initial load uses the same settings as onRefresh, so the first response clears and
		// fills the list.
		getMyClosedClassOneWeek(1, pageSize);

		return view;
	}

	private void setDrawable(int drawableId) {
		// Posting defers the pop-up until the SpringView is attached and the current UI pass has
		// finished.
		springView.post(new Runnable() {
			@Override
			public void run() {
				util.setPop(R.id.review_sv, drawableId);
			}
		});
	}

	private void setListener() {
		springView.setListener(new SpringView.OnFreshListener() {
			@Override
			public void onRefresh() {
				totalPage = 1;
				isLoadState = REFRESH_STATE;
				getMyClosedClassOneWeek(totalPage, pageSize);
			}

			@Override
			public void onLoadmore() {
				// Fetches the next page only while the rows requested so far fall short of
				// totalCount. With totalCount 25 and pageSize 10, pages 2 and 3 load (10 < 25, 20
				// < 25), then 30 < 25 fails and the footer just stops.
				if (totalPage * pageSize < totalCount) {
					totalPage++;
					isLoadState = LOAD_MORE_STATE;
					getMyClosedClassOneWeek(totalPage, pageSize);
				} else {
					springView.onFinishFreshAndLoad();
				}
			}
		});

		// Gives the empty-state view the same full reload as pull-to-refresh.
		tvRefresh.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				totalPage = 1;
				isLoadState = REFRESH_STATE;
				getMyClosedClassOneWeek(totalPage, pageSize);
			}
		});
	}

	// 分页获取学生已关闭的课程
	private void getMyClosedClassOneWeek(int page, int pageSize) {
		((BaseActivity)getActivity()).showProgress(ProgressDialog.ProgressType.loading);
		// The callback reads isLoadState and totalPage when the response arrives, not when the
		// request was sent.
		MedicalClassUtil.getMyClosedClassAll(getActivity(), page, pageSize, new IWebAPIResponse() {
			@Override
			public void didComplete(Object dataObject, Exception error) {
				try {
					if (error != null) {
						if (isLoadState == LOAD_MORE_STATE) {
							// Undoes the load-more increment so that the next pull-up retries the
							// same page.
							totalPage--;
						}
						LogUtils.e("error", error.toString());
						// Connectivity is checked after the failure: with no network the
						// check-network prompt is shown, otherwise a server-busy prompt.
						if (!DataUtils.isNetConnected()) {
							PromptUtil.tipsDialog( new DialogModel(getActivity(), getString(R.string.no_net),
									getString(R.string.check_net), "好"), null);
						} else {
							PromptUtil.tipsDialog( new DialogModel(getActivity(), "服务器繁忙", "请重试", "好"), null);
						}
					} else {
						JSONObject jsonObject = (JSONObject) dataObject;
						if (jsonObject.getBoolean("success")) {

							JSONArray jsonArray = jsonObject.getJSONArray("data");
							// recordCount feeds the load-more check in onLoadmore; a missing data
							// or recordCount key throws JSONException and is handled by the catch
							// branch.
							totalCount = jsonObject.getInt("recordCount");

							ArrayList<MyClosedClassOneWeekModel> myOneWeekModels = new ArrayList<>();

							LogUtils.i("----data----", jsonArray.toString());

							// Records are parsed into a separate list first, so the shared list is
							// changed only after the whole page has parsed.
							for (int i = 0; i < jsonArray.length(); i++) {
								JSONObject closedClass = jsonArray.getJSONObject(i);

								MyClosedClassOneWeekModel model = new MyClosedClassOneWeekModel();

								model.setID(JsonUtil.getInt(closedClass, "ID"));
								model.setMedicalCaseID(JsonUtil.getInt(closedClass, "medicalCaseID"));
								model.setMedicalClassID(JsonUtil.getInt(closedClass, "medicalClassID"));
								model.setMedicalCaseAuthorID(JsonUtil.getString(closedClass, "medicalCaseAuthorID"));
								model.setMedicalClassGroupID(JsonUtil.getInt(closedClass, "medicalClassGroupID"));
								model.setTeacherEmployeeID(JsonUtil.getString(closedClass, "teacherEmployeeID"));
								// teacherName is read only when the key is present; otherwise the
								// model keeps its default value.
								if ((closedClass.has("teacherName"))) {
									model.setTeacherName(JsonUtil.getString(closedClass, "teacherName"));
								}
								// The server's biasType becomes the model type, and type becomes
								// the course type.
								model.setModelType(JsonUtil.getInt(closedClass, "biasType"));
								model.setCourseType(JsonUtil.getInt(closedClass, "type"));
								model.setMedicalCaseName(JsonUtil.getString(closedClass, "medicalCaseName"));
								model.setName(JsonUtil.getString(closedClass, "name"));

								String startTimeStr = JsonUtil.getString(closedClass, "startTime");
								Date startTime = sDateFormat.parse(startTimeStr);
								model.setStartTime(startTime);

								String endTimeStr = JsonUtil.getString(closedClass, "endTime");
								Date endTime = sDateFormat.parse(endTimeStr);
								model.setEndTime(endTime);

								myOneWeekModels.add(model);
							}
							if (isLoadState == REFRESH_STATE) {
								// Cleared only after every record parses. A network error, a
								// success=false reply or a bad record leaves the current rows in place.
								myClosedClassOneWeekModels.clear();
							}
							myClosedClassOneWeekModels.addAll(myOneWeekModels);

							// When the combined list is empty, the SpringView is hidden and the
							// no-review view is shown instead.
							boolean hasData = myClosedClassOneWeekModels != null && myClosedClassOneWeekModels.size() > 0;
							springView.setVisibility(hasData ? View.VISIBLE : View.GONE);
							llNoData.setVisibility(hasData ? View.GONE : View.VISIBLE);

							// Hands the adapter the same list and redraws all rows; a load-more
							// page of 10 after 20 rows shows 30.
							reviewAdapter.setMyClosedClassOneWeekModels(myClosedClassOneWeekModels);
							reviewAdapter.notifyDataSetChanged();

						} else {
							ApiErrorTipUtils.apiErrorTipDialog(getActivity(), jsonObject);
							if (isLoadState == LOAD_MORE_STATE) {
								totalPage--;
							}
						}
					}
				} catch (Exception e) {
					// Parse or cast failures also roll back a pending page advance, as a network
					// error does.
					if (isLoadState == LOAD_MORE_STATE) {
						totalPage--;
					}
					e.printStackTrace();
					Log.d("Exception", "Failed to handle WebAPI response: " + e.getMessage());
					PromptUtil.tipsDialog( new DialogModel(getActivity(), "服务器繁忙", "请重试", "好", "", 14,R.color.warmGrey), null);
				}
				// Runs after every outcome, so the header or footer animation ends on success, on
				// error and on exception.
				stop();
				// The fragment may be detached by the time the response arrives, and then there is
				// no activity whose progress dialog can be closed.
				if (getActivity() != null) {
					((BaseActivity)getActivity()).closeProgress();
				}
			}
		});
	}

	private void stop() {
		springView.onFinishFreshAndLoad();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Paired with onPause: the review page is reported as entered here and as left there.
		UMConstant.onEventAnalytics(getActivity(),"COURSE_REVIEW");
		UMConstant.onFragmentAnalytics("课程回顾",true);
	}

	@Override
	public void onPause() {
		super.onPause();
		UMConstant.onFragmentAnalytics("课程回顾",false);
	}
}
