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
import com.edu.pbl.organization.model.OrganizationListModel;
import com.edu.pbl.organization.model.OrganizationMemberModel;
import com.edu.pbl.organization.model.OrganizationMessageModel;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Client for the organization and message actions. Each method POSTs a JSON envelope of the form
 * {"action": name, "data": {...}} to a path under the service URL. It reports through
 * IWebAPIResponse.didComplete, with exactly one argument non-null per call except in the
 * double-call case noted in the listeners.
 */
public class WebAPIUtil {
    //========================================= 基础变量 ====================================================//
    private RequestQueue    mRequestQueue;
    /**
     * Static, so every instance shares one context. In this class it is read only to resolve the
     * service URL.
     */
    private static Context  mCtx;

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

}
