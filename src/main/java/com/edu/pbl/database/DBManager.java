package com.edu.pbl.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.edu.pbl.common.MedicalClassTeamMembers;
import com.edu.pbl.database.bean.MessageBean;
import com.edu.pbl.database.bean.RoomBean;
import com.edu.pbl.database.dao.MessageDao;
import com.edu.pbl.database.dao.RoomDao;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The chat's local store: an SQLite database with a message table and a room table (the last
 * tagging fetched per room), both scoped by owner, the employee signed in when a row was stored.
 * One instance per process. Values always go into SQL as parameters.
 */
public class DBManager extends SQLiteOpenHelper {

    private static final String TAG = "DBManager";
    private static final String DB_NAME = "pbl_chat.db";
    private static final int DB_VERSION = 1;

    private static DBManager instance;

    private final MessageDao messageDao = new MessageDao();
    private final RoomDao roomDao = new RoomDao();

    private DBManager(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    public static synchronized DBManager getInstance(Context context) {
        if (instance == null) {
            instance = new DBManager(context.getApplicationContext());
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(MessageDao.CREATE_TABLE);
        db.execSQL(RoomDao.CREATE_TABLE);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    private static String arg(String value) {
        return value == null ? "" : value;
    }

    /**
     * Stores a message sent from this device.
     */
    public synchronized void insertMessageData(MessageBean bean, String ownerId) {
        messageDao.insert(getWritableDatabase(), bean, arg(ownerId));
    }

    /**
     * Merges fetched messages into the room in one transaction. A message the owner already has
     * (same senderMessId, e.g. one sent from this device) gets the server's values and keeps its
     * read state, send state and local file; any other message is added as given. Returns
     * "executeResult" "true" or "false" (nothing is kept on failure) and "insertNum", the number of
     * messages added.
     */
    public synchronized HashMap<String, String> insertOrUpdateMsgBatch(List<MessageBean> list, String ownerId, String roomId) {
        HashMap<String, String> result = new HashMap<>();
        int inserted = 0;
        SQLiteDatabase db = getWritableDatabase();
        db.beginTransaction();
        try {
            for (MessageBean bean : list) {
                bean.setRoomId(roomId);
                if (bean.getSenderMessId() == null
                        || messageDao.updateFromServer(db, bean, arg(ownerId), arg(roomId)) == 0) {
                    messageDao.insert(db, bean, arg(ownerId));
                    inserted++;
                }
            }
            db.setTransactionSuccessful();
            result.put("executeResult", "true");
            result.put("insertNum", String.valueOf(inserted));
        } catch (Exception e) {
            Log.e(TAG, "insertOrUpdateMsgBatch failed", e);
            result.put("executeResult", "false");
            result.put("insertNum", "0");
        } finally {
            db.endTransaction();
        }
        return result;
    }

    public synchronized List<MessageBean> queryMessageByRoomId(String roomId, String ownerId) {
        return messageDao.query(getReadableDatabase(), "roomId = ? AND ownerId = ?",
                new String[]{arg(roomId), arg(ownerId)});
    }

    /**
     * The room's messages sent by the given members (matched by employeeID).
     */
    public synchronized List<MessageBean> queryMessageByEmployeeID(String roomId, List<MedicalClassTeamMembers> members, String ownerId) {
        if (members == null || members.isEmpty()) {
            return new ArrayList<>();
        }
        StringBuilder in = new StringBuilder();
        String[] args = new String[members.size() + 2];
        args[0] = arg(roomId);
        args[1] = arg(ownerId);
        for (int i = 0; i < members.size(); i++) {
            in.append(i == 0 ? "?" : ", ?");
            args[i + 2] = arg(members.get(i).employeeID);
        }
        return messageDao.query(getReadableDatabase(),
                "roomId = ? AND ownerId = ? AND senderId IN (" + in + ")", args);
    }

    /**
     * "FirstUnread": the room's first unread message; "FirstAt": its first unread message that
     * @-mentions the owner. A key is absent when there is no such message.
     */
    public synchronized HashMap<String, MessageBean> querySpecMessages(String roomId, String ownerId) {
        HashMap<String, MessageBean> map = new HashMap<>();
        SQLiteDatabase db = getReadableDatabase();
        List<MessageBean> unread = messageDao.query(db, "roomId = ? AND ownerId = ? AND readStatus = 0",
                new String[]{arg(roomId), arg(ownerId)});
        if (!unread.isEmpty()) {
            map.put("FirstUnread", unread.get(0));
        }
        List<MessageBean> at = messageDao.query(db, "roomId = ? AND ownerId = ? AND readStatus = 0"
                        + " AND (',' || remindUserIds || ',') LIKE ('%,' || ? || ',%')",
                new String[]{arg(roomId), arg(ownerId), arg(ownerId)});
        if (!at.isEmpty()) {
            map.put("FirstAt", at.get(0));
        }
        return map;
    }

    public synchronized int queryUnreadMsgNum(String roomId, String ownerId) {
        return messageDao.count(getReadableDatabase(), "roomId = ? AND ownerId = ? AND readStatus = 0",
                new String[]{arg(roomId), arg(ownerId)});
    }

    /**
     * Marks all of the room's messages read; false when the update failed.
     */
    public synchronized boolean updateMsgToRead(String roomId, String ownerId) {
        try {
            ContentValues values = new ContentValues();
            values.put("readStatus", 1);
            getWritableDatabase().update(MessageDao.TABLE, values, "roomId = ? AND ownerId = ?",
                    new String[]{arg(roomId), arg(ownerId)});
            return true;
        } catch (Exception e) {
            Log.e(TAG, "updateMsgToRead failed", e);
            return false;
        }
    }

    /**
     * Sets the send state of the message with this senderMessId.
     */
    public synchronized void updateMessageStatusBySenderMessId(String senderMessId, String status) {
        ContentValues values = new ContentValues();
        values.put("sentStatus", status);
        getWritableDatabase().update(MessageDao.TABLE, values, "senderMessId = ?", new String[]{arg(senderMessId)});
    }

    /**
     * Deletes the recalled message; id is its senderMessId. True when a row was deleted.
     */
    public synchronized boolean deleteByMsgId(String id) {
        return getWritableDatabase().delete(MessageDao.TABLE, "senderMessId = ?", new String[]{arg(id)}) > 0;
    }

    public synchronized List<RoomBean> queryTaggingByRoomId(String roomId, String ownerId) {
        return roomDao.query(getReadableDatabase(), arg(roomId), arg(ownerId));
    }

    public synchronized void insertRoomData(RoomBean bean) {
        roomDao.insert(getWritableDatabase(), bean);
    }

    public synchronized void updateRoomTableByRoomId(String tagging, String roomId, String ownerId) {
        roomDao.updateTagging(getWritableDatabase(), tagging, arg(roomId), arg(ownerId));
    }
}
