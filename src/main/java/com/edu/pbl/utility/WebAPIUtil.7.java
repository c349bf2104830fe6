package com.edu.pbl.utility;

import android.content.Context;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.edu.pbl.common.Global;
import com.edu.pbl.common.PBLJSONObject;
import com.edu.pbl.request.AbilityRequest;
import com.edu.pbl.request.EvaluateRequest;
import com.edu.pbl.request.GroupAbilityRequest;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Each public method posts a JSON envelope of the form {"action": ..., "data": {...}} to a path
 * under the service URL. The outcome goes to IWebAPIResponse.didComplete, with a response and null
 * on success, or null and the error on failure.
 */
public class WebAPIUtil {   
	private RequestQueue mRequestQueue;
    /**
     * Used here only to look up the service base URL on each call. The base URL is read per
     * request, so a changed server setting applies to the next call.
     */
    private static Context mCtx;
    
	//获取关键字列表
	public void getAllKeyword(int medicalClassID, int medicalClassGroupID, 
			int medicalCaseScenarioID, int likeOrder, final IWebAPIResponse iWebAPIResponse){
		
		// Every keyword action shares this one URL; the server tells them apart only by the
		// "action" field.
		String requestUrl = SeverInfoUtil.getServiceUrl(mCtx)+"/MedicalClassKeyword";
		JSONObject params = new PBLJSONObject();
		JSONObject data = new JSONObject();
		try {
			data.put("medicalClassID", medicalClassID);
			data.put("medicalClassGroupID", medicalClassGroupID);
			data.put("medicalCaseScenarioID", medicalCaseScenarioID);
			// The employee ID is read from stored preferences, not passed in by the caller, so it
			// reflects whoever is stored at call time.
			data.put("employeeID", SharedPreferencesUtils.getEmployeeId());
			data.put("likeOrder", likeOrder);
			params.put("action", "integrateKeyword");
			params.put("data", data);
		} catch (JSONException e) {
			e.printStackTrace();
		} 

		// The same listener pair is used in every method. If didComplete throws on the success
		// path, it is called a second time with null and the exception, so callers must tolerate
		// two calls for one request.
		JsonObjectRequest jsonRequest = new JsonObjectRequest(Request.Method.POST,requestUrl,params,
				new Response.Listener<JSONObject>(){
					@Override
					public void onResponse(JSONObject response) {
						 try {
							 iWebAPIResponse.didComplete(response, null);
						 } catch (Exception e) {
							 // This second call reports a failure inside the callback itself, not
							 // a network failure; the response was already delivered once.
							 iWebAPIResponse.didComplete(null, e);
						 }
						 //清除缓存
						 mRequestQueue.getCache().clear();
					}
				},
				new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						iWebAPIResponse.didComplete(null,error);
						//清除缓存
						mRequestQueue.getCache().clear();
					}
				});

		// The timeout and retry count come from Global; the backoff multiplier is Volley's
		// default. Volley retries on timeout, so a POST that reached the server may be sent again,
		// and a write action can be applied twice.
		jsonRequest.setRetryPolicy(new DefaultRetryPolicy(Global.POST_DATA_TIMEOUT_MS_DEFAULT,
				Global.MAX_RETRIES_DEFAULT,
				DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
		mRequestQueue.add(jsonRequest);
	}
	
	
	//获取全员关键字列表
	public void getAllMemberKeyword(int medicalClassID, int medicalClassGroupID, 
			int medicalCaseScenarioID, final IWebAPIResponse iWebAPIResponse){
		
		// No employeeID is sent here, unlike getAllKeyword; the query covers every member of the
		// group.
		String requestUrl = SeverInfoUtil.getServiceUrl(mCtx)+"/MedicalClassKeyword";
		JSONObject params = new PBLJSONObject();
		JSONObject data = new JSONObject();
		try {
			data.put("medicalClassID", medicalClassID);
			data.put("medicalClassGroupID", medicalClassGroupID);
			data.put("medicalCaseScenarioID", medicalCaseScenarioID);
			params.put("action", "queryEveryoneKeyword");
			params.put("data", data);
		} catch (JSONException e) {
			e.printStackTrace();
		} 

		JsonObjectRequest jsonRequest = new JsonObjectRequest(Request.Method.POST,requestUrl,params,
				new Response.Listener<JSONObject>(){
					@Override
					public void onResponse(JSONObject response) {
						 try {
							 iWebAPIResponse.didComplete(response, null);
						 } catch (Exception e) {
							 iWebAPIResponse.didComplete(null, e);
						 }
						 //清除缓存
						 mRequestQueue.getCache().clear();
					}
				},
				new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						iWebAPIResponse.didComplete(null,error);
						//清除缓存
						mRequestQueue.getCache().clear();
					}
				});

		jsonRequest.setRetryPolicy(new DefaultRetryPolicy(Global.POST_DATA_TIMEOUT_MS_DEFAULT,
				Global.MAX_RETRIES_DEFAULT,
				DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
		mRequestQueue.add(jsonRequest);
	}
	
	//提交关键字状态
	public void setSubmitKeywordStatus(int medicalClassID, int medicalClassGroupID, 
			int medicalCaseScenarioID, final IWebAPIResponse iWebAPIResponse){
		String requestUrl = SeverInfoUtil.getServiceUrl(mCtx)+"/MedicalClassKeyword";
		JSONObject params = new PBLJSONObject();
		JSONObject data = new JSONObject();
		try {
			data.put("medicalClassID", medicalClassID);
			data.put("medicalClassGroupID", medicalClassGroupID);
			data.put("medicalCaseScenarioID", medicalCaseScenarioID);
			data.put("employeeID", SharedPreferencesUtils.getEmployeeId());
			// This only marks the keyword submission as finished for this employee; the keywords
			// themselves go through addKeyword or updateKeyword.
			params.put("action", "finishSubmitKeyword");
			params.put("data", data);
		} catch (JSONException e) {
			e.printStackTrace();
		} 

		JsonObjectRequest jsonRequest = new JsonObjectRequest(Request.Method.POST,requestUrl,params,
				new Response.Listener<JSONObject>(){
					@Override
					public void onResponse(JSONObject response) {
						 try {
							 iWebAPIResponse.didComplete(response, null);
						 } catch (Exception e) {
							 iWebAPIResponse.didComplete(null, e);
						 }
						 //清除缓存
						 mRequestQueue.getCache().clear();
					}
				},
				new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						iWebAPIResponse.didComplete(null,error);
						//清除缓存
						mRequestQueue.getCache().clear();
					}
				});

		jsonRequest.setRetryPolicy(new DefaultRetryPolicy(Global.POST_DATA_TIMEOUT_MS_DEFAULT,
				Global.MAX_RETRIES_DEFAULT,
				DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
		mRequestQueue.add(jsonRequest);
	}
	
	
	//修改关键字
	public void updateKeyword(int medicalClassID, int medicalClassGroupID, 
			int medicalCaseScenarioID, JSONArray keywordList, final IWebAPIResponse iWebAPIResponse){
		
		String requestUrl = SeverInfoUtil.getServiceUrl(mCtx)+"/MedicalClassKeyword";
		JSONObject params = new PBLJSONObject();
		JSONObject data = new JSONObject();
		try {
			data.put("medicalClassID", medicalClassID);
			data.put("medicalClassGroupID", medicalClassGroupID);
			data.put("medicalCaseScenarioID", medicalCaseScenarioID);
			data.put("employeeID", SharedPreferencesUtils.getEmployeeId());
			// The array is put as given. On Android's JSONObject, a null value removes the key, so
			// a null keywordList sends the request without that field.
			data.put("keywordList", keywordList);
			
			params.put("action", "updateKeyword");
			params.put("data", data);
		} catch (JSONException e) {
			e.printStackTrace();
		} 

		JsonObjectRequest jsonRequest = new JsonObjectRequest(Request.Method.POST,requestUrl,params,
				new Response.Listener<JSONObject>(){
					@Override
					public void onResponse(JSONObject response) {
						 try {
							 iWebAPIResponse.didComplete(response, null);
						 } catch (Exception e) {
							 iWebAPIResponse.didComplete(null, e);
						 }
						 //清除缓存
						 mRequestQueue.getCache().clear();
					}
				},
				new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						iWebAPIResponse.didComplete(null,error);
						//清除缓存
						mRequestQueue.getCache().clear();
					}
				});

		jsonRequest.setRetryPolicy(new DefaultRetryPolicy(Global.POST_DATA_TIMEOUT_MS_DEFAULT,
				Global.MAX_RETRIES_DEFAULT,
				DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
		mRequestQueue.add(jsonRequest);
	}
	
	//添加关键字
	public void addKeyword(int medicalClassID, int medicalClassGroupID, 
			int medicalCaseScenarioID, JSONArray keywordList, final IWebAPIResponse iWebAPIResponse){

		String requestUrl = SeverInfoUtil.getServiceUrl(mCtx)+"/MedicalClassKeyword";
		JSONObject params = new PBLJSONObject();
		JSONObject data = new JSONObject();
		try {
			data.put("medicalClassID", medicalClassID);
			data.put("medicalClassGroupID", medicalClassGroupID);
			data.put("medicalCaseScenarioID", medicalCaseScenarioID);
			data.put("employeeID", SharedPreferencesUtils.getEmployeeId());
			data.put("keywordList", keywordList);
			
			// This uses the same payload shape as updateKeyword; only the action name differs
			// ("setKeyword" here).
			params.put("action", "setKeyword");
			params.put("data", data);
		} catch (JSONException e) {
			e.printStackTrace();
		} 

		JsonObjectRequest jsonRequest = new JsonObjectRequest(Request.Method.POST,requestUrl,params,
				new Response.Listener<JSONObject>(){
					@Override
					public void onResponse(JSONObject response) {
						 try {
							 iWebAPIResponse.didComplete(response, null);
						 } catch (Exception e) {
							 iWebAPIResponse.didComplete(null, e);
						 }
						 //清除缓存
						 mRequestQueue.getCache().clear();
					}
				},
				new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						iWebAPIResponse.didComplete(null,error);
						//清除缓存
						mRequestQueue.getCache().clear();
					}
				});

		jsonRequest.setRetryPolicy(new DefaultRetryPolicy(Global.POST_DATA_TIMEOUT_MS_DEFAULT,
				Global.MAX_RETRIES_DEFAULT,
				DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
		mRequestQueue.add(jsonRequest);
	}
	
	//关键字点赞
	public void updateKeywordLike(String keywordIntegrateID, int isPraise, final IWebAPIResponse iWebAPIResponse){
		
		String requestUrl = SeverInfoUtil.getServiceUrl(mCtx)+"/MedicalClassKeyword";
		JSONObject params = new PBLJSONObject();
		JSONObject data = new JSONObject();
		try {
			// Both values are passed through unchanged; the ID is a string and isPraise is an int
			// chosen by the caller.
			data.put("keywordIntegrateID", keywordIntegrateID);
			data.put("isPraise", isPraise);
			data.put("employeeID", SharedPreferencesUtils.getEmployeeId());
			params.put("action", "updatePraise");
			params.put("data", data);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		JsonObjectRequest jsonRequest = new JsonObjectRequest(Request.Method.POST,requestUrl,params,
				new Response.Listener<JSONObject>(){
					@Override
					public void onResponse(JSONObject response) {
						 try {
							 response.toString();
							 iWebAPIResponse.didComplete(response,null);
						 } catch (Exception e) {
							 iWebAPIResponse.didComplete(null,e);
						 }
						 //清除缓存
						 mRequestQueue.getCache().clear();
					}
				},
				new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						iWebAPIResponse.didComplete(null,error);
						//清除缓存
						mRequestQueue.getCache().clear();
					}
				});

		jsonRequest.setRetryPolicy(new DefaultRetryPolicy(Global.POST_DATA_TIMEOUT_MS_DEFAULT,
				Global.MAX_RETRIES_DEFAULT,
				DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
		mRequestQueue.add(jsonRequest);
	}
	
	//协同诊断(修改诊断)
	public void updateDiagnosis(JSONObject data, final IWebAPIResponse iWebAPIResponse){
		// The caller builds the whole data object. Nothing is added here, including employeeID.
		String requestUrl = SeverInfoUtil.getServiceUrl(mCtx)+"/Diagnosis";
		JSONObject params = new PBLJSONObject();
		try {
			params.put("action", "updateDiagnosis");
			params.put("data", data);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		JsonObjectRequest jsonRequest = new JsonObjectRequest(Request.Method.POST,requestUrl,params,
				new Response.Listener<JSONObject>(){
					@Override
					public void onResponse(JSONObject response) {
						 try {
							 response.toString();
							 iWebAPIResponse.didComplete(response,null);
						 } catch (Exception e) {
							 iWebAPIResponse.didComplete(null,e);
						 }
						 //清除缓存
						 mRequestQueue.getCache().clear();
					}
				},
				new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						iWebAPIResponse.didComplete(null,error);
						//清除缓存
						mRequestQueue.getCache().clear();
					}
				});

		jsonRequest.setRetryPolicy(new DefaultRetryPolicy(Global.POST_DATA_TIMEOUT_MS_DEFAULT,
				Global.MAX_RETRIES_DEFAULT,
				DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
		mRequestQueue.add(jsonRequest);
	}
	
	//更新分组群问题及关键字
	public void updateGroupQuestion(int medicalClassID, int medicalClassGroupID,
			int medicalCaseScenarioID, int blockOrder, JSONArray keywordList, 
			JSONArray questionList, final IWebAPIResponse iWebAPIResponse){
		
		String requestUrl = SeverInfoUtil.getServiceUrl(mCtx)+"/MedicalClassKeyword";
		JSONObject params = new PBLJSONObject();
		JSONObject data = new JSONObject();
		try {
			data.put("medicalClassID", medicalClassID);
			data.put("medicalClassGroupID", medicalClassGroupID);
			data.put("medicalCaseScenarioID", medicalCaseScenarioID);
			data.put("employeeID", SharedPreferencesUtils.getEmployeeId());
			// blockOrder and both arrays are sent as given; a null array omits its key, as in
			// updateKeyword.
			data.put("blockOrder", blockOrder);
			data.put("keywordList", keywordList);
			data.put("questionList", questionList);
			
			params.put("action", "updateGroupQuestion");
			params.put("data", data);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		JsonObjectRequest jsonRequest = new JsonObjectRequest(Request.Method.POST,requestUrl,params,
				new Response.Listener<JSONObject>(){
					@Override
					public void onResponse(JSONObject response) {
						try {
							 iWebAPIResponse.didComplete(response, null);
						 } catch (Exception e) {
							 iWebAPIResponse.didComplete(null, e);
						 }
						 //清除缓存
						 mRequestQueue.getCache().clear(); 
					}
				},
				new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						iWebAPIResponse.didComplete(null,error);
						//清除缓存
						mRequestQueue.getCache().clear();
					}
				});

		jsonRequest.setRetryPolicy(new DefaultRetryPolicy(Global.POST_DATA_TIMEOUT_MS_DEFAULT,
				Global.MAX_RETRIES_DEFAULT,
				DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
		mRequestQueue.add(jsonRequest);
	}
	
	/**
	 * 获取评估数据
	 * @param request
	 * @param iWebAPIResponse
	 */
	public void queryEvaluate(EvaluateRequest request, final IWebAPIResponse iWebAPIResponse){
		// The action name comes from the request object, so one method serves several evaluation
		// queries on this path.
		String requestUrl = SeverInfoUtil.getServiceUrl(mCtx) + "/Evaluation";
		JSONObject params = new PBLJSONObject();
		JSONObject data = new JSONObject();
		try {
			data.put("medicalClassID", request.getMedicalClassID());
			data.put("employeeID", request.getEmployeeID());
			data.put("medicalClassGroupID", request.getMedicalClassGroupID());
			params.put("action", request.getAction());
			params.put("data", data);
			// The data payload is logged at error level on every call.
			LogUtils.e("params", data.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}

		JsonObjectRequest jsonRequest = new JsonObjectRequest(Request.Method.POST,requestUrl,params,
				new Response.Listener<JSONObject>(){
					@Override
					public void onResponse(JSONObject response) {
						try {
							 response.toString();
							 iWebAPIResponse.didComplete(response,null);
						 } catch (Exception e) {
							 iWebAPIResponse.didComplete(null,e);
						 }
						 //清除缓存
						 mRequestQueue.getCache().clear(); 
					}
				},
				new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						iWebAPIResponse.didComplete(null,error);
						//清除缓存
						mRequestQueue.getCache().clear();
					}
				});

		jsonRequest.setRetryPolicy(new DefaultRetryPolicy(Global.POST_DATA_TIMEOUT_MS_DEFAULT,
				Global.MAX_RETRIES_DEFAULT,
				DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
		mRequestQueue.add(jsonRequest);
	}
	
	/**
	 * 提交评估数据
	 * @param request
	 * @param iWebAPIResponse
	 */
	public void updateEvaluate(EvaluateRequest request, int type, final IWebAPIResponse iWebAPIResponse){
		String requestUrl = SeverInfoUtil.getServiceUrl(mCtx) + "/Evaluation";
		JSONObject params = new PBLJSONObject();
		JSONObject data = new JSONObject();
		try {
			data.put("medicalClassID", request.getMedicalClassID());
			data.put("employeeID", request.getEmployeeID());
			data.put("medicalClassGroupID", request.getMedicalClassGroupID());
			data.put("name", request.getName());
			// type selects exactly one evaluation list to send: 1 self, 2 student, 3
			// student-teacher, 4 teacher-student, 5 self-check. Any other value sends only the
			// base fields and name under request.getAction().
			switch (type) {
			case 1:
				data.put("evaluationSelf", request.listToJsonArray(request.getEvaluationSelf()));
				break;
			case 2:
				data.put("evaluationStudent", request.listToJsonArray(request.getEvaluationStudent()));
				break;
			case 3:
				data.put("evaluationStudentTeacher", request.listToJsonArray(request.getEvaluationStudentTeacher()));
				break;
			case 4:
				data.put("evaluationTeacherStudent", request.listToJsonArray(request.getEvaluationTeacherStudent()));
				break;
			case 5:
				// Self-check entries use their own converter, unlike cases 1 to 4, which share
				// listToJsonArray.
				data.put("evaluationSelfcheck", request.selfCheckListToJsonArray(request.getEvaluationSelfcheck()));
				break;
			default:
				break;
			}
			params.put("action", request.getAction());
			params.put("data", data);
			LogUtils.e("params", data.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}

		JsonObjectRequest jsonRequest = new JsonObjectRequest(Request.Method.POST,requestUrl,params,
				new Response.Listener<JSONObject>(){
					@Override
					public void onResponse(JSONObject response) {
						try {
							 response.toString();
							 iWebAPIResponse.didComplete(response,null);
						 } catch (Exception e) {
							 iWebAPIResponse.didComplete(null,e);
						 }
						 //清除缓存
						 mRequestQueue.getCache().clear(); 
					}
				},
				new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						iWebAPIResponse.didComplete(null,error);
						//清除缓存
						mRequestQueue.getCache().clear();
					}
				});

		jsonRequest.setRetryPolicy(new DefaultRetryPolicy(Global.POST_DATA_TIMEOUT_MS_DEFAULT,
				Global.MAX_RETRIES_DEFAULT,
				DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
		mRequestQueue.add(jsonRequest);
	}
	
	
	
	/**
	 * The employee ID is taken from the parameter, not from stored preferences.
	 */
	public void queryMyCheckList(String employeeID,  final IWebAPIResponse iWebAPIResponse){
		String requestUrl = SeverInfoUtil.getServiceUrl(mCtx) + "/EvaluationSelfcheck";
		JSONObject params = new PBLJSONObject();
		JSONObject data = new JSONObject();
		try {
			data.put("employeeID", employeeID);
			params.put("action", "queryMyEvaluationSelfcheck");
			params.put("data", data);
			LogUtils.e("params", data.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}

		JsonObjectRequest jsonRequest = new JsonObjectRequest(Request.Method.POST,requestUrl,params,
				new Response.Listener<JSONObject>(){
					@Override
					public void onResponse(JSONObject response) {
						try {
							 response.toString();
							 iWebAPIResponse.didComplete(response,null);
						 } catch (Exception e) {
							 iWebAPIResponse.didComplete(null,e);
						 }
						 //清除缓存
						 mRequestQueue.getCache().clear(); 
					}
				},
				new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						iWebAPIResponse.didComplete(null,error);
						//清除缓存
						mRequestQueue.getCache().clear();
					}
				});

		jsonRequest.setRetryPolicy(new DefaultRetryPolicy(Global.POST_DATA_TIMEOUT_MS_DEFAULT,
				Global.MAX_RETRIES_DEFAULT,
				DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
		mRequestQueue.add(jsonRequest);
	}
	
	/**
	 * 查询我的评估
	 * @param request
	 * @param iWebAPIResponse
	 */
	public void queryMyAbility(AbilityRequest request, final IWebAPIResponse iWebAPIResponse){
		String requestUrl = SeverInfoUtil.getServiceUrl(mCtx) + "/EvaluationTeacherStudent";
		JSONObject params = new PBLJSONObject();
		JSONObject data = new JSONObject();
		try {
			data.put("employeeID", request.getEmployeeID());
			params.put("action", request.getAction());
			// getAction() must not be null here, or equals throws NullPointerException. That is a
			// RuntimeException, not a JSONException, so it escapes this method and no request is
			// sent. The extra group fields are added only for this one action.
			if(request.getAction().equals("queryMyGroupTeacherEvaluation")){
				data.put("evaluationEmployeeID", request.getEvaluationEmployeeID());
				data.put("medicalClassID", request.getMedicalClassID());
				data.put("medicalClassGroupID", request.getMedicalClassGroupID());
			}
			params.put("data", data);
			LogUtils.e("params", data.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}

		JsonObjectRequest jsonRequest = new JsonObjectRequest(Request.Method.POST,requestUrl,params,
				new Response.Listener<JSONObject>(){
					@Override
					public void onResponse(JSONObject response) {
						try {
							 response.toString();
							 iWebAPIResponse.didComplete(response,null);
						 } catch (Exception e) {
							 iWebAPIResponse.didComplete(null,e);
						 }
						 //清除缓存
						 mRequestQueue.getCache().clear(); 
					}
				},
				new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						iWebAPIResponse.didComplete(null,error);
						//清除缓存
						mRequestQueue.getCache().clear();
					}
				});

		jsonRequest.setRetryPolicy(new DefaultRetryPolicy(Global.POST_DATA_TIMEOUT_MS_DEFAULT,
				Global.MAX_RETRIES_DEFAULT,
				DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
		mRequestQueue.add(jsonRequest);
	}
	
	/**
	 * 查询小组的教师评估
	 * @param request
	 * @param iWebAPIResponse
	 */
	public void queryGroupAbility(GroupAbilityRequest request, final IWebAPIResponse iWebAPIResponse){
		String requestUrl = SeverInfoUtil.getServiceUrl(mCtx) + "/EvaluationTeacherStudent";
		JSONObject params = new PBLJSONObject();
		JSONObject data = new JSONObject();
		try {
			data.put("medicalClassID", request.getMedicalClassID());
			data.put("medicalClassGroupID", request.getMedicalClassGroupID());
			data.put("evaluationEmployeeID", request.getEvaluationEmployeeID());
			// The action is fixed here. It matches the branch in queryMyAbility that adds the same
			// three fields, with no employeeID.
			params.put("action", "queryMyGroupTeacherEvaluation");
			params.put("data", data);
			LogUtils.e("params", data.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}

		JsonObjectRequest jsonRequest = new JsonObjectRequest(Request.Method.POST,requestUrl,params,
				new Response.Listener<JSONObject>(){
					@Override
					public void onResponse(JSONObject response) {
						try {
							 response.toString();
							 iWebAPIResponse.didComplete(response,null);
						 } catch (Exception e) {
							 iWebAPIResponse.didComplete(null,e);
						 }
						 //清除缓存
						 mRequestQueue.getCache().clear(); 
					}
				},
				new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						iWebAPIResponse.didComplete(null,error);
						//清除缓存
						mRequestQueue.getCache().clear();
					}
				});

		jsonRequest.setRetryPolicy(new DefaultRetryPolicy(Global.POST_DATA_TIMEOUT_MS_DEFAULT,
				Global.MAX_RETRIES_DEFAULT,
				DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
		mRequestQueue.add(jsonRequest);
	}
	
	//锁定/解锁进度
	public void lockProgress(String medicalClassID, String medicalClassGroupID, 
			String employeeID, int lockProgress, final IWebAPIResponse iWebAPIResponse){
		
		// All IDs here arrive as strings and are sent as strings, unlike the int IDs in the
		// keyword methods.
		String requestUrl = SeverInfoUtil.getServiceUrl(mCtx)+"/MedicalClassGroup";
		JSONObject params = new PBLJSONObject();
		JSONObject data = new JSONObject();
		try {
			//生成客户端时间
	    	SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss:SSS");
			Date date = new Date();
			String clientTime = formatter.format(date);
			
			data.put("medicalClassID", medicalClassID);
			data.put("medicalClassGroupID", medicalClassGroupID);
			data.put("employeeID", employeeID);
			// lockProgress is sent as a string, so 1 goes out as "1", not as a JSON number.
			data.put("lockProgress", String.valueOf(lockProgress));
			data.put("clientTime", clientTime);
			
			params.put("action", "lockProgress");
			params.put("data", data);
			LogUtils.e("params", data.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}

		JsonObjectRequest jsonRequest = new JsonObjectRequest(Request.Method.POST,requestUrl,params,
				new Response.Listener<JSONObject>(){
					@Override
					public void onResponse(JSONObject response) {
						try {
							 response.toString();
							 iWebAPIResponse.didComplete(response,null);
						 } catch (Exception e) {
							 iWebAPIResponse.didComplete(null,e);
						 }
						 //清除缓存
						 mRequestQueue.getCache().clear(); 
					}
				},
				new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						iWebAPIResponse.didComplete(null,error);
						//清除缓存
						mRequestQueue.getCache().clear();
					}
				});

		jsonRequest.setRetryPolicy(new DefaultRetryPolicy(Global.POST_DATA_TIMEOUT_MS_DEFAULT,
				Global.MAX_RETRIES_DEFAULT,
				DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
		mRequestQueue.add(jsonRequest);
	}
}
