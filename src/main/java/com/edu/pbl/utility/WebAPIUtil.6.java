package com.edu.pbl.utility;

import android.content.Context;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.edu.pbl.common.Global;
import com.edu.pbl.common.PBLJSONObject;
import com.edu.pbl.common.SendMessage;
import com.edu.pbl.http.GetBuilder;
import com.edu.pbl.http.OkHttpUtils;
import com.edu.pbl.http.ResponseCallback;
import com.edu.pbl.request.AnswerProblemRequest;
import com.edu.pbl.socket.SocketRequest;
import com.google.gson.Gson;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * All calls go through mRequestQueue and read URLs from the static mCtx, so both must be set
 * before any method runs. Volley requests report through IWebAPIResponse.didComplete(response,
 * error), with exactly one argument non-null per call. The send methods use OkHttp Callback
 * instead.
 */
public class WebAPIUtil {

	private static Context mCtx;
	private RequestQueue mRequestQueue;

	public void updateHomeWorkStatusById(int medicalClassID, String employeeID,
			final IWebAPIResponse callback) {
		// The service root comes from SeverInfoUtil on every call, so a changed server setting
		// applies to the next request.
		String url = SeverInfoUtil.getServiceUrl(mCtx) + "/HomeWorkMember";
		JSONObject params = new PBLJSONObject();
		JSONObject data = new JSONObject();
		try {
			data.put("medicalClassID", medicalClassID);
			data.put("employeeID", employeeID);
			params.put("action", "updateReadStatus");
			params.put("data", data);
			LogUtils.e("params", data.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}

		JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Method.POST,
				url.toString(), params, new Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				// A null response makes the discarded toString() throw, so the callback gets
				// (null, exception) instead of a null success. If didComplete itself throws, the
				// same callback is called a second time with that exception.
				try {
					response.toString();
					callback.didComplete(response, null);
				} catch (Exception e) {
					callback.didComplete(null, e);
				}
				// This runs after the callback returns or throws. It empties the whole queue
				// cache, not just this request's entry, so every finished request clears cached
				// data for all others.
				mRequestQueue.getCache().clear();
			}
		}, new ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				callback.didComplete(null, error);
				mRequestQueue.getCache().clear();
			}
		});
		// A timed-out POST is sent again up to Global.MAX_RETRIES_DEFAULT times, and the timeout
		// grows by the backoff multiplier. The server can therefore receive the same write more
		// than once.
		jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(
				Global.POST_DATA_TIMEOUT_MS_DEFAULT,
				Global.MAX_RETRIES_DEFAULT, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
		mRequestQueue.add(jsonObjectRequest);
	}

	public void answerProblem(AnswerProblemRequest answerProblemRequest,
			final IWebAPIResponse callback) {
		String url = SeverInfoUtil.getServiceUrl(mCtx) + "/MedicalCaseScenarioQuestionAnswer";
		JSONObject params = new PBLJSONObject();
		JSONObject data = new JSONObject();
		try {
			data.put("medicalClassID", answerProblemRequest.getMedicalClassID());
			data.put("employeeID", answerProblemRequest.getEmployeeID());
			data.put("medicalClassGroupID", answerProblemRequest.getMedicalClassGroupID());
			data.put("medicalCaseScenarioQuestionID", answerProblemRequest.getMedicalCaseScenarioQuestionID());
			data.put("question", answerProblemRequest.getQuestion());

			data.put("medicalCaseScenarioID", answerProblemRequest.getMedicalCaseScenarioID());
			// Keyword and file lists are turned into JSONArray by the request object itself, so
			// their element format is set there.
			data.put("keywordList", answerProblemRequest.keywordListToJsonArray(answerProblemRequest.getKeywordList()));
			data.put("medicalCaseScenarioQuestionAnswerFile", answerProblemRequest.listToJsonArray(answerProblemRequest.getMedicalCaseScenarioQuestionAnswerFile()));
			data.put("answer", answerProblemRequest.getAnswer());
			// ID is sent only for "updateQuestionAnswer". Every other action goes out with no ID
			// key, so a changed action string silently drops it.
			if ("updateQuestionAnswer".equals(answerProblemRequest.getAction())) {
				data.put("ID", answerProblemRequest.getID());
			}
			params.put("action", answerProblemRequest.getAction());
			params.put("data", data);
			LogUtils.e("params", data.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}

		JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Method.POST,
				url.toString(), params, new Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				// Same pattern as updateHomeWorkStatusById: a null response is turned into an
				// exception, and a throwing callback is called twice.
				try {
					response.toString();
					callback.didComplete(response, null);
				} catch (Exception e) {
					callback.didComplete(null, e);
				}
				mRequestQueue.getCache().clear();
			}
		}, new ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				callback.didComplete(null, error);
				mRequestQueue.getCache().clear();
			}
		});
		jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(
				Global.POST_DATA_TIMEOUT_MS_DEFAULT,
				Global.MAX_RETRIES_DEFAULT, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
		mRequestQueue.add(jsonObjectRequest);
	}

	/***
	 * get student rating content
	 * @param callback
	 */
	public void getStudentRatingContent(final IWebAPIResponse callback) {
		String url = SeverInfoUtil.getServiceUrl(mCtx) + "/StudentRating";
		JSONObject params = new PBLJSONObject();
		JSONObject data = new JSONObject();
		try {
			// The data object is sent empty. The action alone selects the query.
			params.put("action", "query");
			params.put("data", data);
			LogUtils.e("params", data.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}

		JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Method.POST,
				url.toString(), params, new Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				try {
					response.toString();
					callback.didComplete(response, null);
				} catch (Exception e) {
					callback.didComplete(null, e);
				}
				mRequestQueue.getCache().clear();
			}
		}, new ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				callback.didComplete(null, error);
				mRequestQueue.getCache().clear();
			}
		});
		jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(
				Global.POST_DATA_TIMEOUT_MS_DEFAULT,
				Global.MAX_RETRIES_DEFAULT, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
		mRequestQueue.add(jsonObjectRequest);
	}

	/***
	 * get teacher rating content
	 * @param callback
	 */
	public void getTeacherRatingContent(final IWebAPIResponse callback) {
		String url = SeverInfoUtil.getServiceUrl(mCtx) + "/SupervisorRating";
		JSONObject params = new PBLJSONObject();
		JSONObject data = new JSONObject();
		try {
			params.put("action", "query");
			params.put("data", data);
			LogUtils.e("params", data.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}

		JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Method.POST,
				url.toString(), params, new Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				try {
					response.toString();
					callback.didComplete(response, null);
				} catch (Exception e) {
					callback.didComplete(null, e);
				}
				mRequestQueue.getCache().clear();
			}
		}, new ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				callback.didComplete(null, error);
				mRequestQueue.getCache().clear();
			}
		});
		jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(
				Global.POST_DATA_TIMEOUT_MS_DEFAULT,
				Global.MAX_RETRIES_DEFAULT, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
		mRequestQueue.add(jsonObjectRequest);
	}

	public void getNewMessage(String tagging, String roomId, final IWebAPIResponse callback) {
		// The chat endpoints under getChatShortUrl take flat bodies and go through SocketRequest.
		// The service endpoints under getServiceUrl take {"action", "data"}.
		String url = SeverInfoUtil.getChatShortUrl(mCtx) + "/message/fetch";
		// This body is a plain JSONObject holding only roomId and tagging. It has no action/data
		// wrapper and no PBLJSONObject.
		JSONObject params = new JSONObject();
		try {
			params.put("roomId", roomId);
			params.put("tagging", tagging);
			LogUtils.e("params", params.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}

		SocketRequest jsonObjectRequest = new SocketRequest(Method.POST,
				url.toString(), params, new Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				try {
					response.toString();
					callback.didComplete(response, null);
				} catch (Exception e) {
					callback.didComplete(null, e);
				}
				mRequestQueue.getCache().clear();
			}
		}, new ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				LogUtils.e("error====", error.toString());
				callback.didComplete(null, error);
				mRequestQueue.getCache().clear();
			}
		});
		jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(
				Global.POST_DATA_TIMEOUT_MS_DEFAULT,
				Global.MAX_RETRIES_DEFAULT, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
		mRequestQueue.add(jsonObjectRequest);
	}

	// get online number
	public void getLivenNumber(JSONArray userIds, JSONArray roomIds, final IWebAPIResponse callback) {
		String url = SeverInfoUtil.getChatShortUrl(mCtx) + "/room/count";
		// The body holds only the two arrays, with no action/data wrapper, even though it is a
		// PBLJSONObject.
		JSONObject jsonObject = new PBLJSONObject();
		try {
			jsonObject.put("roomIds", roomIds);
			jsonObject.put("userIds", userIds);
			LogUtils.e("params", jsonObject.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}

		SocketRequest socketRequest = new SocketRequest(Method.POST, url.toString(), jsonObject, new Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				try {
					response.toString();
					callback.didComplete(response, null);
				} catch (Exception e) {
					callback.didComplete(null, e);
				}
				mRequestQueue.getCache().clear();
			}
		}, new ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				callback.didComplete(null, error);
				mRequestQueue.getCache().clear();
			}
		});
		socketRequest.setRetryPolicy(new DefaultRetryPolicy(
				Global.POST_DATA_TIMEOUT_MS_DEFAULT,
				Global.MAX_RETRIES_DEFAULT, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
		mRequestQueue.add(socketRequest);
	}

	public void sendNewMessage(SendMessage sendMessage, String msgData, Callback callback) {
		String url = SeverInfoUtil.getChatShortUrl(mCtx) + "/message/send";
		MediaType mediaType = MediaType.parse("application/octet-stream");
		// The String overload encodes msgData as UTF-8 bytes, because the parsed media type names
		// no charset.
		RequestBody requestBody = RequestBody.create(mediaType, msgData);
		// The Authorization value is "Hermes", two spaces, the employee id, "::", then the token.
		// Any change to the spacing or separator changes what the server receives. "contentType"
		// is a custom header name. OkHttp takes the real Content-Type from the RequestBody media
		// type. The message metadata travels in Message-Comment as Base64 of its Gson JSON, and
		// the body carries only msgData.
		Request request = new Request.Builder()
				.addHeader("Charset", "UTF-8")
				.addHeader("Authorization", "Hermes  " + SharedPreferencesUtils.getEmployeeId() + "::" + SharedPreferencesUtils.getToken())
				.addHeader("contentType", "multipart/form-data")
				.addHeader("Message-Comment", DataUtils.stringToBase64(String.valueOf(new Gson().toJson(sendMessage))))
				.url(url)
				.post(requestBody)
				.build();
		// Each call builds a new client. Connect waits 30 s, and read and write each wait 5 * 60 =
		// 300 s, so a large payload is not cut off at OkHttp's 10 s defaults.
		OkHttpClient client = new OkHttpClient().newBuilder().connectTimeout(30, TimeUnit.SECONDS)
				.readTimeout(5 * 60, TimeUnit.SECONDS)
				.writeTimeout(5 * 60, TimeUnit.SECONDS)
				.build();
		// The callback runs on an OkHttp background thread, not the Android main thread, unlike
		// the Volley listeners here.
		Call call = client.newCall(request);
		try {
			call.enqueue(callback);
		} catch (Exception e) {
			e.printStackTrace();
			callback.onFailure(call, (IOException) e);
		}
	}

	public void sendFileMessage(SendMessage sendMessage, File file, Callback callback) {
		String url = SeverInfoUtil.getChatShortUrl(mCtx) + "/message/send";
		MediaType mediaType = MediaType.parse("application/octet-stream");
		// The file is read when the request is written, not here, so it must still exist when the
		// call runs.
		RequestBody requestBody = RequestBody.create(mediaType, file);
		String data = String.valueOf(new Gson().toJson(sendMessage));
		Request request = new Request.Builder()
				.addHeader("Charset", "UTF-8")
				.addHeader("Authorization", "Hermes  " + SharedPreferencesUtils.getEmployeeId() + "::" + SharedPreferencesUtils.getToken())
				.addHeader("contentType", "multipart/form-data")
				.addHeader("Message-Comment", DataUtils.stringToBase64(data))
				.url(url)
				.post(requestBody)
				.build();
		// This logs the RequestBody object, not the file bytes.
		LogUtils.e("bodyParams", request.body().toString());
		// the token in the Authorization header is kept out of the log
		LogUtils.e("headerParams", request.headers().newBuilder().removeAll("Authorization").build().toString());

		// This client has OkHttp's default 10 s connect, read and write timeouts, unlike
		// sendNewMessage's 300 s read and write. A slow file upload can fail here where a text
		// send would not.
		OkHttpClient client = new OkHttpClient();
		Call call = client.newCall(request);
		try {
			call.enqueue(callback);
		} catch (Exception e) {
			e.printStackTrace();
			callback.onFailure(call, (IOException) e);
		}
	}

	public void deleteMessage(String messageId, String roomId, final IWebAPIResponse callback) {
		String url = SeverInfoUtil.getChatShortUrl(mCtx) + "/message/delete";
		JSONObject params = new PBLJSONObject();
		try {
			params.put("roomId", roomId);
			params.put("messageId", messageId);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		SocketRequest socketRequest = new SocketRequest(Method.POST, url, params, new Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				try {
					// There is no toString() call here, so a null response reaches the callback as
					// a success.
					callback.didComplete(response, null);
				} catch (Exception e) {
					callback.didComplete(null, e);
				}
				mRequestQueue.getCache().clear();
			}
		}, new ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				callback.didComplete(null, error);
				mRequestQueue.getCache().clear();
			}
		});
		socketRequest.setRetryPolicy(new DefaultRetryPolicy(
				Global.POST_DATA_TIMEOUT_MS_DEFAULT,
				Global.MAX_RETRIES_DEFAULT, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
		mRequestQueue.add(socketRequest);
	}

	/***
	 * get video playAuth
	 * @param videoId
	 * @param callback
	 */
	public void getVideoPlayAuth(String videoId, final IWebAPIResponse callback) {
		String url = SeverInfoUtil.getServiceUrl(mCtx) + "/Ali";
		JSONObject params = new PBLJSONObject();
		JSONObject data = new JSONObject();
		try {
			params.put("action", "getPlayAuth");
			data.put("videoId", videoId);
			// data must be put into params after videoId is added. org.json holds a reference, so
			// later puts would also show up.
			params.put("data", data);
			LogUtils.e("params", data.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}

		JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Method.POST,
				url.toString(), params, new Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				try {
					response.toString();
					callback.didComplete(response, null);
				} catch (Exception e) {
					callback.didComplete(null, e);
				}
				mRequestQueue.getCache().clear();
			}
		}, new ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				callback.didComplete(null, error);
				mRequestQueue.getCache().clear();
			}
		});
		jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(
				Global.POST_DATA_TIMEOUT_MS_DEFAULT,
				Global.MAX_RETRIES_DEFAULT, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
		mRequestQueue.add(jsonObjectRequest);
	}

	/***
	 * get video playUrl
	 * @param videoId
	 * @param callback
	 */
	public void getVideoPlayUrl(String videoId, final IWebAPIResponse callback) {
		String url = SeverInfoUtil.getServiceUrl(mCtx) + "/Ali";
		JSONObject params = new PBLJSONObject();
		JSONObject data = new JSONObject();
		try {
			params.put("action", "getPlayUrl");
			data.put("videoId", videoId);
			// Only the m3u8 format is requested, so the reply lists only that format.
			data.put("formats", "m3u8");
			params.put("data", data);
			LogUtils.e("params", data.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}

		JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Method.POST,
				url.toString(), params, new Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				try {
					response.toString();
					callback.didComplete(response, null);
				} catch (Exception e) {
					callback.didComplete(null, e);
				}
				mRequestQueue.getCache().clear();
			}
		}, new ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				callback.didComplete(null, error);
				mRequestQueue.getCache().clear();
			}
		});
		jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(
				Global.POST_DATA_TIMEOUT_MS_DEFAULT,
				Global.MAX_RETRIES_DEFAULT, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
		mRequestQueue.add(jsonObjectRequest);
	}

	public void downloadChatFile(String fileId, ResponseCallback callback) {
		String url = SeverInfoUtil.getChatShortUrl(mCtx) + "/message/file";
		GetBuilder builder = OkHttpUtils.get().url(url);
		builder.addParams("id", fileId);
		// Download authentication rides in the "token" parameter, not in the Authorization header
		// the send methods use.
		builder.addParams("token", SharedPreferencesUtils.getToken());
		builder.build().execute(callback);
	}

	/***
	 * 查询组确诊原因
	 * @param medicalClassId
	 * @param medicalClassGroupId
	 * @param medicalCaseScenarioId
	 * @param callback
	 */
	public void getMyGroupDiagnosis(String medicalClassId, String medicalClassGroupId,
									String medicalCaseScenarioId, final IWebAPIResponse callback) {
		String url = SeverInfoUtil.getServiceUrl(mCtx) + "/DiagnosisRecord";
		JSONObject params = new PBLJSONObject();
		JSONObject data = new JSONObject();
		try {
			// These keys end in "Id", unlike the "ID" keys other endpoints use. Each endpoint
			// expects its own spelling, so do not normalise them.
			data.put("medicalClassId", medicalClassId);
			data.put("medicalClassGroupId", medicalClassGroupId);
			data.put("medicalCaseScenarioId", medicalCaseScenarioId);
			params.put("action", "queryDiagnosisContentRecordByApp");
			params.put("data", data);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Method.POST,
				url.toString(), params, new Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				try {
					response.toString();
					callback.didComplete(response, null);
				} catch (Exception e) {
					callback.didComplete(null, e);
				}
				mRequestQueue.getCache().clear();
			}
		}, new ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				callback.didComplete(null, error);
				mRequestQueue.getCache().clear();
			}
		});
		jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(
				Global.POST_DATA_TIMEOUT_MS_DEFAULT,
				Global.MAX_RETRIES_DEFAULT, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
		mRequestQueue.add(jsonObjectRequest);
	}

	public void changeCause(int medicalClassId, int medicalClassGroupId, int currentScenarioId,
							String reason, final IWebAPIResponse callback) {
		String url = SeverInfoUtil.getServiceUrl(mCtx) + "/Diagnosis";
		JSONObject params = new PBLJSONObject();
		JSONObject data = new JSONObject();
		try {
			data.put("medicalClassID", medicalClassId);
			data.put("medicalClassGroupID", medicalClassGroupId);
			// The key is "currentScenarioID", not "medicalCaseScenarioID" as in the keyword
			// queries.
			data.put("currentScenarioID", currentScenarioId);
			data.put("reason", reason);

			params.put("action", "saveChangeReason");
			params.put("data", data);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Method.POST,
				url.toString(), params, new Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				try {
					response.toString();
					callback.didComplete(response, null);
				} catch (Exception e) {
					callback.didComplete(null, e);
				}
				mRequestQueue.getCache().clear();
			}
		}, new ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				callback.didComplete(null, error);
				mRequestQueue.getCache().clear();
			}
		});
		jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(
				Global.POST_DATA_TIMEOUT_MS_DEFAULT,
				Global.MAX_RETRIES_DEFAULT, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
		mRequestQueue.add(jsonObjectRequest);
	}

	/***
	 * 查询是否提交自由阐述关键词
	 * @param medicalClassId
	 * @param medicalClassGroupId
	 * @param medicalCaseScenarioId
	 * @param callback
	 */
	public void getKeywordSubmitStatus(int medicalClassId, int medicalClassGroupId,
									   int medicalCaseScenarioId, final IWebAPIResponse callback) {
		String url = SeverInfoUtil.getServiceUrl(mCtx) + "/MedicalClassKeyword";
		JSONObject params = new PBLJSONObject();
		JSONObject data = new JSONObject();
		try {
			data.put("medicalClassID", medicalClassId);
			data.put("medicalClassGroupID", medicalClassGroupId);
			data.put("medicalCaseScenarioID", medicalCaseScenarioId);
			// The employee id comes from SharedPreferencesUtils, not from a parameter, so this
			// reports the signed-in user only.
			data.put("employeeID", SharedPreferencesUtils.getEmployeeId());
			params.put("action", "queryMySubmitStatus");
			params.put("data", data);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Method.POST,
				url.toString(), params, new Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				try {
					response.toString();
					callback.didComplete(response, null);
				} catch (Exception e) {
					callback.didComplete(null, e);
				}
				mRequestQueue.getCache().clear();
			}
		}, new ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				callback.didComplete(null, error);
				mRequestQueue.getCache().clear();
			}
		});
		jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(
				Global.POST_DATA_TIMEOUT_MS_DEFAULT,
				Global.MAX_RETRIES_DEFAULT, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
		mRequestQueue.add(jsonObjectRequest);
	}

	/***
	 * 查询自由阐述关键词内容
	 * @param medicalClassId
	 * @param medicalClassGroupId
	 * @param medicalCaseScenarioId
	 * @param callback
	 */
	public void getMyKeyword(int medicalClassId, int medicalClassGroupId,
									   int medicalCaseScenarioId, final IWebAPIResponse callback) {
		String url = SeverInfoUtil.getServiceUrl(mCtx) + "/MedicalClassKeyword";
		JSONObject params = new PBLJSONObject();
		JSONObject data = new JSONObject();
		try {
			data.put("medicalClassID", medicalClassId);
			data.put("medicalClassGroupID", medicalClassGroupId);
			data.put("medicalCaseScenarioID", medicalCaseScenarioId);
			// Same endpoint and data as getKeywordSubmitStatus; only the action differs.
			data.put("employeeID", SharedPreferencesUtils.getEmployeeId());
			params.put("action", "queryMyKeyword");
			params.put("data", data);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Method.POST,
				url.toString(), params, new Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				// There is no toString() call here, so a null response is passed to the callback
				// as a success with a null body.
				try {
					callback.didComplete(response, null);
				} catch (Exception e) {
					callback.didComplete(null, e);
				}
				mRequestQueue.getCache().clear();
			}
		}, new ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				callback.didComplete(null, error);
				mRequestQueue.getCache().clear();
			}
		});
		jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(
				Global.POST_DATA_TIMEOUT_MS_DEFAULT,
				Global.MAX_RETRIES_DEFAULT, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
		mRequestQueue.add(jsonObjectRequest);
	}

}
