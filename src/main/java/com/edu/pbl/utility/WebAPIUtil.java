package com.edu.pbl.utility;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageRequest;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.edu.pbl.common.Global;
import com.edu.pbl.common.PBLJSONObject;
import com.edu.pbl.common.SendMessage;
import com.edu.pbl.common.User;
import com.edu.pbl.common.UserTokenModel;
import com.edu.pbl.http.GetBuilder;
import com.edu.pbl.http.OkHttpUtils;
import com.edu.pbl.http.PostFormBuilder;
import com.edu.pbl.http.ResponseCallback;
import com.edu.pbl.http.StringCallback;
import com.edu.pbl.organization.model.OrganizationListModel;
import com.edu.pbl.organization.model.OrganizationMemberModel;
import com.edu.pbl.organization.model.OrganizationMessageModel;
import com.edu.pbl.request.AbilityRequest;
import com.edu.pbl.request.AddAnswerRequest;
import com.edu.pbl.request.AddHomeWorkRequest;
import com.edu.pbl.request.AnswerLikeRequest;
import com.edu.pbl.request.AnswerProblemRequest;
import com.edu.pbl.request.DownLoadFileRequest;
import com.edu.pbl.request.EvaluateRequest;
import com.edu.pbl.request.GroupAbilityRequest;
import com.edu.pbl.request.HomeWorkRequest;
import com.edu.pbl.socket.SocketRequest;
import com.edu.pbl.ui.coursemanagement.DiscussDateTimeItemModel;
import com.google.gson.Gson;

import java.io.File;
import java.io.IOException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedList;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Singleton that sends every call as a JSON POST with an "action" field and, usually, a "data"
 * object to the service URL from SeverInfoUtil. Each result goes to IWebAPIResponse.didComplete as
 * either (response, null) or (null, error).
 */
public class WebAPIUtil {

    private static WebAPIUtil mInstance;
    private static Context mCtx;
    private RequestQueue mRequestQueue;


    private WebAPIUtil(Context context) {
        // mCtx must be set before getRequestQueue runs, because that method builds the queue from
        // mCtx. It is static and holds only the application context, so the singleton never keeps
        // an Activity alive.
        mCtx = context.getApplicationContext();
        mRequestQueue = getRequestQueue();
    }

