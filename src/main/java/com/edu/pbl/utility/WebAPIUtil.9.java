package com.edu.pbl.utility;

import android.content.Context;
import android.util.Log;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.edu.pbl.common.Global;
import com.edu.pbl.common.PBLJSONObject;
import com.edu.pbl.organization.model.OrganizationListModel;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Web API helper. These methods build and send the user and organization
 * requests, and pass each response back to the caller through a callback.
 */
public class WebAPIUtil {

	/**
	 * Every request from this class is queued here, and its cache is cleared after each response.
	 */
	private RequestQueue mRequestQueue;

	/**
	 * This is static, so all instances share it. It is used only to resolve the service URL.
	 */
	private static Context mCtx;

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

}
