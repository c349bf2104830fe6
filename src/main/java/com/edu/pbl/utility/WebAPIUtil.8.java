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
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Each method posts one JSON body built as {"action": ..., "data": {...}} to the service base URL
 * plus an endpoint path. The result reaches the caller only through IWebAPIResponse.didComplete,
 * as (response, null) on success or (null, error) on failure, after the method has already
 * returned.
 */
public class WebAPIUtil {

    /**
     * Static, so every instance builds its URLs from the same context. It is read each time a
     * request is built, so a change applies only to requests built after it.
     */
    private static Context mCtx;
    /**
     * The callbacks clear this queue's cache, which drops cached entries for every request on the
     * queue, not only the one that just finished.
     */
    private RequestQueue mRequestQueue;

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

}
