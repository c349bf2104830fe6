/*
 * Shows the chat messages of one room and keeps them current over a socket.io connection to the
 * chat server. onCreate registers the connection listeners and connects; each connect emits a
 * "notify" payload for the room and then subscribes to "broadcast". Each broadcast triggers
 * getNewMessage, which asks SocketUtil for the room's messages, rebuilds messageList from the
 * reply and hands it to setData for display. Every socket callback moves its work onto the UI
 * thread with runOnUiThread, and onDestroy detaches all listeners before disconnecting.
 */
package com.edu.pbl.socket;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.edu.pbl.R;
import com.edu.pbl.common.DialogModel;
import com.edu.pbl.database.bean.MessageBean;
import com.edu.pbl.database.bean.RoomBean;
import com.edu.pbl.database.dao.MessageDao;
import com.edu.pbl.database.dao.RoomDao;
import com.edu.pbl.ui.base.baseadapter.base.BaseQuickAdapter;
import com.edu.pbl.ui.base.baseadapter.base.BaseViewHolder;
import com.edu.pbl.utility.IWebAPIResponse;
import com.edu.pbl.utility.JsonUtil;
import com.edu.pbl.utility.PromptUtil;
import com.edu.pbl.utility.SeverInfoUtil;
import com.edu.pbl.utility.SharedPreferencesUtils;
import com.edu.pbl.utility.SocketUtil;

import io.socket.client.IO;
import io.socket.client.Socket;
import io.socket.emitter.Emitter;

