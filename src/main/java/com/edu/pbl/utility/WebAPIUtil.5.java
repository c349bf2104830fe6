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
import com.edu.pbl.request.AnswerLikeRequest;
import com.edu.pbl.request.DownLoadFileRequest;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 网络通讯工具
 * 进行网络通信
 *
 */
public class WebAPIUtil {

    /**
     * Every method here posts to SeverInfoUtil.getServiceUrl(mCtx) plus a fixed path, with a body
     * of the form {"action": ..., "data": {...}}. It reports through
     * callback.didComplete(response, null) on success or didComplete(null, error) on failure.
     * mRequestQueue must be set before any method runs, or add throws a NullPointerException in
     * the calling thread and nothing is sent.
     */
    private RequestQueue mRequestQueue;
    /**
     * mCtx is static, so every instance of this class shares it, and URLs are built from whichever
     * value was assigned last.
     */
    private static Context mCtx;

    /**
     * 删除作答
     */
    public void deleteAnswerById(DownLoadFileRequest fileRequest, final IWebAPIResponse callback) {
        // The action comes from fileRequest.getAction() and is not fixed here, so this
        // /HomeWorkAnswer call runs whatever action the caller sets. Only the ID goes in data.
        StringBuilder url = new StringBuilder();
        url.append(SeverInfoUtil.getServiceUrl(mCtx)).append("/HomeWorkAnswer");
        // json data
        JSONObject params = new PBLJSONObject();
        JSONObject data = new JSONObject();
        try {
            data.put("ID", fileRequest.getID());
            params.put("action", fileRequest.getAction());
            params.put("data", data);
            LogUtils.e("params", data.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The reply must parse as a JSON object. A reply that does not parse reaches the error
        // listener as a ParseError, not the success listener.
        final JsonObjectRequest jsonRequest = new JsonObjectRequest(Request.Method.POST, url.toString(), params,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // If didComplete(response, null) throws, the catch calls the same callback
                        // a second time with (null, e), so one request can reach the callback as
                        // both a success and a failure. If that second call throws too, the cache
                        // clear below is skipped and the exception leaves the listener.
                        try {
                            response.toString();
                            callback.didComplete(response, null);
                        } catch (Exception e) {
                            callback.didComplete(null, e);
                        }
                        // Clears the whole cache of the queue after every success or error, not
                        // only this request's entry, so no later request on this queue can be
                        // answered from an entry cached before this point. It runs only after the
                        // callback has returned.
                        mRequestQueue.getCache().clear();
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError e) {
                // The callback gets the VolleyError itself. This covers a timeout after the last
                // retry, an HTTP error status and an unparsable reply alike.
                callback.didComplete(null, e);
                mRequestQueue.getCache().clear();
                return;
            }
        });
        // Each attempt waits POST_DATA_TIMEOUT_MS_DEFAULT ms, and up to MAX_RETRIES_DEFAULT
        // retries follow. DEFAULT_BACKOFF_MULT is 1, and Volley adds timeout times multiplier on
        // each retry, so the wait doubles. For a 2500 ms timeout the attempts wait 2500, 5000,
        // then 10000 ms. A retry resends the same POST body, so the server can receive one action
        // more than once.
        jsonRequest.setRetryPolicy(new DefaultRetryPolicy(Global.POST_DATA_TIMEOUT_MS_DEFAULT, Global.MAX_RETRIES_DEFAULT, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // Add the request to the RequestQueue.
        mRequestQueue.add(jsonRequest);
    }

    /**
     * The action is always "updateLikeStatus". The type field carries the like state, and the
     * answer and employee ids travel in the same data object.
     */
    public void answerLike(AnswerLikeRequest fileRequest, final IWebAPIResponse callback) {
        StringBuilder url = new StringBuilder();
        url.append(SeverInfoUtil.getServiceUrl(mCtx)).append("/HomeWorkAnswerLike");
        // json data
        JSONObject params = new PBLJSONObject();
        JSONObject data = new JSONObject();
        try {
            data.put("homeWorkAnswerID", fileRequest.getHomeWorkAnswerID());
            data.put("type", fileRequest.getType());
            data.put("employeeID", fileRequest.getEmployeeID());
            params.put("action", "updateLikeStatus");
            params.put("data", data);
            LogUtils.e("params", data.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        final JsonObjectRequest jsonRequest = new JsonObjectRequest(Request.Method.POST, url.toString(), params,
                new Response.Listener<JSONObject>() {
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
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError e) {
                callback.didComplete(null, e);
                mRequestQueue.getCache().clear();
                return;
            }
        });
        jsonRequest.setRetryPolicy(new DefaultRetryPolicy(Global.POST_DATA_TIMEOUT_MS_DEFAULT, Global.MAX_RETRIES_DEFAULT, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // Add the request to the RequestQueue.
        mRequestQueue.add(jsonRequest);
    }

    /**
     * * 查询答案
     */
    public void queryAnswerById(AnswerLikeRequest fileRequest, final IWebAPIResponse callback) {
        // Uses the same /HomeWorkAnswer path as deleteAnswerById. Here the action is fixed to
        // "queryByID" and only the ID is sent.
        StringBuilder url = new StringBuilder();
        url.append(SeverInfoUtil.getServiceUrl(mCtx)).append("/HomeWorkAnswer");
        // json data
        JSONObject params = new PBLJSONObject();
        JSONObject data = new JSONObject();
        try {
            data.put("ID", fileRequest.getID());
            params.put("action", "queryByID");
            params.put("data", data);
            LogUtils.e("params", data.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        final JsonObjectRequest jsonRequest = new JsonObjectRequest(Request.Method.POST, url.toString(), params,
                new Response.Listener<JSONObject>() {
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
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError e) {
                callback.didComplete(null, e);
                mRequestQueue.getCache().clear();
                return;
            }
        });
        jsonRequest.setRetryPolicy(new DefaultRetryPolicy(Global.POST_DATA_TIMEOUT_MS_DEFAULT, Global.MAX_RETRIES_DEFAULT, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // Add the request to the RequestQueue.
        mRequestQueue.add(jsonRequest);
    }

    /**
     * 进入场景
     */
    public void enterScene(int medicalClassID, int medicalClassGroupID, String employeeID, int medicalClassTimeID, final IWebAPIResponse callback) {
        // enterScene, changeScene and changePerScene send the same data fields to
        // /MedicalClassGroup. They differ only in the action string.
        StringBuilder url = new StringBuilder();
        url.append(SeverInfoUtil.getServiceUrl(mCtx)).append("/MedicalClassGroup");
        // json data
        JSONObject params = new PBLJSONObject();
        JSONObject data = new JSONObject();
        try {
            // A new SimpleDateFormat is made on each call, so no instance is shared between
            // threads. The time uses the device's default time zone, and the three-digit
            // milliseconds follow a colon, not a dot.
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss:SSS");
            String timeFormat = format.format(new Date());
            data.put("medicalClassID", medicalClassID);
            data.put("medicalClassGroupID", medicalClassGroupID);
            // A null employeeID makes JSONObject.put remove the key. The server then gets no
            // employeeID field at all, rather than a JSON null.
            data.put("employeeID", employeeID);
            data.put("medicalCaseScenarioID", medicalClassTimeID);
            data.put("medicalClassTimeID", medicalClassTimeID);
            data.put("clientTime", timeFormat);
            params.put("action", "enterScenario");
            params.put("data", data);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        final JsonObjectRequest jsonRequest = new JsonObjectRequest(Request.Method.POST, url.toString(), params,
                new Response.Listener<JSONObject>() {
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
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError e) {
                callback.didComplete(null, e);
                mRequestQueue.getCache().clear();
                return;
            }
        });
        jsonRequest.setRetryPolicy(new DefaultRetryPolicy(Global.POST_DATA_TIMEOUT_MS_DEFAULT, Global.MAX_RETRIES_DEFAULT, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // Add the request to the RequestQueue.
        mRequestQueue.add(jsonRequest);
    }

    /**
     * 推送场景
     */
    public void changeScene(int medicalClassID, int medicalClassGroupID, String employeeID, int medicalClassTimeID, final IWebAPIResponse callback) {
        // Same fields and clientTime as enterScene. Only the action differs: "changeScenario".
        StringBuilder url = new StringBuilder();
        url.append(SeverInfoUtil.getServiceUrl(mCtx)).append("/MedicalClassGroup");
        // json data
        JSONObject params = new PBLJSONObject();
        JSONObject data = new JSONObject();
        try {
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss:SSS");
            String timeFormat = format.format(new Date());
            data.put("medicalClassID", medicalClassID);
            data.put("medicalClassGroupID", medicalClassGroupID);
            data.put("employeeID", employeeID);
            data.put("medicalCaseScenarioID", medicalClassTimeID);
            data.put("medicalClassTimeID", medicalClassTimeID);
            data.put("clientTime", timeFormat);
            params.put("action", "changeScenario");
            params.put("data", data);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        final JsonObjectRequest jsonRequest = new JsonObjectRequest(Request.Method.POST, url.toString(), params,
                new Response.Listener<JSONObject>() {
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
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError e) {
                callback.didComplete(null, e);
                mRequestQueue.getCache().clear();
                return;
            }
        });
        jsonRequest.setRetryPolicy(new DefaultRetryPolicy(Global.POST_DATA_TIMEOUT_MS_DEFAULT, Global.MAX_RETRIES_DEFAULT, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // Add the request to the RequestQueue.
        mRequestQueue.add(jsonRequest);
    }

    /**
     * 将生成的通讯室ID发送到后台数据库
     * init voice chat
     */
    public void sendVoiceRoomId(int medicalClassID, int medicalClassGroupID, String employeeID, int medicalClassTimeID,
                                int voiceRoomId, final IWebAPIResponse callback) {
        // Sends the class, group, employee and scenario ids like the scene calls, but adds the
        // room id and leaves out medicalClassTimeID and clientTime.
        StringBuilder url = new StringBuilder();
        url.append(SeverInfoUtil.getServiceUrl(mCtx)).append("/MedicalClassGroup");
        // json data
        JSONObject params = new PBLJSONObject();
        JSONObject data = new JSONObject();
        try {
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss:SSS");
            format.format(new Date());
            data.put("medicalClassID", medicalClassID);
            data.put("medicalClassGroupID", medicalClassGroupID);
            data.put("employeeID", employeeID);
            data.put("medicalCaseScenarioID", medicalClassTimeID);
            // The room id goes out as a JSON string, not a number. 1234 is sent as "1234", and -5
            // as "-5".
            data.put("voiceChatRoomId", "" + voiceRoomId);
            params.put("action", "initVoiceChat");
            params.put("data", data);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Logs the whole body, action included. The other methods log only the data object.
        Log.i("2---data---2", params.toString());
        final JsonObjectRequest jsonRequest = new JsonObjectRequest(Request.Method.POST, url.toString(), params,
                new Response.Listener<JSONObject>() {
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
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError e) {
                callback.didComplete(null, e);
                mRequestQueue.getCache().clear();
                return;
            }
        });
        jsonRequest.setRetryPolicy(new DefaultRetryPolicy(Global.POST_DATA_TIMEOUT_MS_DEFAULT, Global.MAX_RETRIES_DEFAULT, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // Add the request to the RequestQueue.
        mRequestQueue.add(jsonRequest);
    }

    /**
     * 清除后台数据库中的通讯室ID
     * clear voice Room ID
     */
    public void clearVoiceRoomId(int medicalClassId, int medicalClassGroupId, String employeeId, int medicalCaseScenarioId,
                                 final IWebAPIResponse callback) {
        // Counterpart of sendVoiceRoomId: same endpoint and the same four ids, action
        // "clearVoiceChatRoom", and no room id. Here the scenario id is its own parameter.
        StringBuilder url = new StringBuilder();
        url.append(SeverInfoUtil.getServiceUrl(mCtx)).append("/MedicalClassGroup");
        // json data
        JSONObject params = new PBLJSONObject();
        JSONObject data = new JSONObject();
        try {
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss:SSS");
            format.format(new Date());
            data.put("medicalClassID", medicalClassId);
            data.put("medicalClassGroupID", medicalClassGroupId);
            data.put("employeeID", employeeId);
            data.put("medicalCaseScenarioID", medicalCaseScenarioId);
            params.put("action", "clearVoiceChatRoom");
            params.put("data", data);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        final JsonObjectRequest jsonRequest = new JsonObjectRequest(Request.Method.POST, url.toString(), params,
                new Response.Listener<JSONObject>() {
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
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError e) {
                callback.didComplete(null, e);
                mRequestQueue.getCache().clear();
                return;
            }
        });
        jsonRequest.setRetryPolicy(new DefaultRetryPolicy(Global.POST_DATA_TIMEOUT_MS_DEFAULT, Global.MAX_RETRIES_DEFAULT, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // Add the request to the RequestQueue.
        mRequestQueue.add(jsonRequest);
    }

    /**
     * 推送前一个场景
     */
    public void changePerScene(int medicalClassID, int medicalClassGroupID, String employeeID, int medicalClassTimeID, final IWebAPIResponse callback) {
        // Same fields and clientTime as enterScene. Only the action differs:
        // "changeScenarioPrevious".
        StringBuilder url = new StringBuilder();
        url.append(SeverInfoUtil.getServiceUrl(mCtx)).append("/MedicalClassGroup");
        // json data
        JSONObject params = new PBLJSONObject();
        JSONObject data = new JSONObject();
        try {
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss:SSS");
            String timeFormat = format.format(new Date());
            data.put("medicalClassID", medicalClassID);
            data.put("medicalClassGroupID", medicalClassGroupID);
            data.put("employeeID", employeeID);
            data.put("medicalCaseScenarioID", medicalClassTimeID);
            data.put("medicalClassTimeID", medicalClassTimeID);
            data.put("clientTime", timeFormat);
            params.put("action", "changeScenarioPrevious");
            params.put("data", data);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        final JsonObjectRequest jsonRequest = new JsonObjectRequest(Request.Method.POST, url.toString(), params,
                new Response.Listener<JSONObject>() {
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
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError e) {
                callback.didComplete(null, e);
                mRequestQueue.getCache().clear();
                return;
            }
        });
        jsonRequest.setRetryPolicy(new DefaultRetryPolicy(Global.POST_DATA_TIMEOUT_MS_DEFAULT, Global.MAX_RETRIES_DEFAULT, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // Add the request to the RequestQueue.
        mRequestQueue.add(jsonRequest);
    }

    /**
     * 删除本条作业得外部文件
     */
    public void deleteFileById(String id, final IWebAPIResponse callback) {
        // Uses the /HomeWorkAnswerFile path with action "deleteByID". The ID is the only field in
        // data.
        StringBuilder url = new StringBuilder();
        url.append(SeverInfoUtil.getServiceUrl(mCtx)).append("/HomeWorkAnswerFile");
        // json data
        JSONObject params = new PBLJSONObject();
        JSONObject data = new JSONObject();
        try {
            // A null id makes put drop the key, so data is sent as an empty object {}.
            data.put("ID", id);
            params.put("action", "deleteByID");
            params.put("data", data);
            LogUtils.e("params", data.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        final JsonObjectRequest jsonRequest = new JsonObjectRequest(Request.Method.POST, url.toString(), params,
                new Response.Listener<JSONObject>() {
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
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError e) {
                callback.didComplete(null, e);
                mRequestQueue.getCache().clear();
                return;
            }
        });
        jsonRequest.setRetryPolicy(new DefaultRetryPolicy(Global.POST_DATA_TIMEOUT_MS_DEFAULT, Global.MAX_RETRIES_DEFAULT, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // Add the request to the RequestQueue.
        mRequestQueue.add(jsonRequest);
    }

    /**
     * 删除发布
     */
    public void deleteHomeWorkById(String id, final IWebAPIResponse callback) {
        // Uses the same "deleteByID" action as deleteFileById. Only the /HomeWork path tells the
        // two apart.
        StringBuilder url = new StringBuilder();
        url.append(SeverInfoUtil.getServiceUrl(mCtx)).append("/HomeWork");
        // json data
        JSONObject params = new PBLJSONObject();
        JSONObject data = new JSONObject();
        try {
            data.put("ID", id);
            params.put("action", "deleteByID");
            params.put("data", data);
            LogUtils.e("params", data.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        final JsonObjectRequest jsonRequest = new JsonObjectRequest(Request.Method.POST, url.toString(), params,
                new Response.Listener<JSONObject>() {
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
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError e) {
                callback.didComplete(null, e);
                mRequestQueue.getCache().clear();
                return;
            }
        });
        jsonRequest.setRetryPolicy(new DefaultRetryPolicy(Global.POST_DATA_TIMEOUT_MS_DEFAULT, Global.MAX_RETRIES_DEFAULT, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // Add the request to the RequestQueue.
        mRequestQueue.add(jsonRequest);
    }

    /**
     * resolve Homework
     */
    public void resolvedHomeWorkById(String id, int status, final IWebAPIResponse callback) {
        // The homework key here is homeworkID, not ID as in deleteHomeWorkById on the same path.
        // status is sent unchanged as a JSON number under isResolved, and no range is checked.
        StringBuilder url = new StringBuilder();
        url.append(SeverInfoUtil.getServiceUrl(mCtx)).append("/HomeWork");
        // json data
        JSONObject params = new PBLJSONObject();
        JSONObject data = new JSONObject();
        try {
            data.put("homeworkID", id);
            data.put("isResolved", status);
            params.put("action", "resolveHomework");
            params.put("data", data);
            LogUtils.e("params", data.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        final JsonObjectRequest jsonRequest = new JsonObjectRequest(Request.Method.POST, url.toString(), params,
                new Response.Listener<JSONObject>() {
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
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError e) {
                callback.didComplete(null, e);
                mRequestQueue.getCache().clear();
                return;
            }
        });
        jsonRequest.setRetryPolicy(new DefaultRetryPolicy(Global.POST_DATA_TIMEOUT_MS_DEFAULT,
                Global.MAX_RETRIES_DEFAULT, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // Add the request to the RequestQueue.
        mRequestQueue.add(jsonRequest);
    }

    /**
     * cancel Homework
     */
    public void cancelHomework(int medicalClassID, int medicalClassGroupID, int questionID,
                               final IWebAPIResponse callback) {
        // The homework is named by class, group and question ids rather than by a homework ID. All
        // three are sent as numbers, and zero or negative values pass through unchecked.
        StringBuilder url = new StringBuilder();
        url.append(SeverInfoUtil.getServiceUrl(mCtx)).append("/HomeWork");
        JSONObject params = new PBLJSONObject();
        JSONObject data = new JSONObject();
        try {
            data.put("medicalClassID", medicalClassID);
            data.put("medicalClassGroupID", medicalClassGroupID);
            data.put("questionID", questionID);
            params.put("action", "cancelHomework");
            params.put("data", data);
            LogUtils.e("params", data.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        final JsonObjectRequest jsonRequest = new JsonObjectRequest(Request.Method.POST, url.toString(), params,
                new Response.Listener<JSONObject>() {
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
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError e) {
                callback.didComplete(null, e);
                mRequestQueue.getCache().clear();
                return;
            }
        });
        jsonRequest.setRetryPolicy(new DefaultRetryPolicy(Global.POST_DATA_TIMEOUT_MS_DEFAULT,
                Global.MAX_RETRIES_DEFAULT, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // Add the request to the RequestQueue.
        mRequestQueue.add(jsonRequest);
    }

    /**
     * all answer homework
     */
    public void allAnswerHomework(String homeworkID, String commonView, JSONArray adviceOriginList, JSONArray fileList,
                                  final IWebAPIResponse callback) {
        // employeeID is read from SharedPreferencesUtils when this runs, not passed in by the
        // caller.
        StringBuilder url = new StringBuilder();
        url.append(SeverInfoUtil.getServiceUrl(mCtx)).append("/HomeWork");
        JSONObject params = new PBLJSONObject();
        JSONObject data = new JSONObject();
        try {
            data.put("employeeID", SharedPreferencesUtils.getEmployeeId());
            data.put("homeworkID", homeworkID);
            data.put("commonView", commonView);
            // Both lists are nested as JSON arrays inside data, not as strings. If an array or
            // commonView is null, put removes that key and the field is absent from the body.
            data.put("adviceOriginList", adviceOriginList);
            data.put("fileList", fileList);
            params.put("action", "setCommonView");
            params.put("data", data);
            LogUtils.e("params", data.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        final JsonObjectRequest jsonRequest = new JsonObjectRequest(Request.Method.POST, url.toString(), params,
                new Response.Listener<JSONObject>() {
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
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError e) {
                callback.didComplete(null, e);
                mRequestQueue.getCache().clear();
                return;
            }
        });
        jsonRequest.setRetryPolicy(new DefaultRetryPolicy(Global.POST_DATA_TIMEOUT_MS_DEFAULT,
                Global.MAX_RETRIES_DEFAULT, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // Add the request to the RequestQueue.
        mRequestQueue.add(jsonRequest);
    }

    /**
     * set Homework
     */
    public void setHomework(int medicalClassID, int medicalClassGroupID, int questionID, String question,
                            final IWebAPIResponse callback) {
        // Action "add". The employeeID sent is the one stored in SharedPreferencesUtils, not a
        // parameter, and question is sent as given, so a null question drops that key.
        StringBuilder url = new StringBuilder();
        url.append(SeverInfoUtil.getServiceUrl(mCtx)).append("/HomeWork");
        JSONObject params = new PBLJSONObject();
        JSONObject data = new JSONObject();
        try {
            data.put("medicalClassID", medicalClassID);
            data.put("medicalClassGroupID", medicalClassGroupID);
            data.put("questionID", questionID);
            data.put("question", question);
            data.put("employeeID", SharedPreferencesUtils.getEmployeeId());
            params.put("action", "add");
            params.put("data", data);
            LogUtils.e("params", data.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        final JsonObjectRequest jsonRequest = new JsonObjectRequest(Request.Method.POST, url.toString(), params,
                new Response.Listener<JSONObject>() {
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
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError e) {
                callback.didComplete(null, e);
                mRequestQueue.getCache().clear();
                return;
            }
        });
        jsonRequest.setRetryPolicy(new DefaultRetryPolicy(Global.POST_DATA_TIMEOUT_MS_DEFAULT,
                Global.MAX_RETRIES_DEFAULT, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // Add the request to the RequestQueue.
        mRequestQueue.add(jsonRequest);
    }
}
