/*
 * Handles broadcasts from the JPush push SDK. onReceive logs each intent with its extras flattened
 * by printBundle, then branches on the action. Custom messages and received notifications set the
 * app badge to the RedSpot number from the extra JSON. A tapped notification opens the personal
 * messages screen or launches the app, depending on isRun. Registration, rich push and connection
 * actions are only logged, and any exception is caught and logged so a bad broadcast stops
 * handling without escaping the receiver.
 */
package com.edu.pbl.utility;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.edu.pbl.badger.BadgerUtil;
import com.edu.pbl.organization.ui.PersonalMessaesActivity;

import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 自定义接收器
 */
public class MyReceiver extends BroadcastReceiver {
	private static final String TAG = "JIGUANG-" +
			"Example";

	@Override
	public void onReceive(Context context, Intent intent) {
		try {
			// A null bundle makes printBundle throw on the next line; the catch below logs it and
			// none of the branches run.
			Bundle bundle = intent.getExtras();
			Log.d(TAG, "[MyReceiver] onReceive - " + intent.getAction() + ", extras: " + printBundle(bundle));
			if ("cn.jpush.android.intent.REGISTRATION".equals(intent.getAction())) {
				String regId = bundle.getString("cn.jpush.android.REGISTRATION_ID");
				Log.d(TAG, "[MyReceiver] 接收Registration Id : " + regId);
			} else if ("cn.jpush.android.intent.MESSAGE_RECEIVED".equals(intent.getAction())) {
				Log.d(TAG, "[MyReceiver] 接收到推送下来的自定义消息: " + bundle.getString("cn.jpush.android.MESSAGE"));
				// Starts at 0, so a message without extra JSON sets the badge to 0. An extra that
				// lacks RedSpot instead throws from getInt, and setBadger is not reached.
				int badgerNumber = 0;
				String notificationExtras = bundle.getString("cn.jpush.android.EXTRA");
				if (notificationExtras != null) {
					JSONObject jsonObject = new JSONObject(notificationExtras);
					badgerNumber = jsonObject.getInt("RedSpot");
				}
				BadgerUtil.getInstance().setBadger(context,badgerNumber);
			} else if ("cn.jpush.android.intent.NOTIFICATION_RECEIVED".equals(intent.getAction())) {
				Log.d(TAG, "[MyReceiver] 接收到推送下来的通知");
				int notifactionId = bundle.getInt("cn.jpush.android.NOTIFICATION_ID");
				Log.d(TAG, "[MyReceiver] 接收到推送下来的通知的ID: " + notifactionId);
				// Same badge rule as the custom message branch: no extra gives 0, and a missing
				// RedSpot skips setBadger.
				int badgerNumber = 0;
				String notificationExtras = bundle.getString("cn.jpush.android.EXTRA");
				if (notificationExtras != null) {
					JSONObject jsonObject = new JSONObject(notificationExtras);
					badgerNumber = jsonObject.getInt("RedSpot");
				}
				BadgerUtil.getInstance().setBadger(context,badgerNumber);
			} else if ("cn.jpush.android.intent.NOTIFICATION_OPENED".equals(intent.getAction())) {
				Log.d(TAG, "[MyReceiver] 用户点击打开了通知");
				// If a task of this app is found, the messages screen opens directly with the push
				// extras. Otherwise the app is started through its launcher intent.
				if (isRun(context)){
					Intent mintent = new Intent(context, PersonalMessaesActivity.class);
					mintent.putExtras(bundle);
					// FLAG_ACTIVITY_NEW_TASK is needed because the start comes from a receiver
					// context rather than an activity.
					mintent.setFlags( Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP) ;
					context.startActivity(mintent);
				}else {
					Intent launchIntent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
					context.startActivity(launchIntent);
				}

			} else if ("cn.jpush.android.intent.ACTION_RICHPUSH_CALLBACK".equals(intent.getAction())) {
				Log.d(TAG, "[MyReceiver] 用户收到到RICH PUSH CALLBACK: " + bundle.getString("cn.jpush.android.EXTRA"));

			} else if("cn.jpush.android.intent.CONNECTION".equals(intent.getAction())) {
				boolean connected = intent.getBooleanExtra("cn.jpush.android.CONNECTION_CHANGE", false);
				Log.w(TAG, "[MyReceiver]" + intent.getAction() +" connected state change to "+connected);
			} else {
				Log.d(TAG, "[MyReceiver] Unhandled intent - " + intent.getAction());
			}
		} catch (Exception e){
			Log.e(TAG, "[MyReceiver] onReceive error", e);
		}

	}
	
	// 打印所有的 intent extra 数据
	private static String printBundle(Bundle bundle) {
		StringBuilder sb = new StringBuilder();
		// Builds one line per key, and one line per inner key for the extra JSON. For example,
		// {"RedSpot":3} gives "key:cn.jpush.android.EXTRA, value: [RedSpot - 3]".
		for (String key : bundle.keySet()) {
			// The notification id and connection state are read with typed getters; all other
			// plain keys go through bundle.get.
			if (key.equals("cn.jpush.android.NOTIFICATION_ID")) {
				sb.append("\nkey:" + key + ", value:" + bundle.getInt(key));
			}else if(key.equals("cn.jpush.android.CONNECTION_CHANGE")){
				sb.append("\nkey:" + key + ", value:" + bundle.getBoolean(key));
			} else if (key.equals("cn.jpush.android.EXTRA")) {
				// An empty or missing extra adds nothing to the output, only an info log.
				if (TextUtils.isEmpty(bundle.getString("cn.jpush.android.EXTRA"))) {
					Log.i(TAG, "This message has no Extra data");
					continue;
				}
				
				try {
					JSONObject json = new JSONObject(bundle.getString("cn.jpush.android.EXTRA"));
					Iterator<String> it =  json.keys();
					
					while (it.hasNext()) {
						String myKey = it.next().toString();
						sb.append("\nkey:" + key + ", value: [" +
								myKey + " - " +json.optString(myKey) + "]");
					}
				} catch (JSONException e) {
					// Invalid extra JSON is logged and skipped, so the remaining keys still print.
					Log.e(TAG, "Get message extra JSON error!");
				}
				
			} else {
				sb.append("\nkey:" + key + ", value:" + bundle.get(key));
			}
		}
		return sb.toString();
	}

	/**
	 * 判断是否运行
	 * @param context
	 * @return
	 */
	public boolean isRun(Context context) {

		boolean isAppRunning = false;
		ActivityManager am = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		// Scans up to 100 running tasks and returns true at the first one whose top or base
		// activity belongs to this package.
		List<ActivityManager.RunningTaskInfo> runningTaskInfos = am.getRunningTasks(100); // 获得运行里最近的100个任务栈


		String MY_PKG_NAME = context.getPackageName(); // 包名
		for (ActivityManager.RunningTaskInfo info : runningTaskInfos) {
			if (info.topActivity.getPackageName().equals(MY_PKG_NAME)
					|| info.baseActivity.getPackageName().equals(MY_PKG_NAME)) {
				isAppRunning = true;
				Log.i("ActivityService isRun()",info.topActivity.getPackageName() + " info.baseActivity.getPackageName()=" + info.baseActivity.getPackageName());
				break;
			}
		}
		Log.i("ActivityService isRun()", "com.ad 程序  ...isAppRunning......" + isAppRunning);


		return isAppRunning;
	}

}
