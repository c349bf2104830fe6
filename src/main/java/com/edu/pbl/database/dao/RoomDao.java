/*
 * Keeps a fetch cursor for each room and owner pair. Callers read it with query, move it forward
 * with updateTagging, and add a row with insert the first time a pair is seen. The schema has no
 * unique constraint on roomId and ownerId, so one row per pair holds only if callers query before
 * they insert.
 */
package com.edu.pbl.database.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.edu.pbl.database.bean.RoomBean;

import java.util.ArrayList;
import java.util.List;

/**
 * SQL of the room table: one row per (roomId, owner) with the last tagging fetched. Values always
 * go in as parameters.
 */
public class RoomDao {

    public static final String TABLE = "room";

    public static final String CREATE_TABLE = "CREATE TABLE " + TABLE + " ("
            + "id INTEGER PRIMARY KEY AUTOINCREMENT, roomId TEXT, tagging TEXT, ownerId TEXT, createTime TEXT)";

    public RoomDao() {
    }

    /**
     * Returns the new row id, or -1 when SQLite rejects the insert.
     */
    public long insert(SQLiteDatabase db, RoomBean bean) {
        ContentValues values = new ContentValues();
        values.put("roomId", bean.getRoomId());
        values.put("tagging", bean.getTagging());
        values.put("ownerId", bean.getOwnerId());
        values.put("createTime", bean.getCreateTime());
        return db.insert(TABLE, null, values);
    }

    /**
     * Sets the tagging of every row of the pair and returns how many rows changed; 0 means the
     * pair has no row and nothing was stored.
     */
    public int updateTagging(SQLiteDatabase db, String tagging, String roomId, String ownerId) {
        ContentValues values = new ContentValues();
        values.put("tagging", tagging);
        return db.update(TABLE, values, "roomId = ? AND ownerId = ?", new String[]{roomId, ownerId});
    }

    public List<RoomBean> query(SQLiteDatabase db, String roomId, String ownerId) {
        List<RoomBean> list = new ArrayList<>();
        // Ordered by id, so the oldest row of the pair comes first; the list is empty when the
        // pair has none.
        Cursor c = db.query(TABLE, null, "roomId = ? AND ownerId = ?", new String[]{roomId, ownerId},
                null, null, "id");
        try {
            while (c.moveToNext()) {
                RoomBean bean = new RoomBean();
                bean.setRoomId(c.getString(c.getColumnIndexOrThrow("roomId")));
                bean.setTagging(c.getString(c.getColumnIndexOrThrow("tagging")));
                bean.setOwnerId(c.getString(c.getColumnIndexOrThrow("ownerId")));
                bean.setCreateTime(c.getString(c.getColumnIndexOrThrow("createTime")));
                list.add(bean);
            }
        } finally {
            c.close();
        }
        return list;
    }
}
