/*
 * Maps InteractChat objects to rows of the INTERACT_CHAT table and back through the hooks that
 * greenDAO's AbstractDao calls. The Property indices 0 to 6 fix the column order. bindValues binds
 * parameter index plus one, and readEntity reads offset plus index. Every field is an object type
 * and every column is nullable, so each null field is left unbound and each NULL column reads back
 * as null. The _id row key is copied into the entity after insert.
 */
package com.jaldano.adulttoy.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.jaldano.adulttoy.bean.InteractChat;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "INTERACT_CHAT" (the partners of remote play), written as greenDAO's generator writes it.
 */
public class InteractChatDao extends AbstractDao<InteractChat, Long> {

    public static final String TABLENAME = "INTERACT_CHAT";

    /**
     * Properties of entity InteractChat.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Indices 0 to 6 must stay in step with the column order in createTable, the parameter
         * numbers in bindValues and the offsets in readEntity.
         */
        public final static Property id = new Property(0, Long.class, "id", true, "_id");
        public final static Property headPic = new Property(1, String.class, "headPic", false, "HEAD_PIC");
        public final static Property userName = new Property(2, String.class, "userName", false, "USER_NAME");
        public final static Property lastContent = new Property(3, String.class, "lastContent", false, "LAST_CONTENT");
        /**
         * lastTime, relateUserId and userId are Long objects, so each may be null, and none of
         * their columns is NOT NULL.
         */
        public final static Property lastTime = new Property(4, Long.class, "lastTime", false, "LAST_TIME");
        public final static Property relateUserId = new Property(5, Long.class, "relateUserId", false, "RELATE_USER_ID");
        public final static Property userId = new Property(6, Long.class, "userId", false, "USER_ID");
    }

    public InteractChatDao(DaoConfig config) {
        super(config);
    }

    public InteractChatDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists false the CREATE fails if the table already exists.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // AUTOINCREMENT stops SQLite from reusing the _id of a deleted row.
        db.execSQL("CREATE TABLE " + constraint + "\"INTERACT_CHAT\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT," + // 0: id
                "\"HEAD_PIC\" TEXT," + // 1: headPic
                "\"USER_NAME\" TEXT," + // 2: userName
                "\"LAST_CONTENT\" TEXT," + // 3: lastContent
                "\"LAST_TIME\" INTEGER," + // 4: lastTime
                "\"RELATE_USER_ID\" INTEGER," + // 5: relateUserId
                "\"USER_ID\" INTEGER);"); // 6: userId
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, dropping a missing table throws.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"INTERACT_CHAT\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, InteractChat entity) {
        // Resets every parameter to NULL first, so a reused statement does not carry over values
        // where this entity's field is null.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            // A null id leaves parameter 1 NULL, so SQLite assigns a new row id on insert.
            stmt.bindLong(1, id);
        }

        String headPic = entity.getHeadPic();
        if (headPic != null) {
            stmt.bindString(2, headPic);
        }

        String userName = entity.getUserName();
        if (userName != null) {
            stmt.bindString(3, userName);
        }

        String lastContent = entity.getLastContent();
        if (lastContent != null) {
            stmt.bindString(4, lastContent);
        }

        Long lastTime = entity.getLastTime();
        if (lastTime != null) {
            // For example, lastTime 42 with a null relateUserId binds 42 to parameter 5 and leaves
            // parameter 6 NULL.
            stmt.bindLong(5, lastTime);
        }

        Long relateUserId = entity.getRelateUserId();
        if (relateUserId != null) {
            stmt.bindLong(6, relateUserId);
        }

        Long userId = entity.getUserId();
        if (userId != null) {
            stmt.bindLong(7, userId);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, InteractChat entity) {
        // Same bindings as the DatabaseStatement overload above, for a raw SQLiteStatement; a
        // column change must be made in both.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String headPic = entity.getHeadPic();
        if (headPic != null) {
            stmt.bindString(2, headPic);
        }

        String userName = entity.getUserName();
        if (userName != null) {
            stmt.bindString(3, userName);
        }

        String lastContent = entity.getLastContent();
        if (lastContent != null) {
            stmt.bindString(4, lastContent);
        }

        Long lastTime = entity.getLastTime();
        if (lastTime != null) {
            stmt.bindLong(5, lastTime);
        }

        Long relateUserId = entity.getRelateUserId();
        if (relateUserId != null) {
            stmt.bindLong(6, relateUserId);
        }

        Long userId = entity.getUserId();
        if (userId != null) {
            stmt.bindLong(7, userId);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns start in the cursor; a NULL _id gives a null key.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public InteractChat readEntity(Cursor cursor, int offset) {
        // Passes the seven columns to the constructor in column order, turning each NULL into
        // null.
        InteractChat entity = new InteractChat( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // headPic
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // userName
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // lastContent
            cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4), // lastTime
            cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5), // relateUserId
            cursor.isNull(offset + 6) ? null : cursor.getLong(offset + 6) // userId
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, InteractChat entity, int offset) {
        // Overwrites every field of an existing object with the stored values, using the same
        // mapping as the constructor form.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setHeadPic(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setUserName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setLastContent(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setLastTime(cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4));
        entity.setRelateUserId(cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5));
        entity.setUserId(cursor.isNull(offset + 6) ? null : cursor.getLong(offset + 6));
    }

    @Override
    protected final Long updateKeyAfterInsert(InteractChat entity, long rowId) {
        // Copies the row id SQLite chose into the entity, so later updates and deletes target that
        // row.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(InteractChat entity) {
        // Returns null both for a null entity and for one not yet inserted.
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(InteractChat entity) {
        // Calls getId() without a null check, so the argument must not be null.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // true lets greenDAO run UPDATE statements for this entity type.
        return true;
    }

}
