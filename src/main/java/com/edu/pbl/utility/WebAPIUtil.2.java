package com.edu.pbl.utility;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageRequest;
import com.android.volley.toolbox.JsonObjectRequest;
import com.edu.pbl.common.Global;
import com.edu.pbl.common.PBLJSONObject;
import com.edu.pbl.common.User;
import com.edu.pbl.http.GetBuilder;
import com.edu.pbl.http.OkHttpUtils;
import com.edu.pbl.http.ResponseCallback;
import com.edu.pbl.request.DownLoadFileRequest;
import org.json.JSONException;
import org.json.JSONObject;

public class WebAPIUtil {

    private static Context mCtx;
    private RequestQueue mRequestQueue;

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

}
