package com.edu.pbl.utility;

import android.content.Context;
import android.util.Log;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.edu.pbl.common.Global;
import com.edu.pbl.common.PBLJSONObject;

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

}
