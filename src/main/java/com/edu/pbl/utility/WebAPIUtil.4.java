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
import com.edu.pbl.common.UserTokenModel;
import com.edu.pbl.http.GetBuilder;
import com.edu.pbl.http.OkHttpUtils;
import com.edu.pbl.http.PostFormBuilder;
import com.edu.pbl.http.ResponseCallback;
import com.edu.pbl.http.StringCallback;
import com.edu.pbl.request.DownLoadFileRequest;
import com.edu.pbl.request.HomeWorkRequest;
import com.edu.pbl.ui.coursemanagement.DiscussDateTimeItemModel;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

// Builds JSON or form requests for medical class, group and public class operations
// and sends them through the request queue.
public class WebAPIUtil {
    private static Context mCtx;


    private RequestQueue mRequestQueue;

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
}
