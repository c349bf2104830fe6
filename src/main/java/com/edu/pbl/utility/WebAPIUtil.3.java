package com.edu.pbl.utility;

import android.content.Context;
import android.util.Log;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;
import com.edu.pbl.common.Global;
import com.edu.pbl.common.PBLJSONObject;
import com.edu.pbl.request.AddAnswerRequest;
import com.edu.pbl.request.AddHomeWorkRequest;
import java.io.IOException;
import java.net.URLEncoder;
import org.json.JSONException;
import org.json.JSONObject;

public class WebAPIUtil {

	private static Context mCtx;
	private RequestQueue mRequestQueue;

	/**
	 * sms by ali
	 * 
	 * @param action
	 * @param code
	 * @param phone
	 * @param callback
	 */
	public void setSmsByAli(String action,int code,String phone, final IWebAPIResponse callback) {
		String url = SeverInfoUtil.getServiceUrl(mCtx) + "/Ali";
		JSONObject param = new PBLJSONObject();
		try {
			param.put("action", "sendMessage");

			JSONObject data = new JSONObject();
			data.put("phone", phone);
			data.put("code", code);
			data.put("type", action);
			param.put("data", data);

		} catch (JSONException e) {
			e.printStackTrace();
		}

		JsonObjectRequest request = new JsonObjectRequest(Method.POST,
				url.toString(), param, new Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						try {
							Log.i("----response", response.toString());
							callback.didComplete(response, null);
						} catch (Exception ex) {
							callback.didComplete(null, ex);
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

		request.setRetryPolicy(new DefaultRetryPolicy(
				Global.POST_DATA_TIMEOUT_MS_DEFAULT,
				Global.MAX_RETRIES_DEFAULT, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
		mRequestQueue.add(request);
	}

	public void setSms(final ISmsResponse callback, int code, String phone,
			String smsContent) {
		String url = null;
		try {
			url = setURLString(code, phone, smsContent);
		} catch (IOException e) {
			e.printStackTrace();
		}
		StringRequest postRequest = new StringRequest(Request.Method.POST,
				url.toString(), new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						try {
							callback.didComplete(response, null);
						} catch (Exception ex) {
							callback.didComplete(null, ex);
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
		mRequestQueue.add(postRequest);
	}

	public static String setURLString(int yzm, String Phone, String smsMsg)
			throws IOException {
		if (smsMsg == null) {
			smsMsg = "您的注册验证码为 " + yzm + "，欢迎您登陆。";
		} else {
			smsMsg = smsMsg.replaceFirst("@", String.valueOf(yzm));
		}
		StringBuffer sb = new StringBuffer("http://sms.1xinxi.cn/asmx/smsservice.aspx?");
		// 用户名
		sb.append("name=" + "YOUR_SMS_ACCOUNT");
		// 密码
		sb.append("&pwd=" + "YOUR_SMS_PASSWORD");
		// 号码
		sb.append("&mobile=" + URLEncoder.encode(Phone, "UTF-8"));
		// 内容
		sb.append("&content=" + URLEncoder.encode(smsMsg, "UTF-8"));
		// 定时时间
		sb.append("&stime=");
		// 签名
		sb.append("&sign=" + URLEncoder.encode("PBL临床思维", "UTF-8"));
		sb.append("&type=pt&extno=");

		return sb.toString();
	}

	/**
	 * add a medical case scenario - question temp
	 * 
	 * @param medicalCaseScenarioID
	 * @param question
	 * @param resolution
	 * @param callback
	 */
	public void addMedicalCaseScenarioQuestionTemp(String medicalClassID,
			String medicalCaseScenarioID, String question, String resolution,
			final IWebAPIResponse callback) {

		String url = SeverInfoUtil.getServiceUrl(mCtx)
				+ "/MedicalCaseScenarioQuestion";
		JSONObject param = new PBLJSONObject();
		JSONObject data = new JSONObject();
		try {

			data.put("medicalClassID", medicalClassID);
			data.put("medicalCaseScenarioID", medicalCaseScenarioID);
			data.put("question", question);
			data.put("resolution", resolution);
			param.put("action", "addTempQuestion");
			param.put("data", data);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		JsonObjectRequest request = new JsonObjectRequest(Method.POST,
				url.toString(), param, new Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						try {

							callback.didComplete(response, null);
						} catch (Exception ex) {
							callback.didComplete(null, ex);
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

		request.setRetryPolicy(new DefaultRetryPolicy(
				Global.POST_DATA_TIMEOUT_MS_DEFAULT,
				Global.MAX_RETRIES_DEFAULT,
				DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
		mRequestQueue.add(request);
	}

	/**
	 * add a medical case scenario - question
	 * 
	 * @param medicalCaseID
	 * @param medicalCaseScenarioID
	 * @param employeeID
	 * @param question
	 * @param resolution
	 * @param status
	 * @param callback
	 */
	public void addMedicalCaseScenarioQuestionTemp(String medicalCaseID,
			String medicalCaseScenarioID, String employeeID,
			String organizationUUID, int showOrder, String question,
			String resolution, int status, final IWebAPIResponse callback) {

		String url = SeverInfoUtil.getServiceUrl(mCtx)
				+ "/MedicalCaseScenarioQuestionTemp";
		JSONObject param = new PBLJSONObject();
		JSONObject data = new JSONObject();
		try {

			data.put("medicalCaseID", medicalCaseID);
			data.put("medicalCaseScenarioID", medicalCaseScenarioID);
			data.put("employeeID", employeeID);
			data.put("showOrder", showOrder);
			data.put("question", question);
			data.put("resolution", resolution);
			data.put("status", status);
			data.put("organizationUUID", organizationUUID);
			param.put("action", "add");
			param.put("data", data);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		JsonObjectRequest request = new JsonObjectRequest(Method.POST,
				url.toString(), param, new Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						try {

							callback.didComplete(response, null);
						} catch (Exception ex) {
							callback.didComplete(null, ex);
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

		request.setRetryPolicy(new DefaultRetryPolicy(
				Global.POST_DATA_TIMEOUT_MS_DEFAULT,
				Global.MAX_RETRIES_DEFAULT,
				DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
		mRequestQueue.add(request);
	}

	/**
	 * update a medical case scenario - question temp
	 * 
	 * @param id
	 * @param medicalCaseScenarioID
	 * @param question
	 * @param resolution
	 * @param callback
	 */
	public void updateMedicalCaseScenarioQuestionTemp(int id,
			String medicalClassID, String medicalCaseScenarioID,
			String question, String resolution, final IWebAPIResponse callback) {

		String url = SeverInfoUtil.getServiceUrl(mCtx)
				+ "/MedicalCaseScenarioQuestion";
		JSONObject param = new PBLJSONObject();
		JSONObject data = new JSONObject();
		try {

			data.put("ID", id);
			data.put("medicalClassID", medicalClassID);
			data.put("medicalCaseScenarioID", medicalCaseScenarioID);
			data.put("question", question);
			data.put("resolution", resolution);
			param.put("action", "updateTempQuestion");
			param.put("data", data);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		JsonObjectRequest request = new JsonObjectRequest(Method.POST,
				url.toString(), param, new Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						try {

							callback.didComplete(response, null);
						} catch (Exception ex) {
							callback.didComplete(null, ex);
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

		request.setRetryPolicy(new DefaultRetryPolicy(
				Global.POST_DATA_TIMEOUT_MS_DEFAULT,
				Global.MAX_RETRIES_DEFAULT,
				DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
		mRequestQueue.add(request);
	}

	/**
	 * update a medical case scenario - question
	 * 
	 * @param id
	 * @param medicalCaseID
	 * @param medicalCaseScenarioID
	 * @param employeeID
	 * @param question
	 * @param resolution
	 * @param status
	 * @param callback
	 */
	public void updateMedicalCaseScenarioQuestionTemp(int id,
			String medicalCaseID, String medicalCaseScenarioID,
			String employeeID, String organizationUUID, int showOrder,
			String question, String resolution, int status,
			final IWebAPIResponse callback) {

		String url = SeverInfoUtil.getServiceUrl(mCtx)
				+ "/MedicalCaseScenarioQuestionTemp";
		JSONObject param = new PBLJSONObject();
		JSONObject data = new JSONObject();
		try {

			data.put("ID", id);
			data.put("medicalCaseID", medicalCaseID);
			data.put("medicalCaseScenarioID", medicalCaseScenarioID);
			data.put("employeeID", employeeID);
			data.put("organizationUUID", organizationUUID);
			data.put("showOrder", showOrder);
			data.put("question", question);
			data.put("resolution", resolution);
			data.put("status", status);
			data.put("employeeID", SharedPreferencesUtils.getEmployeeId());
			param.put("action", "updateQuestion");
			param.put("data", data);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		JsonObjectRequest request = new JsonObjectRequest(Method.POST,
				url.toString(), param, new Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						try {

							callback.didComplete(response, null);
						} catch (Exception ex) {
							callback.didComplete(null, ex);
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

		request.setRetryPolicy(new DefaultRetryPolicy(
				Global.POST_DATA_TIMEOUT_MS_DEFAULT,
				Global.MAX_RETRIES_DEFAULT,
				DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
		mRequestQueue.add(request);
	}

	/**
	 * delete a medical case scenario - question temp
	 * 
	 * @param id
	 * @param callback
	 */
	public void deleteMedicalCaseScenarioQuestionTemp(int id,
			final IWebAPIResponse callback) {

		String url = SeverInfoUtil.getServiceUrl(mCtx)
				+ "/MedicalCaseScenarioQuestion";
		JSONObject param = new PBLJSONObject();
		JSONObject data = new JSONObject();
		try {

			data.put("ID", id);
			param.put("action", "deleteTempQuestion");
			param.put("data", data);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		JsonObjectRequest request = new JsonObjectRequest(Method.POST,
				url.toString(), param, new Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						try {

							callback.didComplete(response, null);
						} catch (Exception ex) {
							callback.didComplete(null, ex);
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

		request.setRetryPolicy(new DefaultRetryPolicy(
				Global.POST_DATA_TIMEOUT_MS_DEFAULT,
				Global.MAX_RETRIES_DEFAULT,
				DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
		mRequestQueue.add(request);
	}

	/**
	 * query by id
	 * 
	 * @param id
	 * @param callback
	 */
	public void queryByIDMedicalCaseScenarioQuestionTemp(int id,
			final IWebAPIResponse callback) {

		String url = SeverInfoUtil.getServiceUrl(mCtx)
				+ "/MedicalCaseScenarioQuestionTemp";
		JSONObject param = new PBLJSONObject();
		JSONObject data = new JSONObject();
		try {

			data.put("ID", id);
			param.put("action", "queryByID");
			param.put("data", data);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		JsonObjectRequest request = new JsonObjectRequest(Method.POST,
				url.toString(), param, new Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						try {

							callback.didComplete(response, null);
						} catch (Exception ex) {
							callback.didComplete(null, ex);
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

		request.setRetryPolicy(new DefaultRetryPolicy(
				Global.POST_DATA_TIMEOUT_MS_DEFAULT,
				Global.MAX_RETRIES_DEFAULT,
				DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
		mRequestQueue.add(request);
	}

	/**
	 * query my question
	 * 
	 * @param medicalClassID
	 * @param employeeID
	 * @param callback
	 */
	public void queryMyQuestionMedicalCaseScenarioQuestion(int medicalClassID,
			String employeeID, String organizationUUID,
			final IWebAPIResponse callback) {

		String url = SeverInfoUtil.getServiceUrl(mCtx)
				+ "/MedicalCaseScenarioQuestion";
		JSONObject param = new PBLJSONObject();
		JSONObject data = new JSONObject();
		try {

			data.put("medicalClassID", medicalClassID);
			param.put("action", "queryMyQuestion");
			param.put("data", data);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		Log.i("----url", url);
		Log.i("----param", param.toString());

		JsonObjectRequest request = new JsonObjectRequest(Method.POST,
				url.toString(), param, new Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						try {
							Log.i("----response", response.toString());
							callback.didComplete(response, null);
						} catch (Exception ex) {
							callback.didComplete(null, ex);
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

		request.setRetryPolicy(new DefaultRetryPolicy(
				Global.POST_DATA_TIMEOUT_MS_DEFAULT,
				Global.MAX_RETRIES_DEFAULT,
				DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
		mRequestQueue.add(request);
	}

	/**
	 * query my question temp
	 * 
	 * @param medicalCaseID
	 * @param employeeID
	 * @param callback
	 */
	public void queryMyQuestionMedicalCaseScenarioQuestionTemp(
			int medicalCaseID, String employeeID, String organizationUUID,
			final IWebAPIResponse callback) {

		String url = SeverInfoUtil.getServiceUrl(mCtx)
				+ "/MedicalCaseScenarioQuestionTemp";
		JSONObject param = new PBLJSONObject();
		JSONObject data = new JSONObject();
		try {

			data.put("medicalCaseID", medicalCaseID);
			data.put("employeeID", employeeID);
			data.put("organizationUUID", organizationUUID);
			param.put("action", "queryMyQuestion");
			param.put("data", data);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		Log.i("----url", url);
		Log.i("----param", param.toString());

		JsonObjectRequest request = new JsonObjectRequest(Method.POST,
				url.toString(), param, new Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						try {
							Log.i("----response", response.toString());
							callback.didComplete(response, null);
						} catch (Exception ex) {
							callback.didComplete(null, ex);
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

		request.setRetryPolicy(new DefaultRetryPolicy(
				Global.POST_DATA_TIMEOUT_MS_DEFAULT,
				Global.MAX_RETRIES_DEFAULT,
				DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
		mRequestQueue.add(request);
	}

	/**
	 * 病例学习小组，查询队友的组成
	 * 
	 * @param id
	 * @param includeDeleted
	 * @param callback
	 */
	public void getMedicalClassTeamMembers(int id, boolean includeDeleted,
			final IWebAPIResponse callback) {
		String url = SeverInfoUtil.getServiceUrl(mCtx) + "/MedicalClassGroup";

		JSONObject param = new PBLJSONObject();
		JSONObject data = new JSONObject();
		try {
			data.put("ID", id);
			if (includeDeleted) {
				data.put("includeDeleted", "true");
			}
			param.put("action", "queryByID");
			param.put("data", data);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		JsonObjectRequest request = new JsonObjectRequest(Method.POST,
				url.toString(), param, new Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						try {
							callback.didComplete(response, null);
						} catch (Exception ex) {
							callback.didComplete(null, ex);
						}
						mRequestQueue.getCache().clear();

					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError volleyError) {
						callback.didComplete(null, volleyError);
						mRequestQueue.getCache().clear();

					}
				});

		request.setRetryPolicy(new DefaultRetryPolicy(
				Global.POST_DATA_TIMEOUT_MS_DEFAULT,
				Global.MAX_RETRIES_DEFAULT,
				DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

		mRequestQueue.add(request);
	}

	/**
	 * 布置作业
	 * 
	 * @param request
	 * @param callback
	 */
	public void addHomeWork(AddHomeWorkRequest request,
			final IWebAPIResponse callback) {
		String url = SeverInfoUtil.getServiceUrl(mCtx) + "/HomeWork";

		JSONObject param = new PBLJSONObject();
		JSONObject data = new JSONObject();
		try {
			data.put("medicalClassID", request.getMedicalClassID());
			data.put("medicalClassGroupID", request.getMedicalClassGroupID());
			data.put("employeeID", request.getEmployeeID());
			data.put("question", request.getQuestion());
			data.put("member", request.listToJsonArray(request.getMember()));
			param.put("action", request.getAction());
			if ("update".equals(request.getAction())) {
				data.put("ID", request.getID());
			}
			param.put("data", data);
			LogUtils.e("params", data.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}

		JsonObjectRequest jsonRequest = new JsonObjectRequest(Method.POST,
				url.toString(), param, new Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						try {
							callback.didComplete(response, null);
						} catch (Exception ex) {
							callback.didComplete(null, ex);
						}
						mRequestQueue.getCache().clear();

					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError volleyError) {
						callback.didComplete(null, volleyError);
						mRequestQueue.getCache().clear();

					}
				});

		jsonRequest.setRetryPolicy(new DefaultRetryPolicy(
				Global.POST_DATA_TIMEOUT_MS_DEFAULT,
				Global.MAX_RETRIES_DEFAULT,
				DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

		mRequestQueue.add(jsonRequest);
	}

	/**
	 * 添加作业答案
	 * 
	 * @param request
	 * @param callback
	 */

	public void addAnswer(AddAnswerRequest request,
			final IWebAPIResponse callback) {
		String url = SeverInfoUtil.getServiceUrl(mCtx) + "/HomeWorkAnswer";

		JSONObject param = new PBLJSONObject();
		JSONObject data = new JSONObject();
		try {
			data.put("homeWorkID", request.getHomeWorkID());
			data.put("employeeID", request.getEmployeeID());
			data.put("answer", request.getAnswer());
			data.put("documentSource", request.getDocumentSource());
			data.put("answerFile",
					request.listToJsonArray(request.getAnswerFile()));
			if (request.getAction().equals("update")) {
				data.put("ID", request.getID());
			}
			param.put("action", request.getAction());
			param.put("data", data);
			LogUtils.e("params", data.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}

		JsonObjectRequest jsonRequest = new JsonObjectRequest(Method.POST,
				url.toString(), param, new Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						try {
							callback.didComplete(response, null);
						} catch (Exception ex) {
							callback.didComplete(null, ex);
						}
						mRequestQueue.getCache().clear();

					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError volleyError) {
						callback.didComplete(null, volleyError);
						mRequestQueue.getCache().clear();

					}
				});

		jsonRequest.setRetryPolicy(new DefaultRetryPolicy(
				Global.POST_DATA_TIMEOUT_MS_DEFAULT,
				Global.MAX_RETRIES_DEFAULT,
				DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

		mRequestQueue.add(jsonRequest);
	}

	/**
	 * 通过员工ID，查询用户对象
	 * 
	 * @param employeeID
	 * @param callback
	 */
	public void queryByID(String employeeID, final IWebAPIResponse callback) {

		String url = SeverInfoUtil.getServiceUrl(mCtx) + "/User";
		JSONObject param = new PBLJSONObject();
		try {

			param.put("action", "queryByEmployeeID");
			JSONObject data = new JSONObject();
			data.put("employeeID", employeeID);
			param.put("data", data);

		} catch (JSONException e) {
			e.printStackTrace();
		}
		Log.i("----url", url.toString());
		Log.i("----param", param.toString());

		JsonObjectRequest request = new JsonObjectRequest(Method.POST,
				url.toString(), param, new Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						try {
							Log.i("----response", response.toString());
							callback.didComplete(response, null);
						} catch (Exception ex) {
							callback.didComplete(null, ex);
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

		request.setRetryPolicy(new DefaultRetryPolicy(
				Global.POST_DATA_TIMEOUT_MS_DEFAULT,
				Global.MAX_RETRIES_DEFAULT,
				DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
		mRequestQueue.add(request);
	}

}