    /**
     * Only the first call's context is used. Later calls return the existing instance and ignore
     * their argument. The synchronized keyword stops two threads from each building an instance
     * and a queue.
     */
    public static synchronized WebAPIUtil getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new WebAPIUtil(context);
        }
        return mInstance;
    }

    /**
     * The queue is created lazily, at most once per instance, from the application context.
     */
    public RequestQueue getRequestQueue() {
        if (mRequestQueue == null) {
            // getApplicationContext() is key, it keeps you from leaking the
            // Activity or BroadcastReceiver if someone passes one in.
            mRequestQueue = Volley.newRequestQueue(mCtx.getApplicationContext());
        }
        return mRequestQueue;
    }

    /**
     * This adds any request to the same shared queue, so it gets the same cache that the methods
     * here clear.
     */
    public <T> void addToRequestQueue(Request<T> req) {


        getRequestQueue().add(req);
    }

    /**
     * Asks /MedicalClass for the "query" action, with no data object in the body.
     */
    public void getMedicalClasses(final IWebAPIResponse callback) {
        String url = SeverInfoUtil.getServiceUrl(mCtx) + "/MedicalClass";

        //put param
        String action = "query";
        JSONObject param = new PBLJSONObject();
        try {
            param.put("action", action);
        } catch (JSONException e) {
            e.printStackTrace();
        }


        //post request
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, url.toString(), param,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            // If didComplete throws here, the catch calls it a second time with a
                            // null response and that exception, so a callback can run twice for
                            // one request and must cope with that.
                            callback.didComplete(response, null);

                        } catch (Exception e) {
                            callback.didComplete(null, e);
                        }

                        // This clears the cache of the shared queue, so it drops entries for every
                        // request made through this singleton, not only this one. It runs after
                        // the callback on both the success and error paths.
                        mRequestQueue.getCache().clear();
                    }

                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Volley errors reach the callback as (null, error), the same shape as a callback
                // exception, so callers can't tell the two apart by argument position.
                callback.didComplete(null, error);
                mRequestQueue.getCache().clear();
            }
        });

        //Adding request to request queue
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(Global.POST_DATA_TIMEOUT_MS_DEFAULT, Global.MAX_RETRIES_DEFAULT, 1.0F));
        // With a backoff multiplier of 1.0 Volley adds the full current timeout on each retry, so
        // the timeout doubles. For example, a 5000 ms start with 2 retries gives attempts of 5000,
        // 10000 and 20000 ms. Each retry resends the whole POST.
        mRequestQueue.add(jsonObjectRequest);
    }

    /**
     * Lists open classes for the stored employee and organization, tagged with the current app
     * type.
     */
    public void getMyOpenClasses(final IWebAPIResponse callback) {
        String url = SeverInfoUtil.getServiceUrl(mCtx) + "/MedicalClass";

        //put param
        String action = "queryMyOpenClass";
        JSONObject param = new PBLJSONObject();
        JSONObject dataParam = new JSONObject();
        String employeeId = SharedPreferencesUtils.getEmployeeId();
        // A null employee ID is sent as the string "0" so that employeeID is always present in
        // this query.
        if (employeeId == null) employeeId = "0";
        try {

            dataParam.put("employeeID", employeeId);
            dataParam.put("organizationUuid", SharedPreferencesUtils.getOrganizationUuid());
            // appType depends only on which app build is running, so the same account can get a
            // different list in the student and teacher apps.
            if (DataUtils.isStudentApp(mCtx)) {
                dataParam.put("appType", "student");
            } else {
                dataParam.put("appType", "teacher");
            }
            param.put("action", action);
            param.put("data", dataParam);
        } catch (JSONException e) {
            e.printStackTrace();
        }


        //post request
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, url.toString(), param,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        try {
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

        //Adding request to request queue
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(Global.POST_DATA_TIMEOUT_MS_DEFAULT, Global.MAX_RETRIES_DEFAULT, 1.0F));
        mRequestQueue.add(jsonObjectRequest);
    }

    /**
     * Sends both IDs as JSON numbers.
     */
    public void getMyGroupDiagnosis(int classId, int groupId, final IWebAPIResponse callback) {
        String url = SeverInfoUtil.getServiceUrl(mCtx) + "/VindicateDiagnosis";

        //put param
        String action = "queryMyGroupDiagnosis";
        JSONObject param = new PBLJSONObject();
        JSONObject dataParam = new JSONObject();

        try {
            dataParam.put("medicalClassID", classId);
            dataParam.put("medicalClassGroupID", groupId);
            param.put("action", action);
            param.put("data", dataParam);
        } catch (JSONException e) {
            e.printStackTrace();
        }


        //post request
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, url.toString(), param,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        try {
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

        //Adding request to request queue
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(Global.POST_DATA_TIMEOUT_MS_DEFAULT, Global.MAX_RETRIES_DEFAULT, 1.0F));
        mRequestQueue.add(jsonObjectRequest);
    }

    /**
     * Asks /Vindicate for the "query" action with an empty data object.
     */
    public void getVindicate(final IWebAPIResponse callback) {
        String url = SeverInfoUtil.getServiceUrl(mCtx) + "/Vindicate";

        //put param
        String action = "query";
        JSONObject param = new PBLJSONObject();
        JSONObject dataParam = new JSONObject();
        try {
            param.put("action", action);
            // An empty data object is still sent, so the body always has a data key.
            param.put("data", dataParam);
        } catch (JSONException e) {
            e.printStackTrace();
        }


        //post request
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, url.toString(), param,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        try {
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

        //Adding request to request queue
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(Global.POST_DATA_TIMEOUT_MS_DEFAULT, Global.MAX_RETRIES_DEFAULT, 1.0F));
        mRequestQueue.add(jsonObjectRequest);
    }

    /**
     * Sends the stored employee ID with the given like type under the "updateLikeStatus" action.
     */
    public void updateLikeStatus(int vindicateId, int diagnosisId, int type, final IWebAPIResponse callback) {
        String url = SeverInfoUtil.getServiceUrl(mCtx) + "/VindicateDiagnosisLike";

        //put param

        JSONObject param = new PBLJSONObject();
        JSONObject dataParam = new JSONObject();
        try {
            // The vindicateId argument is sent under the key medicalClassID, and diagnosisId under
            // vindicateDiagnosisID.
            dataParam.put("medicalClassID", vindicateId);
            dataParam.put("vindicateDiagnosisID", diagnosisId);
            // org.json removes a key when the value put is null, so with no stored employee ID the
            // request goes out without employeeID at all.
            dataParam.put("employeeID", SharedPreferencesUtils.getEmployeeId());
            dataParam.put("type", type);
            param.put("action", "updateLikeStatus");
            param.put("data", dataParam);
        } catch (JSONException e) {
            e.printStackTrace();
        }


        //post request
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, url.toString(), param,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        try {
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

        //Adding request to request queue
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(Global.POST_DATA_TIMEOUT_MS_DEFAULT, Global.MAX_RETRIES_DEFAULT, 1.0F));
        mRequestQueue.add(jsonObjectRequest);
    }

    public void addVindicateDiagnosisLike(int vindicateId, int type, final IWebAPIResponse callback) {
        String url = SeverInfoUtil.getServiceUrl(mCtx) + "/VindicateDiagnosisLike";

        //put param

        JSONObject param = new PBLJSONObject();
        JSONObject dataParam = new JSONObject();
        try {
            // The vindicateId argument is sent under vindicateDiagnosisID. A retried POST after a
            // timeout can send this "add" more than once.
            dataParam.put("vindicateDiagnosisID", vindicateId);
            dataParam.put("employeeID", SharedPreferencesUtils.getEmployeeId());
            dataParam.put("type", type);
            param.put("action", "add");
            param.put("data", dataParam);
        } catch (JSONException e) {
            e.printStackTrace();
        }


        //post request
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, url.toString(), param,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        try {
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

        //Adding request to request queue
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(Global.POST_DATA_TIMEOUT_MS_DEFAULT, Global.MAX_RETRIES_DEFAULT, 1.0F));
        mRequestQueue.add(jsonObjectRequest);
    }


    /**
     * Changes an existing like record, chosen by id, for the stored employee.
     */
    public void updateVindicateDiagnosisLike(int id, int vindicateId, int type, final IWebAPIResponse callback) {
        String url = SeverInfoUtil.getServiceUrl(mCtx) + "/VindicateDiagnosisLike";

        //put param

        JSONObject param = new PBLJSONObject();
        JSONObject dataParam = new JSONObject();
        try {
            // ID identifies the existing like record that "update" changes, while
            // vindicateDiagnosisID names the diagnosis it belongs to.
            dataParam.put("ID", id);
            dataParam.put("vindicateDiagnosisID", vindicateId);
            dataParam.put("employeeID", SharedPreferencesUtils.getEmployeeId());
            dataParam.put("type", type);
            param.put("action", "update");
            param.put("data", dataParam);
        } catch (JSONException e) {
            e.printStackTrace();
        }


        //post request
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, url.toString(), param,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        try {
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

        //Adding request to request queue
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(Global.POST_DATA_TIMEOUT_MS_DEFAULT, Global.MAX_RETRIES_DEFAULT, 1.0F));
        mRequestQueue.add(jsonObjectRequest);
    }

    public void updateVindicateDiagnosis(JSONArray param, final IWebAPIResponse callback) {
        String url = SeverInfoUtil.getServiceUrl(mCtx) + "/VindicateDiagnosis";

        //put param

        JSONObject requestBody = new PBLJSONObject();

        try {
            requestBody.put("action", "updateDiagnosis");
            // Here data is a JSONArray passed through unchanged, not an object like in the other
            // actions, so the caller builds every element.
            requestBody.put("data", param);
        } catch (JSONException e) {
            e.printStackTrace();
        }


        //post request
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, url.toString(), requestBody,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        try {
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

        //Adding request to request queue
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(Global.POST_DATA_TIMEOUT_MS_DEFAULT, Global.MAX_RETRIES_DEFAULT, 1.0F));
        mRequestQueue.add(jsonObjectRequest);
    }


    /**
     * Asks for the "querySummary" of one class for the stored employee.
     */
    public void getMedicalClassByScene(int classId, final IWebAPIResponse callback) {
        String url = SeverInfoUtil.getServiceUrl(mCtx) + "/MedicalClass";

        //put param
        String action = "querySummary";
        JSONObject param = new PBLJSONObject();
        JSONObject dataParam = new JSONObject();
        try {
            // The class ID goes out as a string, for example 42 becomes "42". getMyGroupDiagnosis
            // sends its IDs as JSON numbers, so keep each action's type as the server reads it.
            dataParam.put("ID", "" + classId);
            dataParam.put("employeeID", SharedPreferencesUtils.getEmployeeId());

            param.put("action", action);

            param.put("data", dataParam);
        } catch (JSONException e) {
            e.printStackTrace();
        }


        //post request
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, url.toString(), param,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        try {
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

        //Adding request to request queue
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(Global.POST_DATA_TIMEOUT_MS_DEFAULT, Global.MAX_RETRIES_DEFAULT, 1.0F));
        mRequestQueue.add(jsonObjectRequest);
    }

    /**
     * Sets members per group and maximum groups for a class. All numbers go out as strings.
     */
    public void setGroupsPeopleNumber(int classId, int peopleNumber, int groupNumber, final IWebAPIResponse callback) {
        String url = SeverInfoUtil.getServiceUrl(mCtx) + "/MedicalClass";

        //put param
        JSONObject param = new PBLJSONObject();
        JSONObject dataParam = new JSONObject();
        try {
            dataParam.put("ID", "" + classId);
            // All three counts are sent as strings, for example 6 members per group becomes "6".
            dataParam.put("membersPerGroup", "" + peopleNumber);
            dataParam.put("maxGroups", "" + groupNumber);

            dataParam.put("employeeID", SharedPreferencesUtils.getEmployeeId());

            param.put("action", "setGroup");

            param.put("data", dataParam);
        } catch (JSONException e) {
            e.printStackTrace();
        }


        // This logs the full request body at error level on every call.
        Log.e("!--------param--------!", param.toString());
        //post request
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, url.toString(), param,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        try {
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

        //Adding request to request queue
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(Global.POST_DATA_TIMEOUT_MS_DEFAULT, Global.MAX_RETRIES_DEFAULT, 1.0F));
        mRequestQueue.add(jsonObjectRequest);
    }

    public void setMyClassOpen(String teacherId, int classId, final IWebAPIResponse callback) {
        String url = SeverInfoUtil.getServiceUrl(mCtx) + "/MedicalClass";

        //put param
        JSONObject param = new PBLJSONObject();
        JSONObject dataParam = new JSONObject();
        try {
            dataParam.put("ID", "" + classId);
            // The employee ID comes from the caller rather than from SharedPreferencesUtils, so
            // the class is opened under whatever teacherId is passed in.
            dataParam.put("employeeID", teacherId);

            param.put("action", "open");

            param.put("data", dataParam);
        } catch (JSONException e) {
            e.printStackTrace();
        }


        //post request
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, url.toString(), param,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        try {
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

        //Adding request to request queue
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(Global.POST_DATA_TIMEOUT_MS_DEFAULT, Global.MAX_RETRIES_DEFAULT, 1.0F));
        mRequestQueue.add(jsonObjectRequest);
    }

    /**
     * Closes a class under the stored employee ID.
     */
    public void setMyClassClose(int classId, final IWebAPIResponse callback) {
        String url = SeverInfoUtil.getServiceUrl(mCtx) + "/MedicalClass";

        //put param
        JSONObject param = new PBLJSONObject();
        JSONObject dataParam = new JSONObject();
        try {
            dataParam.put("ID", "" + classId);
            // Concatenating with "" turns a null employee ID into the text "null", so this request
            // always carries an employeeID, unlike the methods that put the value directly.
            dataParam.put("employeeID", "" + SharedPreferencesUtils.getEmployeeId());


            param.put("action", "close");

            param.put("data", dataParam);
        } catch (JSONException e) {
            e.printStackTrace();
        }


        //post request
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, url.toString(), param,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        try {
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

        //Adding request to request queue
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(Global.POST_DATA_TIMEOUT_MS_DEFAULT, Global.MAX_RETRIES_DEFAULT, 1.0F));
        mRequestQueue.add(jsonObjectRequest);
    }


    /**
     * Sends the "checkEmployeeID" action to /User for the given ID.
     */
    public void verifyEmployeeID(String employeeID, final IWebAPIResponse callback) {
        String url = SeverInfoUtil.getServiceUrl(mCtx) + "/User";

        //put param
        JSONObject requestBody = new PBLJSONObject();
        try {
            requestBody.put("action", "checkEmployeeID");
            JSONObject param = new JSONObject();
            // The ID is sent as given. A null here would drop the key, as org.json removes null
            // values.
            param.put("employeeID", employeeID);
            requestBody.put("data", param);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.i("----url", url.toString());
        // The whole request body is written to the log.
        Log.i("----param", requestBody.toString());
        //post request
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, url.toString(), requestBody,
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
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                callback.didComplete(null, error);
                mRequestQueue.getCache().clear();
            }
        });

        //Adding request to request queue
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(Global.POST_DATA_TIMEOUT_MS_DEFAULT, Global.MAX_RETRIES_DEFAULT, 1.0F));
        mRequestQueue.add(jsonObjectRequest);
    }

    /**
     * Sends registration data to /User. The body holds the plain password.
     */
    public void register(String employeeID, String name, String password, String phone, int role, String uuid, final IWebAPIResponse callback) {
        String url = SeverInfoUtil.getServiceUrl(mCtx) + "/User";

        //put param
        JSONObject requestBody = new PBLJSONObject();
        try {
            requestBody.put("action", "register");
            JSONObject param = new JSONObject();
            param.put("employeeID", employeeID);
            param.put("name", name);
            param.put("password", password);
            param.put("phone", phone);
            // The caller's uuid is sent as userUUID. role is put as a JSON number.
            param.put("userUUID", uuid);

            param.put("role", role);

            requestBody.put("data", param);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Only the URL is logged before sending, not the body, which holds the password.
        Log.i("----url", url.toString());
        //post request
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, url.toString(), requestBody,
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
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                callback.didComplete(null, error);
                mRequestQueue.getCache().clear();
            }
        });

        //Adding request to request queue
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(Global.POST_DATA_TIMEOUT_MS_DEFAULT, Global.MAX_RETRIES_DEFAULT, 1.0F));
        mRequestQueue.add(jsonObjectRequest);
    }

    /**
     * Sends the ID, password and device details to /User under the "login" action.
     */
    public void login(String uuid, String employeeID, String password, final IWebAPIResponse callback) {
        String url = SeverInfoUtil.getServiceUrl(mCtx) + "/User";

        //put param
        JSONObject requestBody = new PBLJSONObject();
        try {
            requestBody.put("action", "login");
            JSONObject param = new JSONObject();
            param.put("employeeID", employeeID);
            param.put("password", password);
            // The device type is fixed for this client, and the caller's uuid is sent as deviceId.
            param.put("device", "mobile_android");
            param.put("deviceId", uuid);

            requestBody.put("data", param);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Only the URL is logged before sending, not the body, which holds the password.
        Log.i("----url", url.toString());
        //post request
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, url.toString(), requestBody,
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
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                callback.didComplete(null, error);
                mRequestQueue.getCache().clear();
            }
        });

        //Adding request to request queue
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(Global.POST_DATA_TIMEOUT_MS_DEFAULT, Global.MAX_RETRIES_DEFAULT, 1.0F));
        mRequestQueue.add(jsonObjectRequest);
    }

    public void logout(String employeeId, final IWebAPIResponse callback) {

        String url = SeverInfoUtil.getServiceUrl(mCtx) + "/User";

        JSONObject paramObj = new PBLJSONObject();
        try {
            paramObj.put("action", "logout");
            JSONObject dataObj = new JSONObject();
            dataObj.put("employeeID", employeeId);
            dataObj.put("token", SharedPreferencesUtils.getToken());
            dataObj.put("version", "2.2");
            paramObj.put("data", dataObj);
        } catch (JSONException e) {
            e.printStackTrace();
        }


        Log.i("----url", url.toString());

        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, url.toString(), paramObj,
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
                    }
                },
                new Response.ErrorListener() {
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

    public void setBias(int biasType, final IWebAPIResponse callback) {

        String url = SeverInfoUtil.getServiceUrl(mCtx) + "/Bias";

        JSONObject paramObj = new PBLJSONObject();
        try {
            paramObj.put("action", "setBias");
            JSONObject dataObj = new JSONObject();
            dataObj.put("employeeID", SharedPreferencesUtils.getEmployeeId());
            dataObj.put("biasType", biasType);
            paramObj.put("data", dataObj);
        } catch (JSONException e) {
            e.printStackTrace();
        }


        Log.i("----url", url.toString());
        Log.i("----param", paramObj.toString());

        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, url.toString(), paramObj,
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
                    }
                },
                new Response.ErrorListener() {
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

    public void getBias(final IWebAPIResponse callback) {

        String url = SeverInfoUtil.getServiceUrl(mCtx) + "/Bias";

        JSONObject paramObj = new PBLJSONObject();
        try {
            paramObj.put("action", "queryBiasMostly");
            JSONObject dataObj = new JSONObject();
            dataObj.put("employeeID", SharedPreferencesUtils.getEmployeeId());
            paramObj.put("data", dataObj);
        } catch (JSONException e) {
            e.printStackTrace();
        }


        Log.i("----url", url.toString());
        Log.i("----param", paramObj.toString());

        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, url.toString(), paramObj,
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
                    }
                },
                new Response.ErrorListener() {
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

    public void requestImage(String strpath, final IWebAPIResponse callback) {
        SeverInfoUtil.getServiceUrl(mCtx);
        final ImageRequest request = new ImageRequest("http://images.example/photo/avatar4.jpg",
                new Response.Listener<Bitmap>() {
                    @Override
                    public void onResponse(Bitmap bitmap) {
                        callback.didComplete(bitmap, null);
                    }
                }, 0, 0, Bitmap.Config.RGB_565,
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        callback.didComplete(null, error);

                        mRequestQueue.getCache().clear();
                    }
                });
        mRequestQueue.add(request);
    }

    public void downloadAvatar(final String employeeId, final Context context, final IWebAPIResponse callback) {

        String url = SeverInfoUtil.getServiceUrl(mCtx) + "/Download?action=queryAvatar&employeeID=" + employeeId + "&token=" + SharedPreferencesUtils.getToken() + "&version=2.2";

        ImageRequest request = new ImageRequest(url,
                new Response.Listener<Bitmap>() {
                    @Override
                    public void onResponse(Bitmap bitmap) {
                        callback.didComplete(bitmap, null);
                    }
                }, 0, 0, Bitmap.Config.RGB_565,
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        callback.didComplete(null, error);

                        mRequestQueue.getCache().clear();
                    }
                });
        mRequestQueue.add(request);
    }

    public void downloadScenarioImage(DownLoadFileRequest model, final Context context, final IWebAPIResponse callback) {
        ImageRequest request = new ImageRequest(SeverInfoUtil.getServiceUrl(mCtx) + "/Download?action=" + model.getAction() + "&ID=" + String.valueOf(model.getID()) + "&token=" + SharedPreferencesUtils.getToken() + "&version=2.2",
                new Response.Listener<Bitmap>() {
                    @Override
                    public void onResponse(Bitmap bitmap) {

                        callback.didComplete(bitmap, null);
                    }
                }, 0, 0, Bitmap.Config.RGB_565,
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        callback.didComplete(null, error);

                        mRequestQueue.getCache().clear();
                    }
                });
        mRequestQueue.add(request);
    }

    public void downloadImage(DownLoadFileRequest model, ResponseCallback callback) {
        String url = SeverInfoUtil.getServiceUrl(mCtx) + "/Download";
        GetBuilder builder = OkHttpUtils.get()
                .url(url);
        builder.addParams("action", model.getAction());
        builder.addParams("ID", model.getID());
        builder.addParams("token", SharedPreferencesUtils.getToken());
        builder.addParams("version", "2.2");
        builder.build().execute(callback);
    }

    public void downloadChatImage(String messageId, final IWebAPIResponse callback) {

        String url = SeverInfoUtil.getChatShortUrl(mCtx) + "/message/file?id=" + messageId + "&token=" + SharedPreferencesUtils.getToken();
        final ImageRequest request = new ImageRequest(url,
                new Response.Listener<Bitmap>() {
                    @Override
                    public void onResponse(Bitmap bitmap) {
                        callback.didComplete(bitmap, null);
                    }
                }, 0, 0, Bitmap.Config.RGB_565,
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        callback.didComplete(null, error);

                        mRequestQueue.getCache().clear();
                    }
                });
        mRequestQueue.add(request);
    }

    public void updateUser(final User user, final IWebAPIResponse callback) {

        String url = SeverInfoUtil.getServiceUrl(mCtx) + "/User";

        JSONObject paramObj = new PBLJSONObject();
        try {
            paramObj.put("action", "update");
            JSONObject dataObj = new JSONObject();
            dataObj.put("ID", user.id);
            if (user.avatar != null)
                dataObj.put("avatar", user.avatar);
            if (user.gender != 0) {
                paramObj.put("action", "changeGender");
                dataObj.put("gender", user.gender);
            }

            if (user.email != null)
                dataObj.put("mail", user.email);
            if (user.phone != null)
                dataObj.put("phone", user.phone);
            if (user.password != null)
                dataObj.put("password", user.password);
            paramObj.put("data", dataObj);
        } catch (JSONException e) {
            e.printStackTrace();
        }


        Log.i("----url", url.toString());

        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, url.toString(), paramObj,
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
                    }
                },
                new Response.ErrorListener() {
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

    public void changeGender(User user, final IWebAPIResponse callback) {
        String url = SeverInfoUtil.getServiceUrl(mCtx) + "/User";

        JSONObject paramObj = new PBLJSONObject();
        try {
            paramObj.put("action", "changeGender");
            JSONObject dataObj = new JSONObject();
            dataObj.put("employeeID", SharedPreferencesUtils.getEmployeeId());
            dataObj.put("userUUID", SharedPreferencesUtils.getUUID());
            dataObj.put("gender", user.gender);
            paramObj.put("data", dataObj);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        Log.i("----url", url.toString());
        Log.i("----param", paramObj.toString());

        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, url.toString(), paramObj,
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
                    }
                },
                new Response.ErrorListener() {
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

    public void changePassword(User user, final IWebAPIResponse callback) {
        String url = SeverInfoUtil.getServiceUrl(mCtx) + "/User";

        JSONObject paramObj = new PBLJSONObject();
        try {
            paramObj.put("action", "changePassword");
            JSONObject dataObj = new JSONObject();
            dataObj.put("employeeID", SharedPreferencesUtils.getEmployeeId());
            dataObj.put("userUUID", SharedPreferencesUtils.getUUID());
            dataObj.put("oldPassword", SharedPreferencesUtils.getPassword());
            dataObj.put("password", user.password);
            paramObj.put("data", dataObj);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        Log.i("----url", url.toString());

        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, url.toString(), paramObj,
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
                    }
                },
                new Response.ErrorListener() {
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

    public void changeMail(User user, final IWebAPIResponse callback) {
        String url = SeverInfoUtil.getServiceUrl(mCtx) + "/User";

        JSONObject paramObj = new PBLJSONObject();
        try {
            paramObj.put("action", "changeMail");
            JSONObject dataObj = new JSONObject();
            dataObj.put("userUUID", SharedPreferencesUtils.getUUID());
            dataObj.put("employeeID", SharedPreferencesUtils.getEmployeeId());
            dataObj.put("mail", user.email);
            paramObj.put("data", dataObj);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        Log.i("----url", url.toString());
        Log.i("----param", paramObj.toString());

        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, url.toString(), paramObj,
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
                    }
                },
                new Response.ErrorListener() {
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

    public void changeName(User user, final IWebAPIResponse callback) {
        String url = SeverInfoUtil.getServiceUrl(mCtx) + "/User";

        JSONObject paramObj = new PBLJSONObject();
        try {
            paramObj.put("action", "changeName");
            JSONObject dataObj = new JSONObject();
            dataObj.put("userUUID", SharedPreferencesUtils.getUUID());
            dataObj.put("employeeID", SharedPreferencesUtils.getEmployeeId());
            dataObj.put("name", user.name);
            paramObj.put("data", dataObj);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        Log.i("----url", url.toString());
        Log.i("----param", paramObj.toString());

        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, url.toString(), paramObj,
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
                    }
                },
                new Response.ErrorListener() {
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

    //name: group.name
    //groupId: group.id
    public void changeTeamName(String name, int groupId, final IWebAPIResponse callback) {

        String url = SeverInfoUtil.getServiceUrl(mCtx) + "/MedicalClassGroup";

        JSONObject paramObj = new PBLJSONObject();
        try {
            paramObj.put("action", "updateGroupName");
            JSONObject dataObj = new JSONObject();
            dataObj.put("name", name);
            dataObj.put("medicalClassGroupID", groupId);
            dataObj.put("employeeID", SharedPreferencesUtils.getEmployeeId());
            paramObj.put("data", dataObj);
        } catch (JSONException e) {
            e.printStackTrace();
        }


        Log.i("----url", url.toString());
        Log.i("----param", paramObj.toString());

        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, url.toString(), paramObj,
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
                    }
                },
                new Response.ErrorListener() {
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

    public void changePhone(User user, final IWebAPIResponse callback) {
        String url = SeverInfoUtil.getServiceUrl(mCtx) + "/User";

        JSONObject paramObj = new PBLJSONObject();
        try {
            paramObj.put("action", "changePhone");
            JSONObject dataObj = new JSONObject();
            dataObj.put("userUUID", SharedPreferencesUtils.getUUID());
            dataObj.put("employeeID", SharedPreferencesUtils.getEmployeeId());
            dataObj.put("phone", user.phone);
            paramObj.put("data", dataObj);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        Log.i("----url", url.toString());
        Log.i("----param", paramObj.toString());

        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, url.toString(), paramObj,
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
                    }
                },
                new Response.ErrorListener() {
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


    public void getAllScenesByMedicalCase(IWebAPIResponse callback, int medicalCaseId) {
        String url = SeverInfoUtil.getServiceUrl(mCtx) + "/MedicalCase";

        JSONObject paramObj = new PBLJSONObject();
        JSONObject dataObj = new JSONObject();
        try {
            dataObj.put("ID", medicalCaseId);
            paramObj.put("action", "queryByID");
            paramObj.put("data", dataObj);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, url.toString(), paramObj, new Response.Listener<JSONObject>() {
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

    public void verifyPassword(String employeeId, String passWord, final IWebAPIResponse callback) {

        String url = SeverInfoUtil.getServiceUrl(mCtx) + "/User";

        JSONObject paramObj = new PBLJSONObject();
        try {
            paramObj.put("action", "checkPassword");
            JSONObject dataObj = new JSONObject();
            dataObj.put("employeeID", employeeId);
            dataObj.put("password", passWord);
            dataObj.put("userUUID", SharedPreferencesUtils.getUUID());
            paramObj.put("data", dataObj);
        } catch (JSONException e) {
            e.printStackTrace();
        }


        Log.i("----url", url.toString());

        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, url.toString(), paramObj,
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
                    }
                },
                new Response.ErrorListener() {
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
	 * @param status 1 shares the question, 0 keeps it private
	 * @param callback
	 */
	public void addMedicalCaseScenarioQuestionTemp(String medicalClassID,
			String medicalCaseScenarioID, String question, String resolution,
			int status, final IWebAPIResponse callback) {

		String url = SeverInfoUtil.getServiceUrl(mCtx)
				+ "/MedicalCaseScenarioQuestion";
		JSONObject param = new PBLJSONObject();
		JSONObject data = new JSONObject();
		try {

			data.put("medicalClassID", medicalClassID);
			data.put("medicalCaseScenarioID", medicalCaseScenarioID);
			data.put("question", question);
			data.put("resolution", resolution);
			data.put("status", status);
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
	 * @param status 1 shares the question, 0 keeps it private
	 * @param callback
	 */
	public void updateMedicalCaseScenarioQuestionTemp(int id,
			String medicalClassID, String medicalCaseScenarioID,
			String question, String resolution, int status, final IWebAPIResponse callback) {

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
			data.put("status", status);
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

    /**
     * GET download; action, ID, the stored token and version "2.2" all go as query parameters.
     */
    public void downLoadFile(DownLoadFileRequest request, ResponseCallback callback) {
        String url = SeverInfoUtil.getServiceUrl(mCtx) + "/Download";
        GetBuilder builder = OkHttpUtils.get().url(url);
        builder.addParams("action", request.getAction()).addParams("ID", request.getID()).addParams("token", SharedPreferencesUtils.getToken()).addParams("version", "2.2");
        builder.build().execute(callback);
    }

    /**
     * Multipart upload of the file at path under field "file", using its own file name. The
     * existence of the file is not checked here.
     */
    public void upLoadFile(String path, String type, StringCallback callback) {
        String url = SeverInfoUtil.getServiceUrl(mCtx) + "/FileUpload";
        PostFormBuilder builder = OkHttpUtils.post().url(url);
        File file = new File(path);
        builder.addFile("file", file.getName(), file);
        builder.addParams("type", type).addParams("token", SharedPreferencesUtils.getToken()).addParams("version", "2.2").build().execute(callback);
    }

    /**
     * Posts action "queryQuestion" for one scenario of one group; the result or failure reaches
     * the callback once through didComplete.
     */
    public void getMedicalClassQuestionAnswers(final int medicalClassID, final int medicalClassGroupID, final int medicalCaseScenarioID, final IWebAPIResponse callback) {
        String serviceURL = SeverInfoUtil.getServiceUrl(mCtx);
        String url = serviceURL + "/MedicalCaseScenarioQuestion";

        // Every JSON call in this class uses the same envelope: the PBLJSONObject carries
        // "action", and "data" holds the parameters.
        JSONObject jsonObj = new PBLJSONObject();
        JSONObject jsonInputData = new JSONObject();
        try {
            jsonInputData.put("medicalClassID", medicalClassID);
            jsonInputData.put("medicalClassGroupID", medicalClassGroupID);
            jsonInputData.put("medicalCaseScenarioID", medicalCaseScenarioID);

            jsonObj.put("action", "queryQuestion");
            jsonObj.put("data", jsonInputData);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        JsonObjectRequest jsObjRequest = new JsonObjectRequest(Request.Method.POST, url.toString(), jsonObj,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // If didComplete throws, the catch calls the same callback a second time
                        // with a null response and that exception, so callbacks can be reached
                        // twice.
                        try {
                            response.toString();
                            callback.didComplete(response, null);

                        } catch (Exception ex) {
                            callback.didComplete(null, ex);
                        }
                        // The queue cache is emptied after every completion, success or error, so
                        // each call ends with an empty cache.
                        mRequestQueue.getCache().clear();
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                callback.didComplete(null, error);
                mRequestQueue.getCache().clear();
            }
        });

        // Volley grows the timeout by timeout times the multiplier on each retry, so 1.0f doubles
        // it: a 10 s start gives attempts of 10 s, 20 s and 40 s. There are MAX_RETRIES_DEFAULT
        // retries after the first try.
        jsObjRequest.setRetryPolicy(new DefaultRetryPolicy(Global.POST_DATA_TIMEOUT_MS_DEFAULT,
                Global.MAX_RETRIES_DEFAULT, 1.0f));

        mRequestQueue.add(jsObjRequest);

    }


    /**
     * Same endpoint and data as getCaseQuestion; only the action differs ("queryGroupQuestion"
     * here).
     */
    public void getGroupQuestion(final int medicalClassID, final int medicalClassGroupID, final int medicalCaseScenarioID, final IWebAPIResponse callback) {
        String serviceURL = SeverInfoUtil.getServiceUrl(mCtx);
        String url = serviceURL + "/MedicalClassKeyword";

        JSONObject jsonObj = new PBLJSONObject();
        JSONObject jsonInputData = new JSONObject();
        try {
            jsonInputData.put("medicalClassID", medicalClassID);
            jsonInputData.put("medicalClassGroupID", medicalClassGroupID);
            jsonInputData.put("medicalCaseScenarioID", medicalCaseScenarioID);

            jsonObj.put("action", "queryGroupQuestion");
            jsonObj.put("data", jsonInputData);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        JsonObjectRequest jsObjRequest = new JsonObjectRequest(Request.Method.POST, url.toString(), jsonObj,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            response.toString();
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

        jsObjRequest.setRetryPolicy(new DefaultRetryPolicy(Global.POST_DATA_TIMEOUT_MS_DEFAULT,
                Global.MAX_RETRIES_DEFAULT, 1.0f));

        mRequestQueue.add(jsObjRequest);

    }



    /**
     * Same endpoint and data as getGroupQuestion; only the action differs ("queryTeacherQuestion"
     * here).
     */
    public void getCaseQuestion(final int medicalClassID, final int medicalClassGroupID, final int medicalCaseScenarioID, final IWebAPIResponse callback) {
        String serviceURL = SeverInfoUtil.getServiceUrl(mCtx);
        String url = serviceURL + "/MedicalClassKeyword";

        JSONObject jsonObj = new PBLJSONObject();
        JSONObject jsonInputData = new JSONObject();
        try {
            jsonInputData.put("medicalClassID", medicalClassID);
            jsonInputData.put("medicalClassGroupID", medicalClassGroupID);
            jsonInputData.put("medicalCaseScenarioID", medicalCaseScenarioID);

            jsonObj.put("action", "queryTeacherQuestion");
            jsonObj.put("data", jsonInputData);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        JsonObjectRequest jsObjRequest = new JsonObjectRequest(Request.Method.POST, url.toString(), jsonObj,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            response.toString();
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

        jsObjRequest.setRetryPolicy(new DefaultRetryPolicy(Global.POST_DATA_TIMEOUT_MS_DEFAULT,
                Global.MAX_RETRIES_DEFAULT, 1.0f));

        mRequestQueue.add(jsObjRequest);

    }


    /**
     * No scenario ID is sent; the server action "queryScenarioQuestionAnswer" is queried for the
     * whole class and group.
     */
    public void getMedicalClassAnswers(final int medicalClassID, final int medicalClassGroupID,final IWebAPIResponse callback) {
        String serviceURL = SeverInfoUtil.getServiceUrl(mCtx);
        String url = serviceURL + "/MedicalClass";

        JSONObject jsonObj = new PBLJSONObject();
        JSONObject jsonInputData = new JSONObject();
        try {
            jsonInputData.put("medicalClassID", medicalClassID);
            jsonInputData.put("medicalClassGroupID", medicalClassGroupID);

            jsonObj.put("action", "queryScenarioQuestionAnswer");
            jsonObj.put("data", jsonInputData);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        JsonObjectRequest jsObjRequest = new JsonObjectRequest(Request.Method.POST, url.toString(), jsonObj,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            response.toString();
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

        jsObjRequest.setRetryPolicy(new DefaultRetryPolicy(Global.POST_DATA_TIMEOUT_MS_DEFAULT,
                Global.MAX_RETRIES_DEFAULT, 1.0f));

        mRequestQueue.add(jsObjRequest);

    }

    /**
     * Marks a group's discussion as complete; only the group ID is sent.
     */
    public void discussComplete(final int medicalClassGroupID, final IWebAPIResponse callback) {
        String serviceURL = SeverInfoUtil.getServiceUrl(mCtx);
        String url = serviceURL + "/MedicalClassGroup";

        JSONObject jsonObj = new PBLJSONObject();
        JSONObject jsonInputData = new JSONObject();
        try {
            jsonInputData.put("medicalClassGroupID", medicalClassGroupID);

            jsonObj.put("action", "discussComplete");
            jsonObj.put("data", jsonInputData);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        JsonObjectRequest jsObjRequest = new JsonObjectRequest(Request.Method.POST, url.toString(), jsonObj,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            response.toString();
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

        jsObjRequest.setRetryPolicy(new DefaultRetryPolicy(Global.POST_DATA_TIMEOUT_MS_DEFAULT,
                Global.MAX_RETRIES_DEFAULT, 1.0f));

        mRequestQueue.add(jsObjRequest);

    }

    /**
     * Join request for one employee. membersPerGroup and joinFrom are passed through as given,
     * with no check here.
     */
    public void joinTeam(final int medicalClassID, final int medicalClassGroupID, final int membersPerGroup, final String employeeID, final String joinFrom, final IWebAPIResponse callback) {
        String serviceURL = SeverInfoUtil.getServiceUrl(mCtx);
        String url = serviceURL + "/MedicalClassGroup";

        JSONObject jsonObj = new PBLJSONObject();
        JSONObject jsonInputData = new JSONObject();
        try {
            jsonInputData.put("medicalClassID", medicalClassID);
            jsonInputData.put("medicalClassGroupID", medicalClassGroupID);
            jsonInputData.put("membersPerGroup", membersPerGroup);
            jsonInputData.put("employeeID", employeeID);
            jsonInputData.put("joinFrom", joinFrom);

            jsonObj.put("action", "join");
            jsonObj.put("data", jsonInputData);


        } catch (JSONException e) {
            e.printStackTrace();
        }
        JsonObjectRequest jsObjRequest = new JsonObjectRequest(Request.Method.POST, url.toString(), jsonObj,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            response.toString();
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

        jsObjRequest.setRetryPolicy(new DefaultRetryPolicy(Global.POST_DATA_TIMEOUT_MS_DEFAULT,
                Global.MAX_RETRIES_DEFAULT, 1.0f));

        mRequestQueue.add(jsObjRequest);

    }

    public void changeManager(final int medicalClassID, final int medicalClassGroupID, final String employeeID, final String manager, final int medicalCaseScenarioID, final String clientTime, final IWebAPIResponse callback) {
        String serviceURL = SeverInfoUtil.getServiceUrl(mCtx);
        String url = serviceURL + "/MedicalClassGroup";

        JSONObject jsonObj = new PBLJSONObject();
        JSONObject jsonInputData = new JSONObject();
        try {
            jsonInputData.put("medicalClassID", medicalClassID);
            jsonInputData.put("medicalClassGroupID", medicalClassGroupID);
            jsonInputData.put("employeeID", employeeID);
            jsonInputData.put("manager", manager);
            // A scenario ID of zero or less is left out of the request rather than sent.
            if(medicalCaseScenarioID>0)
            jsonInputData.put("medicalCaseScenarioID", medicalCaseScenarioID);
            // A null clientTime is left out; an empty string would still be sent.
            if (clientTime!=null)
            jsonInputData.put("clientTime", clientTime);

            jsonObj.put("action", "changeManager");
            jsonObj.put("data", jsonInputData);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        JsonObjectRequest jsObjRequest = new JsonObjectRequest(Request.Method.POST, url.toString(), jsonObj,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            response.toString();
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

        jsObjRequest.setRetryPolicy(new DefaultRetryPolicy(Global.POST_DATA_TIMEOUT_MS_DEFAULT,
                Global.MAX_RETRIES_DEFAULT, 1.0f));

        mRequestQueue.add(jsObjRequest);

    }


    /**
     * Unpaged list of the signed-in employee's own public classes (action "queryMyPublicClass").
     */
    public void queryMedicalPublicClass(String status,String keyword, final IWebAPIResponse callback) {
        String serviceURL = SeverInfoUtil.getServiceUrl(mCtx);
        String url = serviceURL + "/PublicClass";

        JSONObject jsonObj = new PBLJSONObject();
        JSONObject jsonInputData = new JSONObject();
        try {
            // Android's JSONObject.put removes the key for a null value, so a null employee ID,
            // status or keyword is omitted rather than sent as JSON null.
            jsonInputData.put("employeeID", SharedPreferencesUtils.getEmployeeId());
            jsonInputData.put("status",status);
            jsonInputData.put("keyword", keyword);

            jsonObj.put("action", "queryMyPublicClass");
            jsonObj.put("data", jsonInputData);

        } catch (Exception e) {
            e.printStackTrace();
        }

        JsonObjectRequest jsObjRequest = new JsonObjectRequest(Request.Method.POST, url, jsonObj,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            response.toString();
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

        jsObjRequest.setRetryPolicy(new DefaultRetryPolicy(Global.POST_DATA_TIMEOUT_MS_DEFAULT,
                Global.MAX_RETRIES_DEFAULT, 1.0f));

        mRequestQueue.add(jsObjRequest);

    }

    /**
     * Paged list of other public classes (action "queryOtherPublicClass"); page and sizePerPage go
     * out exactly as passed.
     */
    public void queryMedicalPublicClass(int page, int sizePerPage,String status,String keyword, final IWebAPIResponse callback) {
        String serviceURL = SeverInfoUtil.getServiceUrl(mCtx);
        String url = serviceURL + "/PublicClass";

        JSONObject jsonObj = new PBLJSONObject();
        JSONObject jsonInputData = new JSONObject();
        try {
            jsonInputData.put("page",page);
            jsonInputData.put("sizePerPage", sizePerPage);
            jsonInputData.put("employeeID", SharedPreferencesUtils.getEmployeeId());
            jsonInputData.put("status",status);
            jsonInputData.put("keyword", keyword);

            jsonObj.put("action", "queryOtherPublicClass");
            jsonObj.put("data", jsonInputData);

        } catch (Exception e) {
            e.printStackTrace();
        }

        JsonObjectRequest jsObjRequest = new JsonObjectRequest(Request.Method.POST, url, jsonObj,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            response.toString();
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

        jsObjRequest.setRetryPolicy(new DefaultRetryPolicy(Global.POST_DATA_TIMEOUT_MS_DEFAULT,
                Global.MAX_RETRIES_DEFAULT, 1.0f));

        mRequestQueue.add(jsObjRequest);

    }

    /**
     * Creates a public class. maxMembers and caseid are sent as strings, biasType and diagnosis as
     * numbers.
     */
    public void addPublicNotice(String name, String caseid, String maxMembers, UserTokenModel userTokenModel, ArrayList<DiscussDateTimeItemModel> data, String ApplyStartDate, String ApplyEndDate, int biasType, int diagnosis, final IWebAPIResponse callback) {
        String serviceURL = SeverInfoUtil.getServiceUrl(mCtx);
        String url = serviceURL + "/PublicClass";

        JSONObject jsonObj = new PBLJSONObject();
        JSONObject jsonInputData = new JSONObject();
        try {

            jsonInputData.put("name",name);
            // address is always sent empty and status is always the string "1" for a new class.
            jsonInputData.put("address","");
            jsonInputData.put("organizationUUID", SharedPreferencesUtils.getOrganizationUuid());
            jsonInputData.put("employeeID", SharedPreferencesUtils.getEmployeeId());
            jsonInputData.put("status","1");
            jsonInputData.put("maxMembers",maxMembers);
            jsonInputData.put("medicalCaseID",caseid);
            jsonInputData.put("biasType",biasType);
            jsonInputData.put("medicalCaseQuestionVisibility",diagnosis);

            // The teacher array always holds exactly one entry, built from userTokenModel.
            JSONArray jsonArray = new JSONArray();
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("employeeID",userTokenModel.getEmployeeID());
            jsonObject.put("role",userTokenModel.getRole());

            jsonArray.put(jsonObject);
            jsonInputData.put("teacher",jsonArray);
            JSONArray timeJsonArray = new JSONArray();
            // One time object per item, in list order; an empty list sends an empty "time" array.
            for (int i = 0; i < data.size(); i++) {

                DiscussDateTimeItemModel model =data.get(i);
                JSONObject time = new JSONObject();
                time.put("day",model.getDay());
                time.put("startTime",model.getStartTime());
                time.put("endTime",model.getEndTime());
                timeJsonArray.put(time);


            }
            jsonInputData.put("time",timeJsonArray);
            jsonInputData.put("applyStartDatetime",ApplyStartDate);
            jsonInputData.put("applyEndDatetime",ApplyEndDate);
            jsonObj.put("action", "add");
            jsonObj.put("data", jsonInputData);

        } catch (Exception e) {
            e.printStackTrace();
        }

        // The catch above takes any Exception, so a null data list or userTokenModel still sends
        // the request, with only the fields set before the failure.
        JsonObjectRequest jsObjRequest = new JsonObjectRequest(Request.Method.POST, url, jsonObj,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            response.toString();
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

        jsObjRequest.setRetryPolicy(new DefaultRetryPolicy(Global.POST_DATA_TIMEOUT_MS_DEFAULT,
                Global.MAX_RETRIES_DEFAULT, 1.0f));

        mRequestQueue.add(jsObjRequest);

    }

    /**
     * Paged class list for the signed-in employee and organization, filtered by teacherType,
     * status and keyword.
     */
    public void queryMedicalClass(int page, int sizePerPage, String status, String teacherType, String keyword, final IWebAPIResponse callback) {

        String serviceURL = SeverInfoUtil.getServiceUrl(mCtx);
        String url = serviceURL + "/MedicalClass";

        // Generate class list
        JSONObject jsonObj = new PBLJSONObject();
        JSONObject jsonInputData = new JSONObject();
        try {

            jsonInputData.put("page", page);
            jsonInputData.put("sizePerPage", sizePerPage);
            jsonInputData.put("organizationUUID", SharedPreferencesUtils.getOrganizationUuid());
            jsonInputData.put("employeeID", SharedPreferencesUtils.getEmployeeId());
            jsonInputData.put("teacherType", teacherType);
            jsonInputData.put("status", status);
            jsonInputData.put("keyword", keyword);
            jsonObj.put("action", "queryMedicalClass");
            jsonObj.put("data", jsonInputData);

        } catch (Exception e) {
            e.printStackTrace();
        }

        JsonObjectRequest jsObjRequest = new JsonObjectRequest(Request.Method.POST, url, jsonObj,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            response.toString();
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

        jsObjRequest.setRetryPolicy(new DefaultRetryPolicy(Global.POST_DATA_TIMEOUT_MS_DEFAULT,
                Global.MAX_RETRIES_DEFAULT, 1.0f));

        mRequestQueue.add(jsObjRequest);

    }

    /**
     * Paged query whose filter keys end in "Where"; the organization filter is always sent, even
     * when organizationUUID is null (in which case put drops it).
     */
    public void queryMedicalClass(int page, int sizePerPage, String organizationUUID, String status, String type, String employeeID, Context ctx, final IWebAPIResponse callback) {

        String serviceURL = SeverInfoUtil.getServiceUrl(mCtx);
        String url = serviceURL + "/MedicalClass";

        // Generate class list
        JSONObject jsonObj = new PBLJSONObject();
        JSONObject jsonInputData = new JSONObject();
        // Sort order sent as an object: status ascending and startTime descending.
        JSONObject orderJsonInput =  new JSONObject();
        try {

            jsonInputData.put("page", page);
            jsonInputData.put("sizePerPage", sizePerPage);
            jsonInputData.put("organizationUUIDWhere", organizationUUID);
            orderJsonInput.put("status","asc");
            orderJsonInput.put("startTime","desc");
            jsonInputData.put("orderBy", orderJsonInput);

            // Null or empty status, type and employeeID are omitted so that they do not act as
            // filters.
            if (status != null && !status.isEmpty()) {
                jsonInputData.put("inStatusWhere", status);
            }
            if (type != null && !type.isEmpty()) {
                jsonInputData.put("inTypeWhere", type);
            }
            if (employeeID != null && !employeeID.isEmpty()) {
                jsonInputData.put("employeeIDWhere", employeeID);
            }
            jsonObj.put("action", "queryByPage");
            jsonObj.put("data", jsonInputData);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        JsonObjectRequest jsObjRequest = new JsonObjectRequest(Request.Method.POST, url, jsonObj,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            response.toString();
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

        jsObjRequest.setRetryPolicy(new DefaultRetryPolicy(Global.POST_DATA_TIMEOUT_MS_DEFAULT,
                Global.MAX_RETRIES_DEFAULT, 1.0f));

        mRequestQueue.add(jsObjRequest);

    }




    /**
     * Posts to /HomeWork with the action taken from the request object, so one method serves every
     * homework action.
     */
    public void getHomeWorkList(HomeWorkRequest request, final IWebAPIResponse callback) {
        String serviceURL = SeverInfoUtil.getServiceUrl(mCtx);
        String url = serviceURL + "/HomeWork";

        JSONObject jsonObj = new PBLJSONObject();
        JSONObject jsonObj1 = new JSONObject();
        try {
            jsonObj1.put("medicalClassID", request.getMedicalClassID());
            jsonObj1.put("medicalClassGroupID", request.getMedicalClassGroupID());
            String isResolved = request.getIsResolved();
            // isResolved is sent only when set, so a missing value leaves the server's default in
            // effect.
            if (isResolved != null) {
                jsonObj1.put("isResolved", isResolved);
            }
            jsonObj.put("action",request.getAction());
            jsonObj.put("data",jsonObj1);

            // The parameter object is logged at error level on every call.
            LogUtils.e("params",jsonObj1.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        JsonObjectRequest jsObjRequest = new JsonObjectRequest(Request.Method.POST, url.toString(), jsonObj,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            response.toString();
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

        jsObjRequest.setRetryPolicy(new DefaultRetryPolicy(Global.POST_DATA_TIMEOUT_MS_DEFAULT,
                Global.MAX_RETRIES_DEFAULT, 1.0f));

        mRequestQueue.add(jsObjRequest);

    }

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
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss:SSS");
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
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss:SSS");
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
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss:SSS");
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
		okhttp3.Request request = new okhttp3.Request.Builder()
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
		okhttp3.Request request = new okhttp3.Request.Builder()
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
	    	SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss:SSS");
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

    /**
     * Sends only the stored employee ID. apiResp must not be null here, because it is called
     * without a check inside the Volley callbacks.
     */
    public void getMyClosedClassOneWeek(final IWebAPIResponse apiResp) {
        // Several actions share the "/MedicalClass" path. The "action" field in the body picks the
        // operation, so the URL alone never tells requests apart.
        String serviceServerIP = SeverInfoUtil.getServiceUrl(mCtx) + "/MedicalClass";
        JSONObject bodyJson = new PBLJSONObject();
        JSONObject paramsJson = new JSONObject();
        try {
            // Android's org.json drops a key that is put with a null value. If no employee ID is
            // stored, "employeeID" is missing from data rather than sent empty.
            paramsJson.put("employeeID", SharedPreferencesUtils.getEmployeeId());
            bodyJson.put("action", "queryMyClosedClassOneWeek");
            bodyJson.put("data", paramsJson);
        } catch (JSONException e) {
            // A JSONException is only printed. The request is still sent with whatever was put
            // before the failure, so the body can lack "action" or "data".
            e.printStackTrace();
        }
        JsonObjectRequest jsObjRequest = new JsonObjectRequest
                (Request.Method.POST, serviceServerIP.toString(), bodyJson, new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // The try also wraps the caller's callback. If didComplete throws, it is
                        // called a second time with (null, thrown exception), so a callback may
                        // see a success and then a failure for the same request.
                        try {
                            response.toString();
                            apiResp.didComplete(response, null);
                        } catch (Exception e) {
                            apiResp.didComplete(null, e);
                        }
                        // Volley's cache key does not include the request body, so all actions
                        // posted to one path share a key. Clearing after each reply keeps a stored
                        // reply for one action from being served for another. It runs after
                        // didComplete, so the entry still exists while the callback runs.
                        mRequestQueue.getCache().clear();
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        apiResp.didComplete(null, error);
                        mRequestQueue.getCache().clear();
                    }
                });
        // With DEFAULT_BACKOFF_MULT of 1, each retry doubles the timeout. For example, a 5000 ms
        // timeout with 2 retries waits 5000, then 10000, then 20000 ms, which is up to 35000 ms
        // before the error callback. A retry re-posts the same body, so the server can receive one
        // action more than once.
        jsObjRequest.setRetryPolicy(new DefaultRetryPolicy(Global.POST_DATA_TIMEOUT_MS_DEFAULT,
                Global.MAX_RETRIES_DEFAULT,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // Volley runs the request asynchronously. Nothing after this line can depend on the reply.
        mRequestQueue.add(jsObjRequest);
    }


    /**
     * page and sizePerPage are sent as given, with no range check on this side.
     */
    public void getMyClosedClassAll(final IWebAPIResponse apiResp, int page, int sizePerPage) {
        String serviceServerIP = SeverInfoUtil.getServiceUrl(mCtx) + "/MedicalClass";
        JSONObject bodyJson = new PBLJSONObject();
        JSONObject paramsJson = new JSONObject();
        try {
            paramsJson.put("sizePerPage", sizePerPage);
            paramsJson.put("page", page);
            paramsJson.put("employeeID", SharedPreferencesUtils.getEmployeeId());
            paramsJson.put("organizationUUID", SharedPreferencesUtils.getOrganizationUuid());
            // The app flavour decides the "appType" value, so the same call returns the student or
            // the teacher view depending on which app runs it.
            if (DataUtils.isStudentApp(mCtx)) {
                paramsJson.put("appType", "student");
            } else {
                paramsJson.put("appType", "teacher");
            }
            bodyJson.put("action", "queryMyClosedClassAll");
            bodyJson.put("data", paramsJson);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        JsonObjectRequest jsObjRequest = new JsonObjectRequest
                (Request.Method.POST, serviceServerIP.toString(), bodyJson, new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            response.toString();
                            apiResp.didComplete(response, null);
                        } catch (Exception e) {
                            apiResp.didComplete(null, e);
                        }
                        mRequestQueue.getCache().clear();
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        apiResp.didComplete(null, error);
                        mRequestQueue.getCache().clear();
                    }
                });
        jsObjRequest.setRetryPolicy(new DefaultRetryPolicy(Global.POST_DATA_TIMEOUT_MS_DEFAULT,
                Global.MAX_RETRIES_DEFAULT,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        mRequestQueue.add(jsObjRequest);
    }

    /**
     * 学生加入班级时需要请求的借口
     */
    public void joinMedicalClass(String medicalClassId, final IWebAPIResponse apiResp) {
        // Retries can post "joinMedicalClass" more than once for the same class and employee, so a
        // repeated join has to be tolerated by the receiver.
        String serviceServerIP = SeverInfoUtil.getServiceUrl(mCtx) + "/MedicalClass";
        JSONObject bodyJson = new PBLJSONObject();
        JSONObject paramsJson = new JSONObject();
        try {
            paramsJson.put("medicalClassID", medicalClassId);
            paramsJson.put("employeeID", SharedPreferencesUtils.getEmployeeId());
            paramsJson.put("organizationUUID", SharedPreferencesUtils.getOrganizationUuid());
            bodyJson.put("action", "joinMedicalClass");
            bodyJson.put("data", paramsJson);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        JsonObjectRequest jsObjRequest = new JsonObjectRequest
                (Request.Method.POST, serviceServerIP.toString(), bodyJson, new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            response.toString();
                            apiResp.didComplete(response, null);
                        } catch (Exception e) {
                            apiResp.didComplete(null, e);
                        }
                        mRequestQueue.getCache().clear();
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        apiResp.didComplete(null, error);
                        mRequestQueue.getCache().clear();
                    }
                });
        jsObjRequest.setRetryPolicy(new DefaultRetryPolicy(Global.POST_DATA_TIMEOUT_MS_DEFAULT,
                Global.MAX_RETRIES_DEFAULT,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        mRequestQueue.add(jsObjRequest);
    }

    /**
     * Posts to "/PCClient", not "/MedicalClass". Unlike most methods, it fills missing stored
     * values with empty strings.
     */
    public void bindingMic(String macAddress, String courseID,String group, final IWebAPIResponse apiResp) {
        String serviceServerIP = SeverInfoUtil.getServiceUrl(mCtx) + "/PCClient";
        JSONObject bodyJson = new PBLJSONObject();
        JSONObject paramsJson = new JSONObject();
        try {
            paramsJson.put("micMac", macAddress);
            paramsJson.put("courseId", courseID);
            paramsJson.put("groupId", group);
            // Null user ID, employee ID and token are sent as "" so that those keys are always
            // present in data. A null would drop the key entirely.
            paramsJson.put("userId", SharedPreferencesUtils.getUUID() == null ? "":SharedPreferencesUtils.getUUID());
            paramsJson.put("userName", SharedPreferencesUtils.getEmployeeId()==null ? "" : SharedPreferencesUtils.getEmployeeId());
            // The role is put without a null default, so its key is present only when getRole
            // returns a non-null value.
            paramsJson.put("userRole", SharedPreferencesUtils.getRole());
            paramsJson.put("token", SharedPreferencesUtils.getToken() != null ? SharedPreferencesUtils.getToken() : "");
            bodyJson.put("action", "bindingMic");
            bodyJson.put("data", paramsJson);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        JsonObjectRequest jsObjRequest = new JsonObjectRequest
                (Request.Method.POST, serviceServerIP.toString(), bodyJson, new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            response.toString();
                            apiResp.didComplete(response, null);
                        } catch (Exception e) {
                            apiResp.didComplete(null, e);
                        }
                        mRequestQueue.getCache().clear();
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        apiResp.didComplete(null, error);
                        mRequestQueue.getCache().clear();
                    }
                });
        jsObjRequest.setRetryPolicy(new DefaultRetryPolicy(Global.POST_DATA_TIMEOUT_MS_DEFAULT,
                Global.MAX_RETRIES_DEFAULT,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        mRequestQueue.add(jsObjRequest);
    }


    /**
     * 上传诊断信息
     */
    public void uploadDiagnosisRecord(int medicalClassId, int medicalClassGroupId, int medicalCaseScenarioId, final IWebAPIResponse apiResp) {
        // apiResp may be null here. Every use is guarded, so the caller can post and ignore the
        // result.
        String serviceServerIP = SeverInfoUtil.getServiceUrl(mCtx) + "/DiagnosisRecord";
        JSONObject bodyJson = new PBLJSONObject();
        JSONObject paramsJson = new JSONObject();
        try {
            paramsJson.put("medicalClassId", medicalClassId);
            paramsJson.put("medicalCaseScenarioId", medicalCaseScenarioId);
            paramsJson.put("medicalClassGroupId", medicalClassGroupId);
            bodyJson.put("action", "addDiagnosisContentRecord");
            bodyJson.put("data", paramsJson);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        JsonObjectRequest jsObjRequest = new JsonObjectRequest
                (Request.Method.POST, serviceServerIP.toString(), bodyJson, new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            response.toString();
                            // This guard is what allows a null apiResp. Methods without it require
                            // a callback.
                            if (apiResp != null) {
                                apiResp.didComplete(response, null);
                            }
                        } catch (Exception e) {
                            if (apiResp != null) {
                                apiResp.didComplete(null, e);
                            }
                        }
                        mRequestQueue.getCache().clear();
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        if (apiResp != null) {
                            apiResp.didComplete(null, error);
                        }
                        mRequestQueue.getCache().clear();
                    }
                });
        jsObjRequest.setRetryPolicy(new DefaultRetryPolicy(Global.POST_DATA_TIMEOUT_MS_DEFAULT,
                Global.MAX_RETRIES_DEFAULT,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        mRequestQueue.add(jsObjRequest);
    }


    /**
     * 退出团队
     */
    public void exitTeamRequest(int medicalClassGroupId, final IWebAPIResponse apiResp) {
        // apiResp may be null here, the same as in uploadDiagnosisRecord.
        String serviceServerIP = SeverInfoUtil.getServiceUrl(mCtx) + "/MedicalClassGroupMember";
        JSONObject bodyJson = new PBLJSONObject();
        JSONObject paramsJson = new JSONObject();
        try {
            // An empty string keeps "employeeID" in data when nothing is stored. groupID is the
            // int passed in.
            paramsJson.put("employeeID", SharedPreferencesUtils.getEmployeeId() == null ? "" : SharedPreferencesUtils.getEmployeeId());
            paramsJson.put("groupID", medicalClassGroupId);
            bodyJson.put("action", "quitGroup");
            bodyJson.put("data", paramsJson);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        JsonObjectRequest jsObjRequest = new JsonObjectRequest
                (Request.Method.POST, serviceServerIP.toString(), bodyJson, new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            response.toString();
                            if (apiResp != null) {
                                apiResp.didComplete(response, null);
                            }
                        } catch (Exception e) {
                            if (apiResp != null) {
                                apiResp.didComplete(null, e);
                            }
                        }
                        mRequestQueue.getCache().clear();
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        if (apiResp != null) {
                            apiResp.didComplete(null, error);
                        }
                        mRequestQueue.getCache().clear();
                    }
                });
        jsObjRequest.setRetryPolicy(new DefaultRetryPolicy(Global.POST_DATA_TIMEOUT_MS_DEFAULT,
                Global.MAX_RETRIES_DEFAULT,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        mRequestQueue.add(jsObjRequest);
    }


    /**
     * 添加Qr信息
     */
    public void addQrCodeData(String type, String info, String id, final IWebAPIResponse apiResp) {
        // apiResp may be null. A retry after a timeout can post "addQrCode" twice with the same
        // qrID.
        String serviceServerIP = SeverInfoUtil.getServiceUrl(mCtx) + "/QR";
        JSONObject bodyJson = new PBLJSONObject();
        JSONObject paramsJson = new JSONObject();
        try {
            paramsJson.put("qrID", id);
            paramsJson.put("qrInfo", info);
            paramsJson.put("type", type);
            bodyJson.put("action", "addQrCode");
            bodyJson.put("data", paramsJson);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        JsonObjectRequest jsObjRequest = new JsonObjectRequest
                (Request.Method.POST, serviceServerIP.toString(), bodyJson, new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            response.toString();
                            if (apiResp != null) {
                                apiResp.didComplete(response, null);
                            }
                        } catch (Exception e) {
                            if (apiResp != null) {
                                apiResp.didComplete(null, e);
                            }
                        }
                        mRequestQueue.getCache().clear();
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        if (apiResp != null) {
                            apiResp.didComplete(null, error);
                        }
                        mRequestQueue.getCache().clear();
                    }
                });
        jsObjRequest.setRetryPolicy(new DefaultRetryPolicy(Global.POST_DATA_TIMEOUT_MS_DEFAULT,
                Global.MAX_RETRIES_DEFAULT,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        mRequestQueue.add(jsObjRequest);
    }


    /**
     * 查询Qr信息
     */
    public void selectQrCodeData(String id, final IWebAPIResponse apiResp) {
        String serviceServerIP = SeverInfoUtil.getServiceUrl(mCtx) + "/QR";
        JSONObject bodyJson = new PBLJSONObject();
        JSONObject paramsJson = new JSONObject();
        try {
            // The lookup key is "ID", while addQrCodeData sends the same value under "qrID".
            paramsJson.put("ID", id);
            bodyJson.put("action", "selectQrCode");
            bodyJson.put("data", paramsJson);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        JsonObjectRequest jsObjRequest = new JsonObjectRequest
                (Request.Method.POST, serviceServerIP.toString(), bodyJson, new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            response.toString();
                            if (apiResp != null) {
                                apiResp.didComplete(response, null);
                            }
                        } catch (Exception e) {
                            if (apiResp != null) {
                                apiResp.didComplete(null, e);
                            }
                        }
                        mRequestQueue.getCache().clear();
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        if (apiResp != null) {
                            apiResp.didComplete(null, error);
                        }
                        mRequestQueue.getCache().clear();
                    }
                });
        jsObjRequest.setRetryPolicy(new DefaultRetryPolicy(Global.POST_DATA_TIMEOUT_MS_DEFAULT,
                Global.MAX_RETRIES_DEFAULT,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        mRequestQueue.add(jsObjRequest);
    }


    /**
     * 请求作者和案例之间的关系
     */
    public void getAuthor(String ids, final IWebAPIResponse apiResp) {
        String serviceServerIP = SeverInfoUtil.getServiceUrl(mCtx) + "/MedicalCaseAuthor";
        JSONObject bodyJson = new PBLJSONObject();
        JSONObject paramsJson = new JSONObject();
        try {
            // ids is sent as one string value, unsplit and unchecked.
            paramsJson.put("IDs", ids);
            paramsJson.put("employeeID", SharedPreferencesUtils.getEmployeeId());
            bodyJson.put("action", "queryByIDs");
            bodyJson.put("data", paramsJson);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        JsonObjectRequest jsObjRequest = new JsonObjectRequest
                (Request.Method.POST, serviceServerIP.toString(), bodyJson, new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            // Logs the whole reply body. The call sits inside the try, so a
                            // logging failure is reported to apiResp like a callback failure.
                            LogUtils.i("----response", response.toString());
                            apiResp.didComplete(response, null);
                        } catch (Exception e) {
                            apiResp.didComplete(null, e);
                        }
                        mRequestQueue.getCache().clear();
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        apiResp.didComplete(null, error);
                        mRequestQueue.getCache().clear();
                    }
                });
        jsObjRequest.setRetryPolicy(new DefaultRetryPolicy(Global.POST_DATA_TIMEOUT_MS_DEFAULT,
                Global.MAX_RETRIES_DEFAULT,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        mRequestQueue.add(jsObjRequest);
    }

    /**
     * 查询教师的信息
     */

    public void getTeacher(final IWebAPIResponse apiResp) {
        String serviceServerIP = SeverInfoUtil.getServiceUrl(mCtx) + "/TeacherInfo";
        JSONObject bodyJson = new PBLJSONObject();
        JSONObject paramsJson = new JSONObject();
        try {
            // data is sent as an empty object, so the body still has both keys.
            bodyJson.put("action", "query");
            bodyJson.put("data", paramsJson);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        JsonObjectRequest jsObjRequest = new JsonObjectRequest
                (Request.Method.POST, serviceServerIP.toString(), bodyJson, new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            response.toString();
                            apiResp.didComplete(response, null);
                        } catch (Exception e) {
                            apiResp.didComplete(null, e);
                        }
                        mRequestQueue.getCache().clear();
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        apiResp.didComplete(null, error);
                        mRequestQueue.getCache().clear();
                    }
                });
        jsObjRequest.setRetryPolicy(new DefaultRetryPolicy(Global.POST_DATA_TIMEOUT_MS_DEFAULT,
                Global.MAX_RETRIES_DEFAULT,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        mRequestQueue.add(jsObjRequest);
    }

    public void checkToken(final IWebAPIResponse apiResp) {
        // The body has only "action" and no "data" key at all, unlike every other method here.
        String serviceServerIP = SeverInfoUtil.getServiceUrl(mCtx) + "/Token";
        JSONObject bodyJson = new PBLJSONObject();

        try {
            bodyJson.put("action", "checkToken");

        } catch (JSONException e) {
            e.printStackTrace();
        }
        JsonObjectRequest jsObjRequest = new JsonObjectRequest
                (Request.Method.POST, serviceServerIP.toString(), bodyJson, new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            LogUtils.i("----response", response.toString());
                            apiResp.didComplete(response, null);
                        } catch (Exception e) {
                            apiResp.didComplete(null, e);
                        }
                        mRequestQueue.getCache().clear();
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        apiResp.didComplete(null, error);
                        mRequestQueue.getCache().clear();
                    }
                });
        jsObjRequest.setRetryPolicy(new DefaultRetryPolicy(Global.POST_DATA_TIMEOUT_MS_DEFAULT,
                Global.MAX_RETRIES_DEFAULT,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        mRequestQueue.add(jsObjRequest);
    }


    /**
     * 通过用户UUID，查询出头像地址。
     */
    public void getImageUrls(String userUuid, final IWebAPIResponse apiResp) {
        String serviceServerIP = SeverInfoUtil.getServiceUrl(mCtx) + "/User";
        JSONObject bodyJson = new PBLJSONObject();
        JSONObject paramsJson = new JSONObject();
        try {
            // params is logged before sending. If a put fails, the log line is skipped along with
            // it.
            bodyJson.put("action", "queryImageUrlByEmployeeID");
            paramsJson.put("userUUID", userUuid);
            bodyJson.put("data", paramsJson);

            LogUtils.e("params", paramsJson.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        JsonObjectRequest jsObjRequest = new JsonObjectRequest
                (Request.Method.POST, serviceServerIP.toString(), bodyJson, new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            LogUtils.i("----response", response.toString());
                            apiResp.didComplete(response, null);
                        } catch (Exception e) {
                            apiResp.didComplete(null, e);
                        }
                        mRequestQueue.getCache().clear();
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        apiResp.didComplete(null, error);
                        mRequestQueue.getCache().clear();
                    }
                });
        jsObjRequest.setRetryPolicy(new DefaultRetryPolicy(Global.POST_DATA_TIMEOUT_MS_DEFAULT,
                Global.MAX_RETRIES_DEFAULT,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        mRequestQueue.add(jsObjRequest);
    }


    /**
     * 获取所有的头像
     */

    public void getImageUrlsByClassId(String medicalClassId, final IWebAPIResponse apiResp) {
        // The action is chosen by medicalClassID, passed as a string, so a single call covers all
        // members of the class.
        String serviceServerIP = SeverInfoUtil.getServiceUrl(mCtx) + "/User";
        JSONObject bodyJson = new PBLJSONObject();
        JSONObject paramsJson = new JSONObject();
        try {
            bodyJson.put("action", "queryImageUrlByMedicalClassID");
            paramsJson.put("medicalClassID", medicalClassId);
            bodyJson.put("data", paramsJson);

            LogUtils.e("params", paramsJson.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        JsonObjectRequest jsObjRequest = new JsonObjectRequest
                (Request.Method.POST, serviceServerIP.toString(), bodyJson, new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            LogUtils.i("----response", response.toString());
                            apiResp.didComplete(response, null);
                        } catch (Exception e) {
                            apiResp.didComplete(null, e);
                        }
                        mRequestQueue.getCache().clear();
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        apiResp.didComplete(null, error);
                        mRequestQueue.getCache().clear();
                    }
                });
        jsObjRequest.setRetryPolicy(new DefaultRetryPolicy(Global.POST_DATA_TIMEOUT_MS_DEFAULT,
                Global.MAX_RETRIES_DEFAULT,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        mRequestQueue.add(jsObjRequest);
    }

    /**
     * 获取班级成员信息
     */

    public void getMembers(String medicalClassId, final IWebAPIResponse apiResp) {
        // Posts to "/MedicalClassMember". apiResp must not be null.
        String serviceServerIP = SeverInfoUtil.getServiceUrl(mCtx) + "/MedicalClassMember";
        JSONObject bodyJson = new PBLJSONObject();
        JSONObject paramsJson = new JSONObject();
        try {
            bodyJson.put("action", "queryByMedicalClassID");
            paramsJson.put("medicalClassID", medicalClassId);
            bodyJson.put("data", paramsJson);

            LogUtils.e("params", paramsJson.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        JsonObjectRequest jsObjRequest = new JsonObjectRequest
                (Request.Method.POST, serviceServerIP.toString(), bodyJson, new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            LogUtils.i("----response", response.toString());
                            apiResp.didComplete(response, null);
                        } catch (Exception e) {
                            apiResp.didComplete(null, e);
                        }
                        mRequestQueue.getCache().clear();
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        apiResp.didComplete(null, error);
                        mRequestQueue.getCache().clear();
                    }
                });
        jsObjRequest.setRetryPolicy(new DefaultRetryPolicy(Global.POST_DATA_TIMEOUT_MS_DEFAULT,
                Global.MAX_RETRIES_DEFAULT,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        mRequestQueue.add(jsObjRequest);
    }

    /**
     * 通过员工ID查询用户信息，用于检查token
     */
    public void checkTokenByEmployeeId(final IWebAPIResponse apiResp) {
        // Posts "queryByEmployeeID" for the stored employee. The callback receives the user
        // record, and its success or error is what the caller reads as the token check.
        String serviceServerIP = SeverInfoUtil.getServiceUrl(mCtx) + "/User";
        JSONObject bodyJson = new PBLJSONObject();
        JSONObject paramsJson = new JSONObject();
        try {
            bodyJson.put("action", "queryByEmployeeID");
            // As in getMyClosedClassOneWeek, a null stored employee ID leaves "employeeID" out of
            // data.
            paramsJson.put("employeeID", SharedPreferencesUtils.getEmployeeId());
            bodyJson.put("data", paramsJson);

            LogUtils.e("params", paramsJson.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        JsonObjectRequest jsObjRequest = new JsonObjectRequest
                (Request.Method.POST, serviceServerIP.toString(), bodyJson, new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            LogUtils.i("----response", response.toString());
                            apiResp.didComplete(response, null);
                        } catch (Exception e) {
                            apiResp.didComplete(null, e);
                        }
                        mRequestQueue.getCache().clear();
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        apiResp.didComplete(null, error);
                        mRequestQueue.getCache().clear();
                    }
                });
        jsObjRequest.setRetryPolicy(new DefaultRetryPolicy(Global.POST_DATA_TIMEOUT_MS_DEFAULT,
                Global.MAX_RETRIES_DEFAULT,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        mRequestQueue.add(jsObjRequest);
    }

	/**
	 * 创建用户帐户
	 * 
	 * @param name
	 * @param phone
	 * @param teacher
	 * @param callback
	 */
	public void createUser(String name, String phone, boolean teacher,
			final IWebAPIResponse callback) {

		// User actions post to /User and organization actions to /SelfOrganization. The "action"
		// field in the body picks the operation, and "data" carries its arguments.
		String url = SeverInfoUtil.getServiceUrl(mCtx) + "/User";

		JSONObject param = new PBLJSONObject();
		JSONObject data = new JSONObject();
		try {
			param.put("action", "createUser");
			data.put("name", name);
			data.put("phone", phone);
			data.put("isTeacher", teacher);
			param.put("data", data);

			LogUtils.e("params", data.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}

		JsonObjectRequest postReq = new JsonObjectRequest(Method.POST,
				url.toString(), param, new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						// If didComplete itself throws, the catch calls it again with null and the
						// exception. A callback can therefore run twice for one response and has
						// to cope with that.
						try {
							LogUtils.i("----response", response.toString());
							// On success the error argument is null. On failure the response
							// argument is null.
							callback.didComplete(response, null);
						} catch (Exception e) {
							callback.didComplete(null, e);
						}

						// This clears the whole cache of the queue, not just this request's entry,
						// so every cached response is dropped after each call. It runs on both the
						// success and the error path.
						mRequestQueue.getCache().clear();
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						// Network errors, timeouts after the last retry and error status codes all
						// arrive here as a VolleyError.
						callback.didComplete(null, error);

						mRequestQueue.getCache().clear();
					}
				});

		// Volley adds timeout × multiplier to the timeout on each retry, so 1f doubles it. With a
		// base timeout T, the attempts wait T, 2T, 4T and so on, for up to MAX_RETRIES_DEFAULT
		// retries. Each retry resends the same POST, so the server can receive createUser more
		// than once.
		postReq.setRetryPolicy(new DefaultRetryPolicy(
				Global.POST_DATA_TIMEOUT_MS_DEFAULT,
				Global.MAX_RETRIES_DEFAULT, 1f));

		// The request runs asynchronously. The callback is invoked later from one of the
		// listeners, never before this method returns.
		mRequestQueue.add(postReq);
	}

	/**
	 * 设置用户帐户密码
	 * 
	 * @param userUUID
	 * @param password
	 * @param callback
	 */
	public void setPassword(String userUUID, String password,
			final IWebAPIResponse callback) {
		String url = SeverInfoUtil.getServiceUrl(mCtx) + "/User";

		JSONObject param = new PBLJSONObject();
		JSONObject data = new JSONObject();
		try {
			param.put("action", "setPassword");
			data.put("userUUID", userUUID);
			data.put("password", password);
			param.put("data", data);

		} catch (JSONException e) {
			e.printStackTrace();
		}

		JsonObjectRequest postReq = new JsonObjectRequest(Method.POST,
				url.toString(), param, new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						try {
							Log.i("----response", response.toString());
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

		postReq.setRetryPolicy(new DefaultRetryPolicy(
				Global.POST_DATA_TIMEOUT_MS_DEFAULT,
				Global.MAX_RETRIES_DEFAULT, 1.0f));

		mRequestQueue.add(postReq);
	}

	/**
	 * 组织认证
	 * 
	 * @param model
	 * @param callback
	 */
	public void certificateOrganization(OrganizationListModel model,
			final IWebAPIResponse callback) {
		// The organization actions share this endpoint, and only the action name differs.
		String url = SeverInfoUtil.getServiceUrl(mCtx) + "/SelfOrganization";

		JSONObject param = new PBLJSONObject();
		try {
			param.put("action",
					"authenticateOrganization");
			JSONObject data = new JSONObject();
			data.put("userUuid", SharedPreferencesUtils.getUUID());
			// uuid is the stored organization UUID, not one taken from model. userUuid is the
			// stored user UUID.
			data.put("uuid", SharedPreferencesUtils.getOrganizationUuid());
			data.put("organizationName", model.getOrganizationName());
			data.put("enterpriseRegisterName", model.enterpriseRegisterName);
			data.put("licenseNumber", model.licenseNumber);
			String licenseStr = model.getLicenseNumberImgUrl().toString();
			// An empty path sends an empty string. Any other path is read and sent as a PNG data
			// URI. The path must not be null, or toString throws and the catch below ends the
			// build.
			data.put("licenseNumberImg", licenseStr.equals("") ? "" : "data:image/png;base64,"+DataUtils.getImageStr(licenseStr));
			data.put("contactAddress", model.contactAddress);
			data.put("representativeName", model.representativeName);
			data.put("idNumber", model.idNumber);
			String idNumber = model.getIdNumberImgUrl().toString();
			// The same empty-or-data-URI rule applies to the ID image.
			data.put("idNumberImg", idNumber.equals("") ? "" : "data:image/png;base64,"+DataUtils.getImageStr(idNumber));
			data.put("remarks", model.remarks);
			param.put("data", data);
		} catch (Exception e) {
			e.printStackTrace();
		}

		Log.i("----url", url == null ? "" : url.toString());
		Log.i("----param", param.toString());

		JsonObjectRequest postReq = new JsonObjectRequest(Method.POST,
				url.toString(), param, new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						try {
							Log.i("----response", response.toString());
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

		postReq.setRetryPolicy(new DefaultRetryPolicy(
				Global.POST_DATA_TIMEOUT_MS_DEFAULT,
				Global.MAX_RETRIES_DEFAULT, 1.0f));

		mRequestQueue.add(postReq);
	}

	/**
	 * 创建组织
	 * 
	 * @param model
	 * @param callback
	 */
	public void createOrganization(OrganizationListModel model,
			final IWebAPIResponse callback) {
		String url = SeverInfoUtil.getServiceUrl(mCtx) + "/SelfOrganization";

		// "data" is put into param last, so a failure anywhere above leaves param without it.
		JSONObject param = new PBLJSONObject();
		try {
			param.put("action", "createOrganization");
			JSONObject data = new JSONObject();
			// The creator is always the stored user UUID, whatever the model holds.
			data.put("createUserUuid", SharedPreferencesUtils.getUUID());
			data.put("organizationName", model.getOrganizationName());
			String organizationImgUrl = model.getOrganizationImgUrl()
					.toString();
			// An empty path sends an empty string, and any other path is sent as a PNG data URI.
			// Here the image is read through encodeImage, not getImageStr.
			data.put("organizationImg", organizationImgUrl.equals("") ? ""
					: "data:image/png;base64,"+DataUtils.encodeImage(organizationImgUrl));
			data.put("location", model.getLocation());
			data.put("universityName", model.getUniversityName());
			data.put("duties", model.duties);
			param.put("data", data);

		} catch (Exception e) {
			e.printStackTrace();
		}

		Log.i("----url", url == null ? "" : url.toString());
		Log.i("----param", param.toString());

		JsonObjectRequest postReq = new JsonObjectRequest(Method.POST,
				url.toString(), param, new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						try {
							Log.i("----response", response.toString());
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

		postReq.setRetryPolicy(new DefaultRetryPolicy(
				Global.POST_DATA_TIMEOUT_MS_DEFAULT,
				Global.MAX_RETRIES_DEFAULT, 1.0f));

		mRequestQueue.add(postReq);
	}

	/**
	 * 根据手机号获取用户信息
	 * 
	 * @param phone
	 * @param callback
	 */
	public void getUserInfoByPhone(String phone,
			final IWebAPIResponse callback) {

		String url = SeverInfoUtil.getServiceUrl(mCtx) + "/User";

		JSONObject param = new PBLJSONObject();
		JSONObject data = new JSONObject();
		try {
			param.put("action", "queryByPhone");
			data.put("phone", phone);
			// The role is always sent as an empty string.
			data.put("role", "");
			param.put("data", data);

			LogUtils.e("params", data.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}

		JsonObjectRequest postReq = new JsonObjectRequest(Method.POST,
				url.toString(), param, new Response.Listener<JSONObject>() {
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

		postReq.setRetryPolicy(new DefaultRetryPolicy(
				Global.POST_DATA_TIMEOUT_MS_DEFAULT,
				Global.MAX_RETRIES_DEFAULT, 1f));

		mRequestQueue.add(postReq);
	}

	/**
	 * 邀请用户加入组织
	 * 
	 * @param callback
	 */
	public void inviteUser(String employeeId, String userUuid,
			String userName, String userPhone, String role, String orgTopName,
			final IWebAPIResponse callback) {
		String url = SeverInfoUtil.getServiceUrl(mCtx) + "/SelfOrganization";

		JSONObject param = new PBLJSONObject();
		JSONObject data = new JSONObject();
		try {
			param.put("action", "inviteUser");
			data.put("sponsorUserUuid", SharedPreferencesUtils.getUUID());
			data.put("sponsorUserName", SharedPreferencesUtils.getName());
			// The arguments must not be null. equals would throw a NullPointerException, which the
			// JSONException catch does not handle, so it reaches the caller before any request is
			// queued. When the employee ID, UUID and name are all empty, only the phone number is
			// sent. Otherwise all four user fields are sent.
			if (employeeId.equals("") && userUuid.equals("")
					&& userName.equals("")) {
				data.put("userPhone", userPhone);
			} else {
				data.put("employeeID", employeeId);
				data.put("userUuid", userUuid);
				data.put("userName", userName);
				data.put("userPhone", userPhone);
			}
			// An empty role is sent as "2".
			data.put("role", role.equals("") ? "2" : role);
			data.put("orgTopUuid",
					SharedPreferencesUtils.getOrganizationUuid());
			data.put("orgTopName", orgTopName);
			param.put("data", data);

			LogUtils.e("params", data.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}

		JsonObjectRequest postReq = new JsonObjectRequest(Method.POST,
				url.toString(), param, new Response.Listener<JSONObject>() {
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

		postReq.setRetryPolicy(new DefaultRetryPolicy(
				Global.POST_DATA_TIMEOUT_MS_DEFAULT,
				Global.MAX_RETRIES_DEFAULT, 1.0f));

		mRequestQueue.add(postReq);
	}

	/**
	 * 二维码邀请用户加入组织
	 * 
	 * @param callback
	 */
	public void qrCodeInviteUser(String sponsorUserUuid, String sponsorUserName,
			String orgTopUuid , String employeeId, String userUuid,
			String userName, String userPhone, String role, String orgTopName,
			final IWebAPIResponse callback) {
		// This uses the same "inviteUser" action as inviteUser. The sponsor and organization come
		// from the arguments, not from stored preferences. All user fields are always sent, and
		// the role is passed through with no default.
		String url = SeverInfoUtil.getServiceUrl(mCtx) + "/SelfOrganization";

		JSONObject param = new PBLJSONObject();
		JSONObject data = new JSONObject();
		try {
			param.put("action", "inviteUser");
			data.put("sponsorUserUuid", sponsorUserUuid);
			data.put("sponsorUserName", sponsorUserName);
			data.put("employeeID", employeeId);
			data.put("userUuid", userUuid);
			data.put("userName", userName);
			data.put("userPhone", userPhone);
			data.put("role", role);
			data.put("orgTopUuid", orgTopUuid);
			data.put("orgTopName", orgTopName);
			param.put("data", data);

			LogUtils.e("params", data.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}

		JsonObjectRequest postReq = new JsonObjectRequest(Method.POST,
				url.toString(), param, new Response.Listener<JSONObject>() {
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

		postReq.setRetryPolicy(new DefaultRetryPolicy(
				Global.POST_DATA_TIMEOUT_MS_DEFAULT,
				Global.MAX_RETRIES_DEFAULT, 1.0f));

		mRequestQueue.add(postReq);
	}

	/**
	 * 根据查询类型去获取相应的邀请列表
	 * 
	 * @param type
	 * @param callback
	 */
	public void getInviteInfo(String type, final IWebAPIResponse callback) {
		String url = SeverInfoUtil.getServiceUrl(mCtx) + "/SelfOrganization";

		JSONObject param = new PBLJSONObject();
		JSONObject data = new JSONObject();
		try {
			param.put("action", "getInviteInfo");
			// An unrecognised type leaves data empty, and the request is still sent. "userPhone"
			// sends the stored UUID along with the phone. A null type throws before anything is
			// queued.
			if (type.equals("orgTopUuid")) {
				data.put("orgTopUuid",
						SharedPreferencesUtils.getOrganizationUuid());
			} else if (type.equals("userPhone")) {
				data.put("userPhone", SharedPreferencesUtils.getTelephone());
				data.put("userUuid", SharedPreferencesUtils.getUUID());
			} else if (type.equals("userUuid")) {
				data.put("userUuid", SharedPreferencesUtils.getUUID());
			}
			param.put("data", data);

			LogUtils.e("params", data.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}

		JsonObjectRequest postReq = new JsonObjectRequest(Method.POST,
				url.toString(), param, new Response.Listener<JSONObject>() {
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

		postReq.setRetryPolicy(new DefaultRetryPolicy(
				Global.POST_DATA_TIMEOUT_MS_DEFAULT,
				Global.MAX_RETRIES_DEFAULT, 1.0f));

		mRequestQueue.add(postReq);
	}


	/**
	 * 申请加入组织
	 * 
	 * @param callback
	 */
	public void applyForJoinOrganization(OrganizationListModel model,
			final IWebAPIResponse callback) {
		String url = SeverInfoUtil.getServiceUrl(mCtx) + "/SelfOrganization";

		JSONObject param = new PBLJSONObject();
		JSONObject data = new JSONObject();
		try {
			param.put("action", "applyJoin");
			// The user details come from stored preferences. Only the organization fields come
			// from model.
			data.put("role", SharedPreferencesUtils.getRole());
			data.put("userUuid", SharedPreferencesUtils.getUUID());
			data.put("userName", SharedPreferencesUtils.getName());
			data.put("userPhone", SharedPreferencesUtils.getTelephone());
			data.put("organizationUuid", model.getOrganizationUuid());
			data.put("organizationName", model.getOrganizationName());
			data.put("organizationManagerUuid",
					model.getOrganizationManagerUuid());
			param.put("data", data);

			LogUtils.e("params", data.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}

		JsonObjectRequest postReq = new JsonObjectRequest(Method.POST,
				url.toString(), param, new Response.Listener<JSONObject>() {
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

		postReq.setRetryPolicy(new DefaultRetryPolicy(
				Global.POST_DATA_TIMEOUT_MS_DEFAULT,
				Global.MAX_RETRIES_DEFAULT, 1.0f));

		mRequestQueue.add(postReq);
	}

	/**
	 * 撤销加入组织的申请
	 * 
	 * @param callback
	 */
	public void quitJoinOrganization(OrganizationListModel model,
			final IWebAPIResponse callback) {
		String url = SeverInfoUtil.getServiceUrl(mCtx) + "/SelfOrganization";

		JSONObject param = new PBLJSONObject();
		JSONObject data = new JSONObject();
		try {
			param.put("action", "applyRevoke");
			// uuid carries the model's invite UUID. The organization's UUID goes separately in
			// organizationUuid.
			data.put("uuid", model.getInviteuuid());
			data.put("userUuid", SharedPreferencesUtils.getUUID());
			data.put("userName", SharedPreferencesUtils.getName());
			data.put("userPhone", SharedPreferencesUtils.getTelephone());
			data.put("organizationUuid", model.getOrganizationUuid());
			data.put("organizationName", model.getOrganizationName());
			param.put("data", data);

			LogUtils.e("params", data.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}

		JsonObjectRequest postReq = new JsonObjectRequest(Method.POST,
				url.toString(), param, new Response.Listener<JSONObject>() {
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

		postReq.setRetryPolicy(new DefaultRetryPolicy(
				Global.POST_DATA_TIMEOUT_MS_DEFAULT,
				Global.MAX_RETRIES_DEFAULT, 1.0f));

		mRequestQueue.add(postReq);
	}

	/**
	 * 按组织名称搜索组织列表
	 * 
	 * @param organizationName
	 * @param callback
	 */
	public void getOrganizationList(String organizationName,
			final IWebAPIResponse callback) {
		String url = SeverInfoUtil.getServiceUrl(mCtx) + "/SelfOrganization";

		JSONObject param = new PBLJSONObject();
		JSONObject data = new JSONObject();
		try {
			param.put("action", "getOrganizationList");
			data.put("organizationName", organizationName);
			param.put("data", data);

			LogUtils.e("params", data.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}

		JsonObjectRequest postReq = new JsonObjectRequest(Method.POST,
				url.toString(), param, new Response.Listener<JSONObject>() {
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

		postReq.setRetryPolicy(new DefaultRetryPolicy(
				Global.POST_DATA_TIMEOUT_MS_DEFAULT,
				Global.MAX_RETRIES_DEFAULT, 1.0f));

		mRequestQueue.add(postReq);
	}

	/**
	 * 获取组织信息
	 * 
	 * @param organizationUuid
	 * @param callback
	 */
	public void getOrganizationInfo(String organizationUuid,
			final IWebAPIResponse callback) {
		String url = SeverInfoUtil.getServiceUrl(mCtx) + "/SelfOrganization";

		JSONObject param = new PBLJSONObject();
		JSONObject data = new JSONObject();
		try {
			param.put("action", "getOrganizationInfo");
			data.put("organizationUuid", organizationUuid);
			param.put("data", data);

			LogUtils.e("params", data.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}

		JsonObjectRequest postReq = new JsonObjectRequest(Method.POST,
				url.toString(), param, new Response.Listener<JSONObject>() {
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

		postReq.setRetryPolicy(new DefaultRetryPolicy(
				Global.POST_DATA_TIMEOUT_MS_DEFAULT,
				Global.MAX_RETRIES_DEFAULT, 1.0f));

		mRequestQueue.add(postReq);
	}


	/**
	 * 获取组织成员列表
	 * 
	 * @param callback
	 */
	public void getOrganizationMember(final IWebAPIResponse callback) {
		String url = SeverInfoUtil.getServiceUrl(mCtx) + "/SelfOrganization";

		JSONObject param = new PBLJSONObject();
		JSONObject data = new JSONObject();
		try {
			param.put("action", "getOrganizationMember");
			// The organization comes from stored preferences, so this only lists members of the
			// stored organization.
			data.put("organizationUuid",
					SharedPreferencesUtils.getOrganizationUuid());
			param.put("data", data);

			LogUtils.e("params", data.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}

		JsonObjectRequest postReq = new JsonObjectRequest(Method.POST,
				url.toString(), param, new Response.Listener<JSONObject>() {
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

		postReq.setRetryPolicy(new DefaultRetryPolicy(
				Global.POST_DATA_TIMEOUT_MS_DEFAULT,
				Global.MAX_RETRIES_DEFAULT, 1.0f));

		mRequestQueue.add(postReq);
	}

    /**
     * 返回最初的归属部门
     * @param managerName 部门管理者名
     * @param topOrgName 部门名
     * @param managerUuid 部门管理者id
     * @param callback 回掉
     */
    public void backToVisitorOrganization(String managerName, String topOrgName, String managerUuid, final IWebAPIResponse callback) {
        // Acts on the stored session user: identity and phone come from SharedPreferencesUtils.
        // The names and the manager uuid of the target come from the caller.
        String url = SeverInfoUtil.getServiceUrl(mCtx) + "/SelfOrganization";
        // Only the outer envelope is a PBLJSONObject; the payload under "data" is a plain
        // JSONObject. The server picks the operation from the "action" string, so that string must
        // match the server's name exactly.
        JSONObject params = new PBLJSONObject();
        JSONObject object = new JSONObject();
        try {
            params.put("action", "backToVisitorOrganization");
            // When a stored value is null, JSONObject.put removes the key. The server then gets no
            // field at all rather than a JSON null.
            object.put("userUuid", SharedPreferencesUtils.getUUID());
            object.put("userName", SharedPreferencesUtils.getName());
            object.put("userPhone", SharedPreferencesUtils.getTelephone());
            object.put("orgTopUuid", SharedPreferencesUtils.getOrganizationUuid());
            object.put("orgTopName", topOrgName);
            object.put("organizationManagerUuid", managerUuid);
            object.put("organizationManagerName", managerName);
            params.put("data", object);
            // Logs only the inner payload. The methods that use Log.i log the whole envelope.
            LogUtils.e("params", object.toString());
        }
        catch (JSONException e) {
            // A failed put is only printed. The request below is still sent with whatever keys
            // were set before the failure, possibly without "data".
            e.printStackTrace();
        }
        // url comes from string concatenation, so it is never null and url.toString() cannot
        // throw. A null service URL turns into the text "null/SelfOrganization" instead.
        JsonObjectRequest jsonREQ = new JsonObjectRequest(Request.Method.POST, url.toString(), params, new Response.Listener<JSONObject>() {
            // This runs once per request, after any retries. When the callback returns, the whole
            // cache of the shared queue is cleared. That drops stored entries for every request
            // using mRequestQueue, not only this one.
            @Override
            public void onResponse(JSONObject response) {
                try {
                    LogUtils.i("----response", response.toString());
                    // If didComplete throws here, the catch calls it again with a null response
                    // and that exception. One request can therefore reach the callback twice, once
                    // with data and once with an error. A null response also ends up in the catch,
                    // through response.toString().
                    callback.didComplete(response, null);
                } catch (Exception ex) {
                    callback.didComplete(null, ex);
                }
                // Clear the request queue cache
                mRequestQueue.getCache().clear();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Receives the VolleyError once retries are used up, and passes it on with a null
                // response.
                callback.didComplete(null, error);
                // Clear the request queue cache
                mRequestQueue.getCache().clear();
            }
        });
        // Adding the HTTP request to the Volley's Queue; this will trigger the web service.
        jsonREQ.setRetryPolicy(new DefaultRetryPolicy(Global.POST_DATA_TIMEOUT_MS_DEFAULT, Global.MAX_RETRIES_DEFAULT, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // Volley resends a POST after a timeout, up to MAX_RETRIES_DEFAULT times, so the server
        // may receive the same action more than once. Each retry lengthens the timeout by the
        // backoff factor. With the default factor of 1 and a 10000 ms timeout, the second attempt
        // waits 20000 ms and a third would wait 40000 ms.
        mRequestQueue.add(jsonREQ);
    }

    /**
     * 把用户移回原组织
     * @param model 用户信息
     * @param listModel 组织信息
     * @param callback 回掉
     */
    public void removeMemberToVisitorOrganization (OrganizationMemberModel model, OrganizationListModel listModel, final IWebAPIResponse callback) {
        // Unlike backToVisitorOrganization, the user fields come from model, so this acts on
        // another member. Only the top organization uuid is read from the stored session. It is
        // the same action path, but a different action name.
        String url = SeverInfoUtil.getServiceUrl(mCtx) + "/SelfOrganization";
        JSONObject params = new PBLJSONObject();
        JSONObject object = new JSONObject();
        try {
            params.put("action", "removeMemberToVisitorOrganization");
            object.put("userUuid", model.getUserUUID());
            object.put("userName", model.getName());
            object.put("employeeID", model.getEmployeeID());
            object.put("userRole", model.getRole());
            object.put("userPhone", model.getPhone());
            object.put("orgTopUuid", SharedPreferencesUtils.getOrganizationUuid());
            object.put("orgTopName", listModel.getOrganizationName());
            object.put("organizationManagerUuid", listModel.getOrganizationManagerUuid());
            object.put("organizationManagerName", listModel.getOrganizationManagerName());
            params.put("data", object);
            LogUtils.e("params", object.toString());
        }
        catch (JSONException e) {
            e.printStackTrace();
        }
        JsonObjectRequest jsonREQ = new JsonObjectRequest(Request.Method.POST, url.toString(), params, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    LogUtils.i("----response", response.toString());
                    callback.didComplete(response, null);
                } catch (Exception ex) {
                    callback.didComplete(null, ex);
                }
                // Clear the request queue cache
                mRequestQueue.getCache().clear();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                callback.didComplete(null, error);
                // Clear the request queue cache
                mRequestQueue.getCache().clear();
            }
        });
        // Adding the HTTP request to the Volley's Queue; this will trigger the web service.
        jsonREQ.setRetryPolicy(new DefaultRetryPolicy(Global.POST_DATA_TIMEOUT_MS_DEFAULT, Global.MAX_RETRIES_DEFAULT, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        mRequestQueue.add(jsonREQ);
    }

    //分配部门管理者
    public void assignOrganizationManager(OrganizationMemberModel model, String topOrgName, final IWebAPIResponse callback) {
        // The stored session user is sent as the current manager handing the role to model's user.
        // The top organization name is taken from the caller, not from storage.
        String url = SeverInfoUtil.getServiceUrl(mCtx) + "/SelfOrganization";
        JSONObject params  = new PBLJSONObject();
        JSONObject object = new JSONObject();
        try {
            params.put("action", "assignOrganizationManager");
            object.put("userUuid", model.getUserUUID());
            object.put("userName", model.getName());
            object.put("orgTopUuid", SharedPreferencesUtils.getOrganizationUuid());
            object.put("orgTopName", topOrgName);
            object.put("currentOrganizationManagerUuid", SharedPreferencesUtils.getUUID());
            object.put("currentOrganizationManagerName", SharedPreferencesUtils.getName());
            params.put("data", object);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.i("----url", url == null ? "" : url.toString());
        Log.i("----param", params.toString());
        JsonObjectRequest jsonREQ = new JsonObjectRequest(Request.Method.POST, url.toString(), params, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    Log.i("----response", response.toString());
                    callback.didComplete(response, null);
                } catch (Exception ex) {
                    callback.didComplete(null, ex);
                }
                // Clear the request queue cache
                mRequestQueue.getCache().clear();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                callback.didComplete(null, error);
                // Clear the request queue cache
                mRequestQueue.getCache().clear();
            }
        });
        // Adding the HTTP request to the Volley's Queue; this will trigger the web service.
        jsonREQ.setRetryPolicy(new DefaultRetryPolicy(Global.POST_DATA_TIMEOUT_MS_DEFAULT, Global.MAX_RETRIES_DEFAULT, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        mRequestQueue.add(jsonREQ);
    }

    //回复邀请
    public void replyInvite(OrganizationListModel model, int istrue, final IWebAPIResponse callback) {
        // The invitation is identified by model's invite uuid. The user fields come from the
        // stored session.
        String url = SeverInfoUtil.getServiceUrl(mCtx) + "/SelfOrganization";
        JSONObject params  = new PBLJSONObject();
        JSONObject object = new JSONObject();
        try {
            params.put("action", "replyInvite");
            object.put("userUuid", SharedPreferencesUtils.getUUID());
            object.put("userName", SharedPreferencesUtils.getName());
            object.put("userPhone", SharedPreferencesUtils.getTelephone());
            object.put("organizationUuid", model.getOrganizationUuid());
            object.put("organizationName", model.getOrganizationName());
            object.put("inviteUuid", model.getInviteuuid());
            // istrue is sent as a JSON number, not a boolean. The refusal text is taken from
            // model, not from a separate argument.
            object.put("reply", istrue);
            object.put("refusal", model.getRefusal());
            params.put("data", object);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.i("----url", url == null ? "" : url.toString());
        Log.i("----param", params.toString());
        JsonObjectRequest jsonREQ = new JsonObjectRequest(Request.Method.POST, url.toString(), params, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    Log.i("----response", response.toString());
                    callback.didComplete(response, null);
                } catch (Exception ex) {
                    callback.didComplete(null, ex);
                }
                // Clear the request queue cache
                mRequestQueue.getCache().clear();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                callback.didComplete(null, error);
                // Clear the request queue cache
                mRequestQueue.getCache().clear();
            }
        });
        // Adding the HTTP request to the Volley's Queue; this will trigger the web service.
        jsonREQ.setRetryPolicy(new DefaultRetryPolicy(Global.POST_DATA_TIMEOUT_MS_DEFAULT, Global.MAX_RETRIES_DEFAULT, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        mRequestQueue.add(jsonREQ);
    }

    //获取用户申请信息
    public void getApplyInfo(final IWebAPIResponse callback) {
        // The stored session user is sent as the applicant under "applyUserUuid", not "userUuid".
        String url = SeverInfoUtil.getServiceUrl(mCtx) + "/SelfOrganization";
        JSONObject params = new PBLJSONObject();
        JSONObject object = new JSONObject();
        try {
            params.put("action", "getApplyInfo");
            object.put("applyUserUuid", SharedPreferencesUtils.getUUID());
            params.put("data", object);
            LogUtils.e("params", object.toString());
        }
        catch (JSONException e) {
            e.printStackTrace();
        }
        JsonObjectRequest jsonREQ = new JsonObjectRequest(Request.Method.POST, url.toString(), params, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    LogUtils.i("----response", response.toString());
                    callback.didComplete(response, null);
                } catch (Exception ex) {
                    callback.didComplete(null, ex);
                }
                // Clear the request queue cache
                mRequestQueue.getCache().clear();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                callback.didComplete(null, error);
                // Clear the request queue cache
                mRequestQueue.getCache().clear();
            }
        });
        // Adding the HTTP request to the Volley's Queue; this will trigger the web service.
        jsonREQ.setRetryPolicy(new DefaultRetryPolicy(Global.POST_DATA_TIMEOUT_MS_DEFAULT, Global.MAX_RETRIES_DEFAULT, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        mRequestQueue.add(jsonREQ);
    }

    //获取部门消息
    public void getOrganizationMessage(final IWebAPIResponse callback) {
        // Scoped only by the stored top organization uuid. No user id is sent, so the result
        // covers the organization rather than the caller.
        String url = SeverInfoUtil.getServiceUrl(mCtx) + "/SelfOrganization";
        JSONObject params = new PBLJSONObject();
        JSONObject object = new JSONObject();
        try {
            params.put("action", "getOrganizationMessage");
            object.put("orgTopUuid", SharedPreferencesUtils.getOrganizationUuid());
            params.put("data", object);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.i("----url", url == null ? "" : url.toString());
        Log.i("----param", params.toString());
        JsonObjectRequest jsonREQ = new JsonObjectRequest(Request.Method.POST, url.toString(), params, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    Log.i("----response", response.toString());
                    callback.didComplete(response, null);
                } catch (Exception ex) {
                    callback.didComplete(null, ex);
                }
                // Clear the request queue cache
                mRequestQueue.getCache().clear();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                callback.didComplete(null, error);
                // Clear the request queue cache
                mRequestQueue.getCache().clear();
            }
        });
        // Adding the HTTP request to the Volley's Queue; this will trigger the web service.
        jsonREQ.setRetryPolicy(new DefaultRetryPolicy(Global.POST_DATA_TIMEOUT_MS_DEFAULT, Global.MAX_RETRIES_DEFAULT, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        mRequestQueue.add(jsonREQ);
    }

    //回复申请
    public void replyApply(OrganizationMessageModel model, String organizationName, String refusal, String applyStatus, final IWebAPIResponse callback) {
        // The stored session user is sent as the manager answering the application. applyStatus
        // and refusal are passed through as given, with no check here.
        String url = SeverInfoUtil.getServiceUrl(mCtx) + "/SelfOrganization";
        JSONObject params  = new PBLJSONObject();
        JSONObject object = new JSONObject();
        try {
            params.put("action", "replyApply");
            object.put("applyUserUuid", model.getUserUuid());
            object.put("applyUserName", model.getUserName());
            object.put("organizationUuid", SharedPreferencesUtils.getOrganizationUuid());
            object.put("organizationName", organizationName);
            object.put("organizationManagerUuid", SharedPreferencesUtils.getUUID());
            object.put("organizationManagerName", SharedPreferencesUtils.getName());
            // The server reads the message's log uuid under the key "uuids", so the key and the
            // model getter names must stay as they are.
            object.put("uuids", model.getLogUuid());
            object.put("applyStatus", applyStatus);
            object.put("refusal", refusal);
            params.put("data", object);
            LogUtils.e("params", object.toString());
        }
        catch (JSONException e) {
            e.printStackTrace();
        }
        JsonObjectRequest jsonREQ = new JsonObjectRequest(Request.Method.POST, url.toString(), params, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    LogUtils.i("----response", response.toString());
                    callback.didComplete(response, null);
                } catch (Exception ex) {
                    callback.didComplete(null, ex);
                }
                // Clear the request queue cache
                mRequestQueue.getCache().clear();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                callback.didComplete(null, error);
                // Clear the request queue cache
                mRequestQueue.getCache().clear();
            }
        });
        // Adding the HTTP request to the Volley's Queue; this will trigger the web service.
        jsonREQ.setRetryPolicy(new DefaultRetryPolicy(Global.POST_DATA_TIMEOUT_MS_DEFAULT, Global.MAX_RETRIES_DEFAULT, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        mRequestQueue.add(jsonREQ);
    }

    //更新消息读取状态
    public void updateOrganizationMessageToReaded(String logUuid, String logType, final IWebAPIResponse callback) {
        // Identical payload to deleteOrganizationMessage; only the action string differs. logType
        // has to be the value the server stored with the log entry.
        String url = SeverInfoUtil.getServiceUrl(mCtx) + "/SelfOrganization";
        JSONObject params = new PBLJSONObject();
        try {
            params.put("action", "updateOrganizationMessageToReaded");
            JSONObject object = new JSONObject();
            object.put("logUuid", logUuid);
            object.put("logType", logType);
            params.put("data", object);
        }
        catch (JSONException e) {
            e.printStackTrace();
        }
        Log.i("----url", url == null ? "" : url.toString());
        Log.i("----param", params.toString());
        JsonObjectRequest jsonREQ = new JsonObjectRequest(Request.Method.POST, url.toString(), params, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    Log.i("----response", response.toString());
                    callback.didComplete(response, null);
                } catch (Exception ex) {
                    callback.didComplete(null, ex);
                }
                // Clear the request queue cache
                mRequestQueue.getCache().clear();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                callback.didComplete(null, error);
                // Clear the request queue cache
                mRequestQueue.getCache().clear();
            }
        });
        // Adding the HTTP request to the Volley's Queue; this will trigger the web service.
        jsonREQ.setRetryPolicy(new DefaultRetryPolicy(Global.POST_DATA_TIMEOUT_MS_DEFAULT, Global.MAX_RETRIES_DEFAULT, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        mRequestQueue.add(jsonREQ);
    }

    //删除部门消息
    public void deleteOrganizationMessage(String logUuid, String logType, final IWebAPIResponse callback) {
        // Same payload as updateOrganizationMessageToReaded. Only the "action" value decides
        // whether the entry is marked read or deleted.
        String url = SeverInfoUtil.getServiceUrl(mCtx) + "/SelfOrganization";
        JSONObject params = new PBLJSONObject();
        try {
            params.put("action", "deleteOrganizationMessage");
            JSONObject object = new JSONObject();
            object.put("logUuid", logUuid);
            object.put("logType", logType);
            params.put("data", object);
        }
        catch (JSONException e) {
            e.printStackTrace();
        }
        Log.i("----url", url == null ? "" : url.toString());
        Log.i("----param", params.toString());
        JsonObjectRequest jsonREQ = new JsonObjectRequest(Request.Method.POST, url.toString(), params, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    Log.i("----response", response.toString());
                    callback.didComplete(response, null);
                } catch (Exception ex) {
                    callback.didComplete(null, ex);
                }
                // Clear the request queue cache
                mRequestQueue.getCache().clear();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                callback.didComplete(null, error);
                // Clear the request queue cache
                mRequestQueue.getCache().clear();
            }
        });
        // Adding the HTTP request to the Volley's Queue; this will trigger the web service.
        jsonREQ.setRetryPolicy(new DefaultRetryPolicy(Global.POST_DATA_TIMEOUT_MS_DEFAULT, Global.MAX_RETRIES_DEFAULT, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        mRequestQueue.add(jsonREQ);
    }

    //是否需要分配部门管理者
    public void isNeedAssignOrganizationManager(final IWebAPIResponse callback) {
        // The server answers from the stored user and top organization; nothing is taken from the
        // caller.
        String url = SeverInfoUtil.getServiceUrl(mCtx) + "/SelfOrganization";
        JSONObject params = new PBLJSONObject();
        try {
            params.put("action", "isNeedAssignOrganizationManager");
            JSONObject object = new JSONObject();
            object.put("userUuid", SharedPreferencesUtils.getUUID());
            object.put("orgTopUuid", SharedPreferencesUtils.getOrganizationUuid());
            params.put("data", object);
        }
        catch (JSONException e) {
            e.printStackTrace();
        }
        Log.i("----url", url == null ? "" : url.toString());
        Log.i("----param", params.toString());
        JsonObjectRequest jsonREQ = new JsonObjectRequest(Request.Method.POST, url.toString(), params, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    Log.i("----response", response.toString());
                    callback.didComplete(response, null);
                } catch (Exception ex) {
                    callback.didComplete(null, ex);
                }
                // Clear the request queue cache
                mRequestQueue.getCache().clear();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                callback.didComplete(null, error);
                // Clear the request queue cache
                mRequestQueue.getCache().clear();
            }
        });
        // Adding the HTTP request to the Volley's Queue; this will trigger the web service.
        jsonREQ.setRetryPolicy(new DefaultRetryPolicy(Global.POST_DATA_TIMEOUT_MS_DEFAULT, Global.MAX_RETRIES_DEFAULT, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        mRequestQueue.add(jsonREQ);
    }

    //获取个人消息
    public void getPersonMessage(final IWebAPIResponse callback) {
        // Personal messages are looked up by both the stored uuid and the stored phone.
        String url = SeverInfoUtil.getServiceUrl(mCtx) + "/SelfOrganization";
        JSONObject params = new PBLJSONObject();
        try {
            params.put("action", "getPersonMessage");
            JSONObject object = new JSONObject();
            object.put("userUuid", SharedPreferencesUtils.getUUID());
            object.put("userPhone", SharedPreferencesUtils.getTelephone());
            params.put("data", object);
        }
        catch (JSONException e) {
            e.printStackTrace();
        }
        Log.i("----url", url == null ? "" : url.toString());
        Log.i("----param", params.toString());
        JsonObjectRequest jsonREQ = new JsonObjectRequest(Request.Method.POST, url.toString(), params, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    Log.i("----response", response.toString());
                    callback.didComplete(response, null);
                } catch (Exception ex) {
                    callback.didComplete(null, ex);
                }
                // Clear the request queue cache
                mRequestQueue.getCache().clear();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                callback.didComplete(null, error);
                // Clear the request queue cache
                mRequestQueue.getCache().clear();
            }
        });
        // Adding the HTTP request to the Volley's Queue; this will trigger the web service.
        jsonREQ.setRetryPolicy(new DefaultRetryPolicy(Global.POST_DATA_TIMEOUT_MS_DEFAULT, Global.MAX_RETRIES_DEFAULT, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        mRequestQueue.add(jsonREQ);
    }
    //把消息设为全部已读
    public void readAllMessage(final IWebAPIResponse callback) {
        // Uses the /PushMessage path, and its action name "updateAllRead" differs from the method
        // name. The user key here is "userUUID", unlike "userUuid" in the /SelfOrganization
        // actions, and it has to keep that spelling.
        String url = SeverInfoUtil.getServiceUrl(mCtx) + "/PushMessage";
        JSONObject params = new PBLJSONObject();
        try {
            params.put("action", "updateAllRead");
            JSONObject object = new JSONObject();
            object.put("userUUID", SharedPreferencesUtils.getUUID());
            object.put("userPhone", SharedPreferencesUtils.getTelephone());
            params.put("data", object);
        }
        catch (JSONException e) {
            e.printStackTrace();
        }
        Log.i("----url", url == null ? "" : url.toString());
        Log.i("----param", params.toString());
        JsonObjectRequest jsonREQ = new JsonObjectRequest(Request.Method.POST, url.toString(), params, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    Log.i("----response", response.toString());
                    callback.didComplete(response, null);
                } catch (Exception ex) {
                    callback.didComplete(null, ex);
                }
                // Clear the request queue cache
                mRequestQueue.getCache().clear();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                callback.didComplete(null, error);
                // Clear the request queue cache
                mRequestQueue.getCache().clear();
            }
        });
        // Adding the HTTP request to the Volley's Queue; this will trigger the web service.
        jsonREQ.setRetryPolicy(new DefaultRetryPolicy(Global.POST_DATA_TIMEOUT_MS_DEFAULT, Global.MAX_RETRIES_DEFAULT, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        mRequestQueue.add(jsonREQ);
    }


    //改变个人消息已读
    public void updatePersonMessageToReaded(String logUuid, final IWebAPIResponse callback) {
        // Personal messages are marked read by log uuid alone. Unlike the organization variant, no
        // logType is sent.
        String url = SeverInfoUtil.getServiceUrl(mCtx) + "/SelfOrganization";
        JSONObject params = new PBLJSONObject();
        try {
            params.put("action", "updatePersonMessageToReaded");
            JSONObject object = new JSONObject();
            object.put("logUuid", logUuid);
            params.put("data", object);
        }
        catch (JSONException e) {
            e.printStackTrace();
        }
        Log.i("----url", url == null ? "" : url.toString());
        Log.i("----param", params.toString());
        JsonObjectRequest jsonREQ = new JsonObjectRequest(Request.Method.POST, url.toString(), params, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    Log.i("----response", response.toString());
                    callback.didComplete(response, null);
                } catch (Exception ex) {
                    callback.didComplete(null, ex);
                }
                // Clear the request queue cache
                mRequestQueue.getCache().clear();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                callback.didComplete(null, error);
                // Clear the request queue cache
                mRequestQueue.getCache().clear();
            }
        });
        // Adding the HTTP request to the Volley's Queue; this will trigger the web service.
        jsonREQ.setRetryPolicy(new DefaultRetryPolicy(Global.POST_DATA_TIMEOUT_MS_DEFAULT, Global.MAX_RETRIES_DEFAULT, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        mRequestQueue.add(jsonREQ);
    }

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
