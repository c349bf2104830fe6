package com.edu.pbl.database.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.edu.pbl.database.bean.MessageBean;

import java.util.ArrayList;
import java.util.List;

/**
 * SQL of the message table. Each row belongs to an owner (the employee signed in when it was
 * stored) and a room. Values always go in as parameters. Rows are listed in the order of the chat
 * server's message ids, with rows sent from this device and not fetched back yet (server id 0)
 * last, in the order they were stored.
 */
public class MessageDao {

    public static final String TABLE = "message";

    static final String ORDER = "(serverMessId = 0), serverMessId, id";

    public static final String CREATE_TABLE = "CREATE TABLE " + TABLE + " ("
            + "id INTEGER PRIMARY KEY AUTOINCREMENT, "
            + "ownerId TEXT, roomId TEXT, serverMessId INTEGER, senderMessId TEXT, senderId TEXT, "
            + "type INTEGER, content TEXT, fileUri TEXT, localFilePath TEXT, noteExt TEXT, "
            + "noteLength INTEGER, noteName TEXT, noteSize INTEGER, noteThumb TEXT, "
            + "remindUserIds TEXT, replyee TEXT, remark TEXT, readStatus INTEGER, sentStatus TEXT, "
            + "createTime TEXT)";

    public MessageDao() {
    }

    public long insert(SQLiteDatabase db, MessageBean bean, String ownerId) {
        ContentValues values = serverValues(bean);
        values.put("ownerId", ownerId);
        values.put("roomId", bean.getRoomId());
        values.put("senderMessId", bean.getSenderMessId());
        // A message fetched from the server has no local copy: "" (the chat bubbles open it as a File).
        values.put("localFilePath", bean.getLocalFilePath() == null ? "" : bean.getLocalFilePath());
        values.put("remark", bean.getRemark());
        values.put("readStatus", bean.getReadStatus());
        values.put("sentStatus", bean.getSentStatus());
        values.put("createTime", bean.getCreateTime());
        return db.insert(TABLE, null, values);
    }

    /**
     * Writes what the server says about a message into the owner's row with the same
     * senderMessId, keeping the row's read state, send state, local file and time. Returns the
     * number of rows changed (0 when the owner has no such row).
     */
    public int updateFromServer(SQLiteDatabase db, MessageBean bean, String ownerId, String roomId) {
        return db.update(TABLE, serverValues(bean), "ownerId = ? AND roomId = ? AND senderMessId = ?",
                new String[]{ownerId, roomId, bean.getSenderMessId()});
    }

    private static ContentValues serverValues(MessageBean bean) {
        ContentValues values = new ContentValues();
        values.put("serverMessId", bean.getServerMessId());
        values.put("senderId", bean.getSenderId());
        values.put("type", bean.getType());
        values.put("content", bean.getContent());
        values.put("fileUri", bean.getFileUri());
        values.put("noteExt", bean.getNoteExt());
        values.put("noteLength", bean.getNoteLength());
        values.put("noteName", bean.getNoteName());
        values.put("noteSize", bean.getNoteSize());
        values.put("noteThumb", bean.getNoteThumb());
        values.put("remindUserIds", bean.getRemindUserIds());
        values.put("replyee", bean.getReplyee());
        return values;
    }

    public List<MessageBean> query(SQLiteDatabase db, String selection, String[] args) {
        List<MessageBean> list = new ArrayList<>();
        Cursor cursor = db.query(TABLE, null, selection, args, null, null, ORDER);
        try {
            while (cursor.moveToNext()) {
                list.add(read(cursor));
            }
        } finally {
            cursor.close();
        }
        return list;
    }

    public int count(SQLiteDatabase db, String selection, String[] args) {
        Cursor cursor = db.rawQuery("SELECT COUNT(*) FROM " + TABLE + " WHERE " + selection, args);
        try {
            return cursor.moveToFirst() ? cursor.getInt(0) : 0;
        } finally {
            cursor.close();
        }
    }

    private static MessageBean read(Cursor c) {
        MessageBean bean = new MessageBean();
        bean.setId(c.getInt(c.getColumnIndexOrThrow("id")));
        bean.setServerMessId(c.getInt(c.getColumnIndexOrThrow("serverMessId")));
        bean.setSenderMessId(c.getString(c.getColumnIndexOrThrow("senderMessId")));
        bean.setSenderId(c.getString(c.getColumnIndexOrThrow("senderId")));
        bean.setRoomId(c.getString(c.getColumnIndexOrThrow("roomId")));
        bean.setType(c.getInt(c.getColumnIndexOrThrow("type")));
        bean.setContent(c.getString(c.getColumnIndexOrThrow("content")));
        bean.setFileUri(c.getString(c.getColumnIndexOrThrow("fileUri")));
        bean.setLocalFilePath(c.getString(c.getColumnIndexOrThrow("localFilePath")));
        bean.setNoteExt(c.getString(c.getColumnIndexOrThrow("noteExt")));
        bean.setNoteLength(c.getInt(c.getColumnIndexOrThrow("noteLength")));
        bean.setNoteName(c.getString(c.getColumnIndexOrThrow("noteName")));
        bean.setNoteSize(c.getInt(c.getColumnIndexOrThrow("noteSize")));
        bean.setNoteThumb(c.getString(c.getColumnIndexOrThrow("noteThumb")));
        bean.setRemindUserIds(c.getString(c.getColumnIndexOrThrow("remindUserIds")));
        bean.setReplyee(c.getString(c.getColumnIndexOrThrow("replyee")));
        bean.setRemark(c.getString(c.getColumnIndexOrThrow("remark")));
        bean.setReadStatus(c.getInt(c.getColumnIndexOrThrow("readStatus")));
        bean.setSentStatus(c.getString(c.getColumnIndexOrThrow("sentStatus")));
        bean.setCreateTime(c.getString(c.getColumnIndexOrThrow("createTime")));
        return bean;
    }
}
