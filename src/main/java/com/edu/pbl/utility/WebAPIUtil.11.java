package com.edu.pbl.utility;

import android.content.Context;
import android.util.Log;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.edu.pbl.common.Global;
import com.edu.pbl.common.PBLJSONObject;
import java.util.LinkedList;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * 功能描述：Web API访问的唯一接口
 */
public class WebAPIUtil {
	/**
	 * Every call here posts a JSON body shaped as {"action": ..., "data": {...}}. It reports
	 * through IWebAPIResponse.didComplete with exactly one of response or error set. All calls
	 * share this queue.
	 */
	private RequestQueue mRequestQueue;
	/**
	 * Static and shared by all instances. Service URLs are always built from this context, even in
	 * methods that take their own Context.
	 */
	private static Context mCtx;

	
	/**
	 * 删除个人消息
	 * 
	 * @param callback
	 */
	public void  deletePersonMessage(String logUuid, IWebAPIResponse callback) {
		// String concatenation never yields null, so url is non-null here even when getServiceUrl
		// returns null.
		String url = SeverInfoUtil.getServiceUrl(mCtx) + "/SelfOrganization";// http://***/SelfOrganization
		JSONObject params = new PBLJSONObject();
		try {
			params.put("action", "deletePersonMessage");
			JSONObject data = new JSONObject();
			data.put("logUuid", logUuid);
			params.put("data", data);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		Log.i("----url", (url == null ? "" : url.toString()));
		Log.i("----param", params.toString());
		JsonObjectRequest jsonRequest = new JsonObjectRequest(
				Request.Method.POST, url.toString(), params,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						// If didComplete itself throws, the catch calls it a second time with that
						// exception. One request can then reach the callback with a response and
						// again with an error.
						try {
							Log.i("----response", response.toString());
							callback.didComplete(response, null);
						} catch (Exception e) {
							callback.didComplete(null, e);
						}// try
						// Clears every cached entry in the shared queue, not only this request's,
						// after success and after failure alike.
						mRequestQueue.getCache().clear();
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						callback.didComplete(null, error);
						mRequestQueue.getCache().clear();
					}
				});
		// With a backoff multiplier of 1, Volley doubles the timeout on each retry, so a timeout
		// of T becomes 2T and then 4T. Every retry resends the same POST body, so the server may
		// receive an action such as applyJoin more than once.
		jsonRequest.setRetryPolicy(new DefaultRetryPolicy(
				Global.POST_DATA_TIMEOUT_MS_DEFAULT,
				Global.MAX_RETRIES_DEFAULT, 1f));
		mRequestQueue.add(jsonRequest);
	}


	/**
	 * 通过上传的组织UUID得到列表
	 * 
	 * @param callback
	 */
	public void  getOrganizationImageInfo(LinkedList<String> list,
			IWebAPIResponse callback) {
		String url = SeverInfoUtil.getServiceUrl(mCtx) + "/SelfOrganization";// http://***/SelfOrganization
		JSONObject params = new PBLJSONObject();
		try {
			params.put("action", "getOrganizationImageInfo");

			JSONObject data = new JSONObject();
			// Joins the UUIDs with ", ", so ["a", "b", "c"] becomes "a, b, c" and one element
			// gives "a". An empty list sends "" and a null list throws before any request is
			// queued. The server gets one string, not a JSON array.
			String authorOfs = "";
			for (int i = 0; i < list.size(); i++) {
				// Only the last element is written without the trailing separator.
				if (i+1 == list.size()) {
					authorOfs += list.get(i);
				}else{
					authorOfs += list.get(i) + ", ";
				}
				
			}

			data.put("orgTopUuids", authorOfs);
			params.put("data", data);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		Log.i("----url", (url != null ? url.toString() : ""));
		Log.i("----param", params.toString());
		JsonObjectRequest jsonRequest = new JsonObjectRequest(
				Request.Method.POST, url.toString(), params,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						try {
							Log.i("----response", response.toString());
							callback.didComplete(response, null);
						} catch (Exception e) {
							callback.didComplete(null, e);
						}// try
						mRequestQueue.getCache().clear();
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						callback.didComplete(null, error);
						mRequestQueue.getCache().clear();
					}
				});
		jsonRequest.setRetryPolicy(new DefaultRetryPolicy(
				Global.POST_DATA_TIMEOUT_MS_DEFAULT,
				Global.MAX_RETRIES_DEFAULT, 1f));
		mRequestQueue.add(jsonRequest);
	}

	

	/**
	 * 获取能力曲线
	 * 
	 * @param callback
	 */
	public void  getEvaluationAbilityLine(String administrativeUUID,
			IWebAPIResponse callback) {
		String url = SeverInfoUtil.getServiceUrl(mCtx)
				+ "/EvaluationTeacherStudent";// http://***/EvaluationTeacherStudent
		JSONObject params = new PBLJSONObject();
		try {
			params.put("action", "queryEvaluationAbilityLine");
			JSONObject data = new JSONObject();
			// The parameter is sent under the key employeeID.
			data.put("employeeID", administrativeUUID);
			params.put("data", data);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		JsonObjectRequest jsonRequest = new JsonObjectRequest(
				Request.Method.POST, url.toString(), params,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						try {
							Log.i("----response", response.toString());
							callback.didComplete(response, null);
						} catch (Exception e) {
							callback.didComplete(null, e);
						}// try
						mRequestQueue.getCache().clear();
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						callback.didComplete(null, error);
						mRequestQueue.getCache().clear();
					}
				});
		jsonRequest.setRetryPolicy(new DefaultRetryPolicy(
				Global.POST_DATA_TIMEOUT_MS_DEFAULT,
				Global.MAX_RETRIES_DEFAULT, 1f));
		mRequestQueue.add(jsonRequest);
	}


	/**
	 * 查询所有的公开课
	 * 
	 * @param callback
	 */
	public void  queryAllPublishClass(String name, IWebAPIResponse callback) {
		String url = SeverInfoUtil.getServiceUrl(mCtx) + "/PublicClass";
		JSONObject params = new PBLJSONObject();
		try {
			params.put("action", "queryAllPublishClass");
			JSONObject data = new JSONObject();
			// employeeID comes from SharedPreferencesUtils, not from the caller.
			data.put("employeeID", SharedPreferencesUtils.getEmployeeId());
			// org.json removes a key whose value is null, so a null name sends no name field at
			// all.
			data.put("name", name);
			params.put("data", data);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		Log.i("----url", (url == null ? "" : url.toString()));
		Log.i("----param", params.toString());
		JsonObjectRequest jsonRequest = new JsonObjectRequest(
				Request.Method.POST, url.toString(), params,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						try {
							Log.i("----response", response.toString());
							callback.didComplete(response, null);
						} catch (Exception e) {
							callback.didComplete(null, e);
						}
						mRequestQueue.getCache().clear();
					}// END onResponse
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						callback.didComplete(null, error);
						mRequestQueue.getCache().clear();
					}
				});
		jsonRequest.setRetryPolicy(new DefaultRetryPolicy(
				Global.POST_DATA_TIMEOUT_MS_DEFAULT,
				Global.MAX_RETRIES_DEFAULT, 1f));

		mRequestQueue.add(jsonRequest);
	}

	/**
	 * 查询我参与的公开课
	 * 
	 * @param callback
	 */
	public void  queryMyJoinClass(String name, IWebAPIResponse callback) {
		String url = SeverInfoUtil.getServiceUrl(mCtx) + "/PublicClass";
		JSONObject params = new PBLJSONObject();
		try {
			params.put("action", "queryMyJoinClass");
			JSONObject data = new JSONObject();
			data.put("employeeID", SharedPreferencesUtils.getEmployeeId());
			data.put("name", name);
			params.put("data", data);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		Log.i("----url", (url == null ? "" : url.toString()));
		Log.i("----param", params.toString());
		JsonObjectRequest jsonRequest = new JsonObjectRequest(
				Request.Method.POST, url.toString(), params,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						try {
							Log.i("----response", response.toString());
							callback.didComplete(response, null);
						} catch (Exception e) {
							callback.didComplete(null, e);
						}
						mRequestQueue.getCache().clear();
					}// END onResponse
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						callback.didComplete(null, error);
						mRequestQueue.getCache().clear();
					}
				});
		jsonRequest.setRetryPolicy(new DefaultRetryPolicy(
				Global.POST_DATA_TIMEOUT_MS_DEFAULT,
				Global.MAX_RETRIES_DEFAULT, 1f));
		mRequestQueue.add(jsonRequest);

	}

	/**
	 * 查询我报名的公开课
	 * 
	 * @param callback
	 */
	public void  queryMyApplyClass(String name, IWebAPIResponse callback) {
		String url = SeverInfoUtil.getServiceUrl(mCtx) + "/PublicClass";
		JSONObject params = new PBLJSONObject();
		try {
			params.put("action", "queryMyApplyClass");
			JSONObject data = new JSONObject();
			data.put("employeeID", SharedPreferencesUtils.getEmployeeId());
			data.put("name", name);
			params.put("data", data);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		Log.i("----url", (url == null ? "" : url.toString()));
		Log.i("----param", params.toString());
		JsonObjectRequest jsonRequest = new JsonObjectRequest(
				Request.Method.POST, url.toString(), params,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						try {
							Log.i("----response", response.toString());
							callback.didComplete(response, null);
						} catch (Exception e) {
							callback.didComplete(null, e);
						}
						mRequestQueue.getCache().clear();
					}// END onResponse
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						callback.didComplete(null, error);
						mRequestQueue.getCache().clear();
					}
				});
		jsonRequest.setRetryPolicy(new DefaultRetryPolicy(
				Global.POST_DATA_TIMEOUT_MS_DEFAULT,
				Global.MAX_RETRIES_DEFAULT, 1f));
		mRequestQueue.add(jsonRequest);

	}

	/**
	 * 报名参加公开课
	 * 
	 * @param callback
	 */
	public void  applyJoin(String classid, IWebAPIResponse callback) {
		String url = SeverInfoUtil.getServiceUrl(mCtx) + "/PublicClass";
		JSONObject params = new PBLJSONObject();
		try {
			params.put("action", "applyJoin");
			JSONObject data = new JSONObject();
			data.put("ID", classid);
			// The stored employee ID and role of the current user go along with the class ID.
			data.put("employeeID", SharedPreferencesUtils.getEmployeeId());
			data.put("role", SharedPreferencesUtils.getRole());
			params.put("data", data);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		Log.i("----url", (url == null ? "" : url.toString()));
		Log.i("----param", params.toString());
		JsonObjectRequest jsonRequest = new JsonObjectRequest(
				Request.Method.POST, url.toString(), params,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						try {
							Log.i("----response", response.toString());
							callback.didComplete(response, null);
						} catch (Exception e) {
							callback.didComplete(null, e);
						}// try
						mRequestQueue.getCache().clear();
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						callback.didComplete(null, error);
						mRequestQueue.getCache().clear();
					}
				});
		jsonRequest.setRetryPolicy(new DefaultRetryPolicy(
				Global.POST_DATA_TIMEOUT_MS_DEFAULT,
				Global.MAX_RETRIES_DEFAULT, 1f));
		mRequestQueue.add(jsonRequest);
	}

	/**
	 * 对公开课执行open操作
	 * 
	 * @param callback
	 */
	public void  applyJoinEnd(String classid, IWebAPIResponse callback) {
		String url = SeverInfoUtil.getServiceUrl(mCtx) + "/PublicClass";
		JSONObject params = new PBLJSONObject();
		try {
			// The action sent is "open", with the same body fields as applyJoin.
			params.put("action", "open");
			JSONObject data = new JSONObject();
			data.put("ID", classid);
			data.put("employeeID", SharedPreferencesUtils.getEmployeeId());
			data.put("role", SharedPreferencesUtils.getRole());
			params.put("data", data);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		Log.i("----url", (url == null ? "" : url.toString()));
		Log.i("----param", params.toString());
		JsonObjectRequest jsonRequest = new JsonObjectRequest(
				Request.Method.POST, url.toString(), params,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						try {
							Log.i("----response", response.toString());
							callback.didComplete(response, null);
						} catch (Exception e) {
							callback.didComplete(null, e);
						}// try
						mRequestQueue.getCache().clear();
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						callback.didComplete(null, error);
						mRequestQueue.getCache().clear();
					}
				});
		jsonRequest.setRetryPolicy(new DefaultRetryPolicy(
				Global.POST_DATA_TIMEOUT_MS_DEFAULT,
				Global.MAX_RETRIES_DEFAULT, 1f));
		mRequestQueue.add(jsonRequest);
	}
	/**
	 * 结束一个课程直播
	 * 
	 * @param callback
	 */
	public void  courseClose(String classid, IWebAPIResponse callback) {
		String url = SeverInfoUtil.getServiceUrl(mCtx) + "/PublicClass";
		JSONObject params = new PBLJSONObject();
		try {
			// Same body as applyJoinEnd; only the action differs ("close").
			params.put("action", "close");
			JSONObject data = new JSONObject();
			data.put("ID", classid);
			data.put("employeeID", SharedPreferencesUtils.getEmployeeId());
			data.put("role", SharedPreferencesUtils.getRole());
			params.put("data", data);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		Log.i("----url", (url == null ? "" : url.toString()));
		Log.i("----param", params.toString());
		JsonObjectRequest jsonRequest = new JsonObjectRequest(
				Request.Method.POST, url.toString(), params,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						try {
							Log.i("----response", response.toString());
							callback.didComplete(response, null);
						} catch (Exception e) {
							callback.didComplete(null, e);
						}// try
						mRequestQueue.getCache().clear();
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						callback.didComplete(null, error);
						mRequestQueue.getCache().clear();
					}
				});
		jsonRequest.setRetryPolicy(new DefaultRetryPolicy(
				Global.POST_DATA_TIMEOUT_MS_DEFAULT,
				Global.MAX_RETRIES_DEFAULT, 1f));
		mRequestQueue.add(jsonRequest);
	}


	/**
	 * 获取公开课的详情数据
	 * 
	 * @param callback
	 */
	public void  queryPublicNoticeDetail(String administrativeUuid,
			IWebAPIResponse callback) {
		String url = SeverInfoUtil.getServiceUrl(mCtx) + "/PublicClass";
		JSONObject params = new PBLJSONObject();
		try {
			params.put("action", "queryPublicNoticeDetail");
			JSONObject data = new JSONObject();
			// The parameter is sent under the key publicClassID.
			data.put("publicClassID", administrativeUuid);
			data.put("employeeID", SharedPreferencesUtils.getEmployeeId());

			params.put("data", data);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		Log.i("----url", (url == null ? "" : url.toString()));
		Log.i("----param", params.toString());
		JsonObjectRequest jsonRequest = new JsonObjectRequest(
				Request.Method.POST, url.toString(), params,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						try {
							Log.i("----response", response.toString());
							callback.didComplete(response, null);
						} catch (Exception e) {
							callback.didComplete(null, e);
						}// try
						mRequestQueue.getCache().clear();
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						callback.didComplete(null, error);
						mRequestQueue.getCache().clear();
					}
				});
		jsonRequest.setRetryPolicy(new DefaultRetryPolicy(
				Global.POST_DATA_TIMEOUT_MS_DEFAULT,
				Global.MAX_RETRIES_DEFAULT, 1f));
		mRequestQueue.add(jsonRequest);
	}

	/*
	 * 获取Sever的信息
	 * 
	 * 
	 * @param callback
	 */
	public void  getSeverInfo(IWebAPIResponse callback) {
		JSONObject params = new PBLJSONObject();
		try {
			params.put("action", "getServerInfo");
			JSONObject data = new JSONObject();
			data.put("device", "mobile_android");
			// Device and version are sent as constant strings, not read from the installed
			// package.
			data.put("version", "2.2");
			params.put("data", data);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		// Fixed URL, not built through SeverInfoUtil, so this call does not depend on the stored
		// service URL.
		String url = "https://pbl.example/pbl/ServerSetting";
		Log.i("----url", url);
		Log.i("----param", params.toString());
		JsonObjectRequest jsonRequest = new JsonObjectRequest(
				Request.Method.POST, url, params,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						try {
							Log.i("----response", response.toString());
							callback.didComplete(response, null);
						} catch (Exception e) {
							callback.didComplete(null, e);
						}// try
						mRequestQueue.getCache().clear();
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						callback.didComplete(null, error);
						mRequestQueue.getCache().clear();
					}
				});
		jsonRequest.setRetryPolicy(new DefaultRetryPolicy(
				Global.POST_DATA_TIMEOUT_MS_DEFAULT,
				Global.MAX_RETRIES_DEFAULT, 1f));
		mRequestQueue.add(jsonRequest);
	}

	/*
	 * 获取App使用信息
	 * 
	 * 
	 * @param callback
	 */
	public void  getAppUsageList(Context context, IWebAPIResponse callback) {
		String url = SeverInfoUtil.getServiceUrl(mCtx) + "/AppUsage";
		JSONObject params = new PBLJSONObject();
		JSONObject data = new JSONObject();
		// The role comes from the package of the given context: com.edu.pblteacher sends role 1
		// and any other package sends role 2.
		String con = context.getPackageName();
		try {
			params.put("action", "getUsage");
			if (con.equals("com.edu.pblteacher")) {
				data.put("role", 1);
			} else {
				data.put("role", 2);
			}
			params.put("data", data);
			// Logs only the data part, and at error level.
			LogUtils.e("params", data.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		JsonObjectRequest jsonRequest = new JsonObjectRequest(
				Request.Method.POST, url.toString(), params,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						try {
							LogUtils.i("----response", response.toString());
							callback.didComplete(response, null);
						} catch (Exception e) {
							callback.didComplete(null, e);
						}// try
						mRequestQueue.getCache().clear();
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						callback.didComplete(null, error);
						mRequestQueue.getCache().clear();
					}
				});
		jsonRequest.setRetryPolicy(new DefaultRetryPolicy(
				Global.POST_DATA_TIMEOUT_MS_DEFAULT,
				Global.MAX_RETRIES_DEFAULT, 1f));
		mRequestQueue.add(jsonRequest);
	}

	/* 获取报名列表 */
	public void getOrgAndApplyiedStudents(Context context, String classid,
			IWebAPIResponse callback) {
		String url = SeverInfoUtil.getServiceUrl(mCtx) + "/User";
		JSONObject params = new PBLJSONObject();
		JSONObject data = new JSONObject();
		try {
			params.put("action", "queryImageUrlByPublicClassID");
			data.put("publicClassID", classid);
			// The organization comes from SharedPreferencesUtils, not from the caller.
			data.put("organizationUUID",
					SharedPreferencesUtils.getOrganizationUuid());
			params.put("data", data);

		} catch (JSONException e) {
			e.printStackTrace();
		}
		JsonObjectRequest jsonRequest = new JsonObjectRequest(
				Request.Method.POST, url.toString(), params,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						try {
							Log.i("-------reponse", response.toString());
							callback.didComplete(response, null);
						} catch (Exception e) {
							callback.didComplete(null, e);
						}// try
						mRequestQueue.getCache().clear();
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						callback.didComplete(null, error);
						mRequestQueue.getCache().clear();
					}
				});
		jsonRequest.setRetryPolicy(new DefaultRetryPolicy(
				Global.POST_DATA_TIMEOUT_MS_DEFAULT,
				Global.MAX_RETRIES_DEFAULT, 1f));
		mRequestQueue.add(jsonRequest);
	}

	/**
	 * 
	 * @param context
	 * @param role
	 * @param keyword
	 * @param callback
	 */

	public void getOrgStudentsByKeyword(Context context, String role,
			String keyword, IWebAPIResponse callback) {
		// Paging flag "1", page 1 and size 999999 ask for a single page big enough to hold every
		// match. No public class filter is sent.
		getOrgStudentsByKeyword(context, null, role, keyword, "1", 1, 999999,
				callback);
	}

	/**
	 * 
	 * @param context
	 * @param role
	 * @param keyword
	 * @param callback
	 */
	public void getOrgStudentsByKeyword(Context context, String role,
			String keyword, String pagingFlag, int pageNum, int pageSize,
			IWebAPIResponse callback) {
		// Passes null for publicClassId, so the publicClassID key is left out of the body.
		getOrgStudentsByKeyword(context, null, role, keyword, pagingFlag,
				pageNum, pageSize, callback);
	}

	/**
	 * 
	 * @param context
	 * @param publicClassId
	 * @param role
	 * @param keyword
	 * @param callback
	 */
	public void getOrgStudentsByKeyword(Context context, String publicClassId,
			String role, String keyword, String pagingFlag, int pageNum,
			int pageSize, IWebAPIResponse callback) {
		String url = SeverInfoUtil.getServiceUrl(mCtx) + "/User";
		JSONObject params = new PBLJSONObject();
		JSONObject data = new JSONObject();
		try {
			params.put("action", "queryByKeyword");
			data.put("role", role);
			data.put("organizationUUID",
					SharedPreferencesUtils.getOrganizationUuid());
			data.put("keyword", keyword);
			data.put("pagingFlag", pagingFlag);
			// pageNum and pageSize go out as JSON numbers, while pagingFlag stays a string.
			data.put("pageNum", pageNum);
			data.put("pageSize", pageSize);
			// publicClassID goes out only when a class ID is given. A null role or keyword is
			// dropped by org.json rather than sent as null.
			if (publicClassId != null)
				data.put("publicClassID", publicClassId);
			params.put("data", data);

		} catch (JSONException e) {
			e.printStackTrace();
		}
		JsonObjectRequest jsonRequest = new JsonObjectRequest(
				Request.Method.POST, url.toString(), params,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						try {
							Log.i("-------reponse", response.toString());
							callback.didComplete(response, null);
						} catch (Exception e) {
							callback.didComplete(null, e);
						}// try
						mRequestQueue.getCache().clear();
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						callback.didComplete(null, error);
						mRequestQueue.getCache().clear();
					}
				});
		jsonRequest.setRetryPolicy(new DefaultRetryPolicy(
				Global.POST_DATA_TIMEOUT_MS_DEFAULT,
				Global.MAX_RETRIES_DEFAULT, 1f));
		mRequestQueue.add(jsonRequest);
	}


}
