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
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Each method POSTs a JSON body of the form {"action": ..., "data": {...}} to a path under the
 * service URL, then reports back through IWebAPIResponse.didComplete as (response, null) on
 * success or (null, error) on failure.
 */
public class WebAPIUtil {
	/**
	 * All requests from this instance go through this one queue, whose cache each response handler
	 * clears.
	 */
	private RequestQueue mRequestQueue;
	/**
	 * Static, so it is shared by all instances. Every request's base URL is read through it.
	 */
	private static Context mCtx;
	
	/**
	 * 通过ID查询公开课
	 */
	public void publicClassQeuryById(Context ctx, String ID,String userType,
			final IWebAPIResponse callback) {
		StringBuilder urlSb = new StringBuilder();
		urlSb.append(SeverInfoUtil.getServiceUrl(mCtx)).append("/PublicClass");
		String url = urlSb.toString();
		// 请求参数
		JSONObject params = new PBLJSONObject();
		JSONObject data = new JSONObject();
		try {
			params.put("action", "queryByID");
			// A null ID makes org.json drop the key, so the body then carries an empty data
			// object.
			data.put("ID", ID);
			params.put("data", data);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// 请求
		JsonObjectRequest jsObjRequest = new JsonObjectRequest(
				Request.Method.POST, url.toString(), params,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						// If didComplete throws while handling the response, it is called a second
						// time with (null, e). A callback can therefore see both a result and an
						// error for one request, and should not assume it runs once.
						try {
							Log.i("-------reponse", response.toString());
							callback.didComplete(response, null);
						} catch (Exception e) {
							callback.didComplete(null, e);
						}
						// This clears every entry in the shared queue's cache, not just this
						// request's. It runs after the callback on both the success and error
						// paths, so other pending requests lose their cached responses too.
						mRequestQueue.getCache().clear();
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						callback.didComplete(null, error);
						mRequestQueue.getCache().clear();
					}
				});
		// With Volley's DefaultRetryPolicy each retry adds timeout * multiplier to the current
		// timeout, so 1.0f doubles the wait on every attempt. For example, a 2500 ms start gives
		// 2500, 5000, then 10000 ms.
		jsObjRequest.setRetryPolicy(new DefaultRetryPolicy(
				Global.POST_DATA_TIMEOUT_MS_DEFAULT,
				Global.MAX_RETRIES_DEFAULT, 1.0f));
		mRequestQueue.add(jsObjRequest);
	}

	/**
	 * 新增课程
	 */
	
	public void addCourse(Context ctx, String action, JSONObject data,final IWebAPIResponse callback) {
		StringBuilder urlSb = new StringBuilder();
		urlSb.append(SeverInfoUtil.getServiceUrl(mCtx)).append("/MedicalClass");
		String url = urlSb.toString();
		// 请求参数
		JSONObject params = new PBLJSONObject();
		try {
			params.put("action", action);
			// The caller chooses both the action and the data payload; data is placed under "data"
			// unchanged. A null data drops the "data" key.
			params.put("data", data);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// 请求
		JsonObjectRequest jsObjRequest = new JsonObjectRequest(
				Request.Method.POST, url.toString(), params,
				new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject response) {
						try {
							Log.i("-------reponse", response.toString());
							callback.didComplete(response, null);
						} catch (Exception e) {
							callback.didComplete(null, e);
						}
						mRequestQueue.getCache().clear();
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						callback.didComplete(null, error);
						mRequestQueue.getCache().clear();
					}
				});
		jsObjRequest.setRetryPolicy(new DefaultRetryPolicy(
				Global.POST_DATA_TIMEOUT_MS_DEFAULT,
				Global.MAX_RETRIES_DEFAULT, 1.0f));
		mRequestQueue.add(jsObjRequest);
	}
	
	
	/**
	 * 修改课程信息
	 */
	
	public void updateCourse(Context ctx, JSONObject data,final IWebAPIResponse callback) {
		StringBuilder urlSb = new StringBuilder();
		urlSb.append(SeverInfoUtil.getServiceUrl(mCtx)).append("/MedicalClass");
		String url = urlSb.toString();
		// 请求参数
		JSONObject params = new PBLJSONObject();
		try {
			// Uses the same path as addCourse, but the action is fixed here rather than supplied
			// by the caller.
			params.put("action", "updateMedicalClass");
			params.put("data", data);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// 请求
		JsonObjectRequest jsObjRequest = new JsonObjectRequest(
				Request.Method.POST, url.toString(), params,
				new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject response) {
						try {
							Log.i("-------reponse", response.toString());
							callback.didComplete(response, null);
						} catch (Exception e) {
							callback.didComplete(null, e);
						}
						mRequestQueue.getCache().clear();
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						callback.didComplete(null, error);
						mRequestQueue.getCache().clear();
					}
				});
		jsObjRequest.setRetryPolicy(new DefaultRetryPolicy(
				Global.POST_DATA_TIMEOUT_MS_DEFAULT,
				Global.MAX_RETRIES_DEFAULT, 1.0f));
		mRequestQueue.add(jsObjRequest);
	}
	
	
	
	
	/**
	 * 通过ID查询课程详情
	 */
	public void queryCourseDetails(String ID,final IWebAPIResponse callback) {
		StringBuilder urlSb = new StringBuilder();
		urlSb.append(SeverInfoUtil.getServiceUrl(mCtx)).append("/MedicalClass");
		String url = urlSb.toString();
		// 请求参数
		JSONObject params = new PBLJSONObject();
		JSONObject data = new JSONObject();
		try {
			// This is the same action name as publicClassQeuryById, but on the MedicalClass path,
			// so the path alone selects which kind of record is looked up.
			params.put("action", "queryByID");
			data.put("ID", ID);
			params.put("data", data);
			LogUtils.e("params", data.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		// 请求
		JsonObjectRequest jsObjRequest = new JsonObjectRequest(
				Request.Method.POST, url.toString(), params,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						try {
							Log.i("-------reponse", response.toString());
							callback.didComplete(response, null);
						} catch (Exception e) {
							callback.didComplete(null, e);
						}
						mRequestQueue.getCache().clear();
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						callback.didComplete(null, error);
						mRequestQueue.getCache().clear();
					}
				});
		jsObjRequest.setRetryPolicy(new DefaultRetryPolicy(
				Global.POST_DATA_TIMEOUT_MS_DEFAULT,
				Global.MAX_RETRIES_DEFAULT, 1.0f));
		mRequestQueue.add(jsObjRequest);
	}
	
	
	/*
	 * 教师查询所负责的教学班里所有小组的环节学生评价 
	 */
	
	public void queryMyGroupStudentEvaluation(int medicalClassGroupID,int medicalClassID,String employeeID,final IWebAPIResponse callback) {
		StringBuilder urlSb = new StringBuilder();
		urlSb.append(SeverInfoUtil.getServiceUrl(mCtx)).append("/EvaluationStudentTeacher");
		String url = urlSb.toString();
		// 请求参数
		JSONObject params = new PBLJSONObject();
		JSONObject data = new JSONObject();
		try {
			params.put("action", "queryMyGroupStudentEvaluation");
			// The two class IDs go out as JSON numbers and employeeID as a JSON string. A null
			// employeeID removes that key.
			data.put("medicalClassID", medicalClassID);
			data.put("medicalClassGroupID", medicalClassGroupID);
			data.put("employeeID", employeeID);
			params.put("data", data);
			LogUtils.e("params", data.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// 请求
		JsonObjectRequest jsObjRequest = new JsonObjectRequest(
				Request.Method.POST, url.toString(), params,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						try {
							LogUtils.i("----response", response.toString());
							callback.didComplete(response, null);
						} catch (Exception e) {
							callback.didComplete(null, e);
						}
						mRequestQueue.getCache().clear();
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						callback.didComplete(null, error);
						mRequestQueue.getCache().clear();
					}
				});
		jsObjRequest.setRetryPolicy(new DefaultRetryPolicy(
				Global.POST_DATA_TIMEOUT_MS_DEFAULT,
				Global.MAX_RETRIES_DEFAULT, 1.0f));
		mRequestQueue.add(jsObjRequest);
	}
	
	
	/**
	 * 删除课程
	 * @param ctx
	 * @param ID
	 * @param callback
	 * @return void
	 */
	
	public void deleteById(Context ctx, String ID,
			final IWebAPIResponse callback) {
		StringBuilder urlSb = new StringBuilder();
		urlSb.append(SeverInfoUtil.getServiceUrl(mCtx)).append("/MedicalClass");
		String url = urlSb.toString();
		// 请求参数
		JSONObject params = new PBLJSONObject();
		JSONObject data = new JSONObject();
		try {
			// The ID is sent as a JSON string, matching the query methods that also take ID as a
			// String.
			params.put("action", "deleteByID");
			data.put("ID", ID);
			
			params.put("data", data);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// 请求
		JsonObjectRequest jsObjRequest = new JsonObjectRequest(
				Request.Method.POST, url.toString(), params,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						try {
							Log.i("-------reponse", response.toString());
							callback.didComplete(response, null);
						} catch (Exception e) {
							callback.didComplete(null, e);
						}
						mRequestQueue.getCache().clear();
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						callback.didComplete(null, error);
						mRequestQueue.getCache().clear();
					}
				});
		jsObjRequest.setRetryPolicy(new DefaultRetryPolicy(
				Global.POST_DATA_TIMEOUT_MS_DEFAULT,
				Global.MAX_RETRIES_DEFAULT, 1.0f));
		mRequestQueue.add(jsObjRequest);
	}
	
	
	
	
	public void queryMedicalCaseList(String name,Context ctx,final IWebAPIResponse callback) {
		StringBuilder urlSb = new StringBuilder();
		urlSb.append(SeverInfoUtil.getServiceUrl(mCtx)).append("/MedicalCase");
		String url = urlSb.toString();
		// 请求参数
		JSONObject params = new PBLJSONObject();
		JSONObject data = new JSONObject();
		try {
			params.put("action", "queryName");
			// The organization comes from stored preferences, not from a parameter. A null name
			// removes likeNameWhere, so the filter is then sent without a name pattern.
			data.put("organizationUUIDWhere", SharedPreferencesUtils.getOrganizationUuid());
			data.put("likeNameWhere", name);
			
			params.put("data", data);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// 请求
		JsonObjectRequest jsObjRequest = new JsonObjectRequest(
				Request.Method.POST, url.toString(), params,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						try {
							Log.i("-------reponse", response.toString());
							callback.didComplete(response, null);
						} catch (Exception e) {
							callback.didComplete(null, e);
						}
						mRequestQueue.getCache().clear();
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						callback.didComplete(null, error);
						mRequestQueue.getCache().clear();
					}
				});
		jsObjRequest.setRetryPolicy(new DefaultRetryPolicy(
				Global.POST_DATA_TIMEOUT_MS_DEFAULT,
				Global.MAX_RETRIES_DEFAULT, 1.0f));
		mRequestQueue.add(jsObjRequest);
	}

	
	public void queryMyStudentEvaluation(int medicalClassGroupID,int medicalClassID,String employeeID,Context ctx,
			final IWebAPIResponse callback) {
		StringBuilder urlSb = new StringBuilder();
		// The body and action match queryMyGroupStudentEvaluation; only the path differs
		// (EvaluationStudent here, EvaluationStudentTeacher there).
		urlSb.append(SeverInfoUtil.getServiceUrl(mCtx)).append("/EvaluationStudent");
		String url = urlSb.toString();
		// 请求参数
		JSONObject params = new PBLJSONObject();
		JSONObject data = new JSONObject();
		try {
			params.put("action", "queryMyGroupStudentEvaluation");
			data.put("medicalClassID", medicalClassID);
			data.put("medicalClassGroupID", medicalClassGroupID);
			data.put("employeeID", employeeID);
			params.put("data", data);
			LogUtils.e("params", data.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// 请求
		JsonObjectRequest jsObjRequest = new JsonObjectRequest(
				Request.Method.POST, url.toString(), params,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						try {
							LogUtils.i("----response", response.toString());
							callback.didComplete(response, null);
						} catch (Exception e) {
							callback.didComplete(null, e);
						}
						mRequestQueue.getCache().clear();
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						callback.didComplete(null, error);
						mRequestQueue.getCache().clear();
					}
				});
		jsObjRequest.setRetryPolicy(new DefaultRetryPolicy(
				Global.POST_DATA_TIMEOUT_MS_DEFAULT,
				Global.MAX_RETRIES_DEFAULT, 1.0f));
		mRequestQueue.add(jsObjRequest);
	}



	public void queryEvaluationNote(int medicalClassGroupID,int medicalClassID,String studentEmployeeID,Context ctx,
			final IWebAPIResponse callback) {
		StringBuilder urlSb = new StringBuilder();
		urlSb.append(SeverInfoUtil.getServiceUrl(mCtx)).append("/ProcessNote");
		String url = urlSb.toString();
		// 请求参数
		JSONObject params = new PBLJSONObject();
		JSONObject data = new JSONObject();
		try {
			params.put("action", "queryProcessNote");
			data.put("medicalClassID", medicalClassID);
			data.put("medicalClassGroupID", medicalClassGroupID);
			data.put("studentEmployeeID", studentEmployeeID);
			// The teacher ID is taken from stored preferences, so the query is always scoped to
			// the signed-in employee. Only the student is a parameter.
			data.put("teacherEmployeeID", SharedPreferencesUtils.getEmployeeId());
			params.put("data", data);
			LogUtils.e("params", data.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// 请求
		JsonObjectRequest jsObjRequest = new JsonObjectRequest(
				Request.Method.POST, url.toString(), params,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						try {
							LogUtils.i("----response", response.toString());
							callback.didComplete(response, null);
						} catch (Exception e) {
							callback.didComplete(null, e);
						}
						mRequestQueue.getCache().clear();
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						callback.didComplete(null, error);
						mRequestQueue.getCache().clear();
					}
				});
		jsObjRequest.setRetryPolicy(new DefaultRetryPolicy(
				Global.POST_DATA_TIMEOUT_MS_DEFAULT,
				Global.MAX_RETRIES_DEFAULT, 1.0f));
		mRequestQueue.add(jsObjRequest);
	}
	
	
	
	public void saveEvaluationNote(String id,String note,Context ctx,
			final IWebAPIResponse callback) {
		StringBuilder urlSb = new StringBuilder();
		urlSb.append(SeverInfoUtil.getServiceUrl(mCtx)).append("/ProcessNote");
		String url = urlSb.toString();
		// 请求参数
		JSONObject params = new PBLJSONObject();
		JSONObject data = new JSONObject();
		try {
			params.put("action", "setProcessNote");
			// This ID identifies the note record to overwrite, which is separate from the class,
			// group and employee keys used to query notes.
			data.put("ID", id);
			data.put("processNote", note);
			params.put("data", data);
			LogUtils.e("params", data.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// 请求
		JsonObjectRequest jsObjRequest = new JsonObjectRequest(
				Request.Method.POST, url.toString(), params,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						try {
							LogUtils.i("----response", response.toString());
							callback.didComplete(response, null);
						} catch (Exception e) {
							callback.didComplete(null, e);
						}
						mRequestQueue.getCache().clear();
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						callback.didComplete(null, error);
						mRequestQueue.getCache().clear();
					}
				});
		jsObjRequest.setRetryPolicy(new DefaultRetryPolicy(
				Global.POST_DATA_TIMEOUT_MS_DEFAULT,
				Global.MAX_RETRIES_DEFAULT, 1.0f));
		mRequestQueue.add(jsObjRequest);
	}
	
	
	
	public void queryTeacher(Context ctx,String role,final IWebAPIResponse callback) {
		StringBuilder urlSb = new StringBuilder();
		urlSb.append(SeverInfoUtil.getServiceUrl(mCtx)).append("/User");
		String url = urlSb.toString();
		// 请求参数
		JSONObject params = new PBLJSONObject();
		JSONObject data = new JSONObject();
		try {
			params.put("action", "queryByKeyword");
			// Only organization and role filter this query. Despite the method name, the role
			// string decides which users come back.
			data.put("organizationUUID", SharedPreferencesUtils.
					getOrganizationUuid());
			data.put("role", role);
			
			
			params.put("data", data);
			LogUtils.e("params", data.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// 请求
		JsonObjectRequest jsObjRequest = new JsonObjectRequest(
				Request.Method.POST, url.toString(), params,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						try {
							LogUtils.i("----response", response.toString());
							callback.didComplete(response, null);
						} catch (Exception e) {
							callback.didComplete(null, e);
						}
						mRequestQueue.getCache().clear();
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						callback.didComplete(null, error);
						mRequestQueue.getCache().clear();
					}
				});
		jsObjRequest.setRetryPolicy(new DefaultRetryPolicy(
				Global.POST_DATA_TIMEOUT_MS_DEFAULT,
				Global.MAX_RETRIES_DEFAULT, 1.0f));
		mRequestQueue.add(jsObjRequest);
	}
	
	
	
	
	
	/**
	 * 公开课首页搜索
	 */
	public void queryAllOpenClass(Context ctx,final IWebAPIResponse callback) {
		StringBuilder urlSb = new StringBuilder();
		urlSb.append(SeverInfoUtil.getServiceUrl(mCtx)).append("/PublicClass");
		String url = urlSb.toString();
		// 请求参数
		JSONObject params = new PBLJSONObject();
		JSONObject data = new JSONObject();
		try {
			params.put("action", "queryAllOpenClass");
			// Each stored value is sent twice, under a plain key and a matching "Where" key, and
			// both keys always carry the same value.
			data.put("organizationUUIDWhere", SharedPreferencesUtils.
					getOrganizationUuid());
			data.put("employeeID", SharedPreferencesUtils.
					getEmployeeId());
			data.put("employeeIDWhere", SharedPreferencesUtils.getEmployeeId());
			
			data.put("role", SharedPreferencesUtils.getRole());
			data.put("roleWhere", SharedPreferencesUtils.getRole());
			
			params.put("data", data);
			LogUtils.e("params", data.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// 请求
		JsonObjectRequest jsObjRequest = new JsonObjectRequest(
				Request.Method.POST, url.toString(), params,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						try {
							LogUtils.i("----response", response.toString());
							callback.didComplete(response, null);
						} catch (Exception e) {
							callback.didComplete(null, e);
						}
						mRequestQueue.getCache().clear();
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						callback.didComplete(null, error);
						mRequestQueue.getCache().clear();
					}
				});
		jsObjRequest.setRetryPolicy(new DefaultRetryPolicy(
				Global.POST_DATA_TIMEOUT_MS_DEFAULT,
				Global.MAX_RETRIES_DEFAULT, 1.0f));
		mRequestQueue.add(jsObjRequest);
	}
	
	
	
	
	
	/**
	 * 通过公开课ID查询该公开课的报名信息
	 * 
	 * @param ID
	 * @param callback
	 * @return void
	 */
	public void queryPublicClassApplyMemberById(String ID,
			final IWebAPIResponse callback) {
		// 构建URL
		StringBuilder urlSb = new StringBuilder();
		// Sign-up data is requested from the MedicalClass path, not PublicClass, and the class ID
		// goes under publicClassID rather than ID.
		urlSb.append(SeverInfoUtil.getServiceUrl(mCtx)).append("/MedicalClass");
		String url = urlSb.toString();
		// 请求参数
		JSONObject params = new PBLJSONObject();
		JSONObject data = new JSONObject();
		try {
			params.put("action", "queryPublicClassSignUp");
			data.put("publicClassID", ID);
			params.put("data", data);
			LogUtils.e("params", data.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Unlike the other methods, there is no request comment before this line, but the request
		// is built and retried the same way.
		JsonObjectRequest jsObjRequest = new JsonObjectRequest(
				Request.Method.POST, url.toString(), params,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						try {
							LogUtils.i("----response", response.toString());
							callback.didComplete(response, null);
						} catch (Exception e) {
							callback.didComplete(null, e);
						}
						mRequestQueue.getCache().clear();
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						callback.didComplete(null, error);
						mRequestQueue.getCache().clear();
					}
				});
		jsObjRequest.setRetryPolicy(new DefaultRetryPolicy(
				Global.POST_DATA_TIMEOUT_MS_DEFAULT,
				Global.MAX_RETRIES_DEFAULT, 1.0f));
		mRequestQueue.add(jsObjRequest);
	}
	
	
	

	
	
	
	
	/**
	 * 获取版本信息
	 */
	public void getAppVersion(Context ctx,final IWebAPIResponse callback) {
		StringBuilder urlSb = new StringBuilder();
		urlSb.append(SeverInfoUtil.getServiceUrl(mCtx)).append("/UpdateVersion");
		String url = urlSb.toString();
		// 请求参数
		JSONObject params = new PBLJSONObject();
		JSONObject data = new JSONObject();
		try {
			params.put("action", "updateTerminal");
			// Only the exact package name com.edu.pblteacher reports "teacher"; any other package
			// name reports "student". This is the one method that reads its ctx argument, so ctx
			// must not be null here.
			if(ctx.getPackageName().equals("com.edu.pblteacher")){
				data.put("appType", "teacher");
				
			}else{
				data.put("appType", "student");
			}
			// The terminal type is always "Android".
			data.put("terminalType", "Android");
			params.put("data", data);
			LogUtils.e("params", data.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// 请求
		JsonObjectRequest jsObjRequest = new JsonObjectRequest(
				Request.Method.POST, url.toString(), params,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						try {
							LogUtils.i("----response", response.toString());
							callback.didComplete(response, null);
						} catch (Exception e) {
							callback.didComplete(null, e);
						}
						mRequestQueue.getCache().clear();
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						callback.didComplete(null, error);
						mRequestQueue.getCache().clear();
					}
				});
		jsObjRequest.setRetryPolicy(new DefaultRetryPolicy(
				Global.POST_DATA_TIMEOUT_MS_DEFAULT,
				Global.MAX_RETRIES_DEFAULT, 1.0f));
		mRequestQueue.add(jsObjRequest);
	}
	
	
	
	
}