import java.net.URISyntaxException;
import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SocketActivity extends Activity {
    private static final String TAG = "SocketActivity";

    private Socket mSocket;
    private Boolean isConnected = true;
    /**
     * Replaced with a new list, not cleared, on each fetch that gets past the "message" lookup;
     * setData binds whichever list this field holds at that moment.
     */
    private List<MessageBean> messageList = new ArrayList<>();
    private RoomDao roomDao;
    private MessageDao messageDao;
    private RecyclerView messageListView;
    private String roomId;
    /**
     * Last tagging read from a broadcast for this room; null until the first broadcast arrives,
     * and handed to getNewMessage when the next one comes in.
     */
    private String tagging;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_socket);
        //RecyclerView 加载数据
        messageListView = (RecyclerView)findViewById(R.id.messageList);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        messageListView.setLayoutManager(linearLayoutManager);

        roomDao = new RoomDao();
        messageDao = new MessageDao();
        // The room to show comes with the intent under "roomId", as the discussion screens name it.
        roomId = getIntent().getStringExtra("roomId");
        try {
            // A chat URL that cannot be parsed becomes a RuntimeException, so onCreate fails
            // instead of leaving mSocket null.
            mSocket = IO.socket(SeverInfoUtil.getChatLongUrl(this));
        } catch (URISyntaxException e) {
            throw new RuntimeException(e);
        }
        // Listeners are attached before connect() so the first connect event reaches onConnect;
        // connection timeouts are routed to the same handler as connection errors.
        mSocket.on("connect", onConnect);
        mSocket.on("disconnect", onDisconnect);
        mSocket.on("connect_error", onConnectError);
        mSocket.on("connect_timeout", onConnectError);
        mSocket.connect();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removing every listener first means the disconnect event raised by disconnect() runs no
        // toast or UI code on this finishing screen.
        mSocket.off();
        mSocket.disconnect();
    }


    /**
     * Runs for each "broadcast" event: it fetches the room's messages, then reads the room's new
     * tagging from the event payload.
     */
    private Emitter.Listener onBroadcast=new Emitter.Listener() {
        @Override
        public void call(final Object... args) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The first event argument is expected to be an org.json JSONObject; any other
                    // type fails this cast.
                    final JSONObject data = (JSONObject)args[0];
                    //tagging获取
                    List<RoomBean> list = new ArrayList<>();
                    if (!list.isEmpty()) {
                        tagging = list.get(0).getTagging();
                    }
                    //根据tagging获取最新消息
                    getNewMessage(tagging);
                    //发送通知后获取到tagging，构造房间信息
                    try {
                        com.alibaba.fastjson.JSONObject tagJson;
                        // The "data" member is a JSON string keyed by room id; for roomId "r1" and
                        // data "{\"r1\":\"t5\"}", tagging becomes "t5", and it becomes null if the
                        // key is absent.
                        tagJson = JSON.parseObject(String.valueOf(data.getString("data")));
                        tagging = tagJson.getString(roomId);
                        RoomBean roomBean = new RoomBean();
                        roomBean.setRoomId(roomId);
                        roomBean.setTagging(tagging);
                        roomBean.setOwnerId(SharedPreferencesUtils.getEmployeeId());
                        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                        roomBean.setCreateTime(String.valueOf(sdf.format(new Date(System.currentTimeMillis()))));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
        }

    };



    private Emitter.Listener onConnect = new Emitter.Listener() {
        @Override
        public void call(Object... args) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Builds
                    // {"type":"ChangeTagging","data":"[{\"roomId\":\"r1\",\"tagging\":\"\"}]"} for
                    // roomId "r1"; the array goes in as a string, not as a nested JSON array.
                    SocketJSONObject message = new SocketJSONObject();
                    JSONArray dataArray = new JSONArray();
                    JSONObject roomJson = new JSONObject();
                    try {
                        roomJson.put("roomId",roomId);
                        roomJson.put("tagging","");
                        dataArray.put(roomJson);
                        message.put("data", String.valueOf(dataArray));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    mSocket.emit("notify",message);
                    // The broadcast listener is added on each connect, after "notify" is emitted.
                    // Each on() call adds another listener, so any earlier one is removed first.
                    mSocket.off("broadcast",onBroadcast);
                    mSocket.on("broadcast",onBroadcast);
                    Toast.makeText(getApplicationContext(),
                            "Connected",Toast.LENGTH_LONG).show();
                    Log.d(TAG,"Connected");
                    isConnected = true;
                }
            });
        }
    };

    private Emitter.Listener onDisconnect = new Emitter.Listener() {
        @Override
        public void call(Object... args) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Log.i(TAG, "diconnected");
                    isConnected = false;
                    Toast.makeText(getApplicationContext(), "Disconnected",Toast.LENGTH_LONG).show();
                }
            });
        }
    };
    private Emitter.Listener onConnectError = new Emitter.Listener() {
        @Override
        public void call(Object... args) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Log.e(TAG, "Error connecting");
                    Toast.makeText(getApplicationContext(), "Failed",Toast.LENGTH_LONG).show();
                }
            });
        }
    };

    private void getNewMessage(String tagging){
        // The response handler turns the reply into MessageBeans and always ends by calling
        // setData, whether the fetch worked or not.
        SocketUtil.getNewMessage(tagging, roomId, this, new IWebAPIResponse() {
            @Override
            public void didComplete(Object response, Exception ex) {

                try{
                    // On a transport error the list is left as it was, so setData shows the
                    // previous messages again under the error dialog.
                    if(ex != null){
                        PromptUtil.tipsDialog(
                                new DialogModel(
                                        SocketActivity.this,
                                        "服务器繁忙", "请重试",
                                        "好", "", 14, R.color.warmGrey), null);
                    } else {
                        // The reply is cast to JSONObject; a missing "message" array throws before
                        // messageList is replaced, so the old list is kept.
                        JSONObject jsonObject = (JSONObject) response;
                        JSONArray messageArray = jsonObject.getJSONArray("message");
                        messageList = new ArrayList<>();
                        MessageBean messageBean;
                        if(messageArray!=null){
                            for(int i=0;i<messageArray.length();i++){
                                messageBean = new MessageBean();
                                messageBean.setContent(JsonUtil.getString(messageArray.getJSONObject(i),"content"));
                                messageBean.setId(JsonUtil.getInt(messageArray.getJSONObject(i),"id"));
                                messageBean.setNoteExt(JsonUtil.getString(messageArray.getJSONObject(i).getJSONObject("notes"),"ext"));
                                // Both note fields come from the nested "notes" object, so a
                                // message without it throws and ends the loop.
                                messageBean.setNoteLength(JsonUtil.getInt(messageArray.getJSONObject(i).getJSONObject("notes"),"length"));
                                String remindUserId = null;
                                // Joins the ids with a trailing comma: ["a","b"] gives "a,b,",
                                // while an empty array leaves remindUserIds null.
                                for(int j=0;j<messageArray.getJSONObject(i).getJSONArray("remindUserIds").length();j++){
                                    remindUserId = (remindUserId == null ? "" : remindUserId) + messageArray.getJSONObject(i).getJSONArray("remindUserIds").get(j).toString()+",";
                                }
                                messageBean.setRemindUserIds(remindUserId);
                                messageBean.setReplyee(JsonUtil.getString(messageArray.getJSONObject(i),"replyee"));
                                messageBean.setSenderId(JsonUtil.getString(messageArray.getJSONObject(i),"senderId"));
                                messageBean.setSenderMessId(JsonUtil.getString(messageArray.getJSONObject(i),"senderMessId"));
                                messageBean.setType(JsonUtil.getInt(messageArray.getJSONObject(i),"type"));
                                messageBean.setRoomId(roomId);
                                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                                // createTime is the device clock at parse time, not a time sent by
                                // the server, so every bean in one fetch gets nearly the same
                                // stamp.
                                messageBean.setCreateTime(String.valueOf(sdf.format(new Date(System.currentTimeMillis()))));
                                messageList.add(messageBean);
                            }
                        }
                    }
                } catch (Exception exception) {
                    exception.printStackTrace();
                    Log.d("Exception", "Failed to handle WebAPI response: " + exception.getMessage());
                    PromptUtil.tipsDialog(
                            new DialogModel(
                                    SocketActivity.this,
                                    "服务器繁忙", "请重试",
                                    "好", "", 14, R.color.warmGrey), null);
                }
                // Runs after both the success and the failure paths so the list view always
                // reflects the current messageList.
                setData();
            }
        });
    }

    private void setData(){

        // A new adapter is built on every call and bound to the list object held at this moment;
        // each row shows only senderId and content.
        BaseQuickAdapter<MessageBean> messageAdapter = new BaseQuickAdapter<MessageBean>(this,R.layout.demo_message,messageList) {
            @Override
            protected void convert(BaseViewHolder helper, MessageBean item, int position) {
                TextView sender = (TextView)helper.getView(R.id.sender);
                TextView content = (TextView)helper.getView(R.id.content);
                sender.setText(item.getSenderId());
                content.setText(item.getContent());
            }
        };

        messageListView.setAdapter(messageAdapter);
        messageAdapter.notifyDataSetChanged();
    }
}
