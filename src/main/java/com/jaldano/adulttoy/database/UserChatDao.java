/*
 * Maps UserChat objects to rows of the USER_CHAT table and back through greenDAO's AbstractDao
 * hooks. The key here is the userId column itself, not a separate _id. The Property indices 0 to 9
 * fix the column order, with bindValues binding index plus one and readEntity reading offset plus
 * index. sex and msgCount are primitive ints in NOT NULL columns, so they are always bound and
 * read without a null check. The other fields become SQL NULL when null.
 */
package com.jaldano.adulttoy.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.jaldano.adulttoy.bean.UserChat;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "USER_CHAT" (the chat partners, keyed by their userId), written as greenDAO's generator writes it.
 */
public class UserChatDao extends AbstractDao<UserChat, Long> {

    public static final String TABLENAME = "USER_CHAT";

    /**
     * Properties of entity UserChat.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * userId is the primary key and serves as the table's rowid; there is no _id column.
         */
        public final static Property userId = new Property(0, Long.class, "userId", true, "USER_ID");
        public final static Property userName = new Property(1, String.class, "userName", false, "USER_NAME");
        public final static Property headPic = new Property(2, String.class, "headPic", false, "HEAD_PIC");
        public final static Property miniHeadPic = new Property(3, String.class, "miniHeadPic", false, "MINI_HEAD_PIC");
        public final static Property email = new Property(4, String.class, "email", false, "EMAIL");
        /**
         * A primitive int, so it cannot be null, which is why its column is NOT NULL.
         */
        public final static Property sex = new Property(5, int.class, "sex", false, "SEX");
        public final static Property lastContent = new Property(6, String.class, "lastContent", false, "LAST_CONTENT");
        public final static Property lastTime = new Property(7, Long.class, "lastTime", false, "LAST_TIME");
        /**
         * Also a primitive int in a NOT NULL column, handled the same way as sex.
         */
        public final static Property msgCount = new Property(8, int.class, "msgCount", false, "MSG_COUNT");
        public final static Property relateUserId = new Property(9, Long.class, "relateUserId", false, "RELATE_USER_ID");
    }

    public UserChatDao(DaoConfig config) {
        super(config);
    }

    public UserChatDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists false the CREATE fails if the table already exists.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // INTEGER PRIMARY KEY without AUTOINCREMENT: a userId set by the caller becomes the rowid.
        // If it is null, SQLite usually picks one more than the largest rowid, so the id of a
        // deleted last row can be handed out again.
        db.execSQL("CREATE TABLE " + constraint + "\"USER_CHAT\" (" + //
                "\"USER_ID\" INTEGER PRIMARY KEY," + // 0: userId
                "\"USER_NAME\" TEXT," + // 1: userName
                "\"HEAD_PIC\" TEXT," + // 2: headPic
                "\"MINI_HEAD_PIC\" TEXT," + // 3: miniHeadPic
                "\"EMAIL\" TEXT," + // 4: email
                "\"SEX\" INTEGER NOT NULL," + // 5: sex
                "\"LAST_CONTENT\" TEXT," + // 6: lastContent
                "\"LAST_TIME\" INTEGER," + // 7: lastTime
                "\"MSG_COUNT\" INTEGER NOT NULL," + // 8: msgCount
                "\"RELATE_USER_ID\" INTEGER);"); // 9: relateUserId
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, dropping a missing table throws.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"USER_CHAT\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, UserChat entity) {
        // Resets every parameter to NULL first, so a reused statement carries nothing over from
        // the previous entity.
        stmt.clearBindings();

        Long userId = entity.getUserId();
        if (userId != null) {
            // A set userId is bound as the row key, so a plain insert of a second entity with the
            // same userId breaks the primary key constraint and fails.
            stmt.bindLong(1, userId);
        }

        String userName = entity.getUserName();
        if (userName != null) {
            stmt.bindString(2, userName);
        }

        String headPic = entity.getHeadPic();
        if (headPic != null) {
            stmt.bindString(3, headPic);
        }

        String miniHeadPic = entity.getMiniHeadPic();
        if (miniHeadPic != null) {
            stmt.bindString(4, miniHeadPic);
        }

        String email = entity.getEmail();
        if (email != null) {
            stmt.bindString(5, email);
        }
        // Bound without a null check because getSex returns a primitive int and the column is NOT
        // NULL.
        stmt.bindLong(6, entity.getSex());

        String lastContent = entity.getLastContent();
        if (lastContent != null) {
            stmt.bindString(7, lastContent);
        }

        Long lastTime = entity.getLastTime();
        if (lastTime != null) {
            stmt.bindLong(8, lastTime);
        }
        // Bound without a check for the same reason; for example, msgCount 3 binds 3 to parameter
        // 9.
        stmt.bindLong(9, entity.getMsgCount());

        Long relateUserId = entity.getRelateUserId();
        if (relateUserId != null) {
            stmt.bindLong(10, relateUserId);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, UserChat entity) {
        // Same bindings as the DatabaseStatement overload above, for a raw SQLiteStatement; a
        // column change must be made in both.
        stmt.clearBindings();

        Long userId = entity.getUserId();
        if (userId != null) {
            stmt.bindLong(1, userId);
        }

        String userName = entity.getUserName();
        if (userName != null) {
            stmt.bindString(2, userName);
        }

        String headPic = entity.getHeadPic();
        if (headPic != null) {
            stmt.bindString(3, headPic);
        }

        String miniHeadPic = entity.getMiniHeadPic();
        if (miniHeadPic != null) {
            stmt.bindString(4, miniHeadPic);
        }

        String email = entity.getEmail();
        if (email != null) {
            stmt.bindString(5, email);
        }
        stmt.bindLong(6, entity.getSex());

        String lastContent = entity.getLastContent();
        if (lastContent != null) {
            stmt.bindString(7, lastContent);
        }

        Long lastTime = entity.getLastTime();
        if (lastTime != null) {
            stmt.bindLong(8, lastTime);
        }
        stmt.bindLong(9, entity.getMsgCount());

        Long relateUserId = entity.getRelateUserId();
        if (relateUserId != null) {
            stmt.bindLong(10, relateUserId);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads the USER_ID column at offset, which is the key here; NULL gives a null key.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public UserChat readEntity(Cursor cursor, int offset) {
        // Passes the ten columns to the constructor in column order; columns 5 and 8 are read with
        // getInt directly because they are NOT NULL.
        UserChat entity = new UserChat( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // userId
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // userName
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // headPic
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // miniHeadPic
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // email
            cursor.getInt(offset + 5), // sex
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // lastContent
            cursor.isNull(offset + 7) ? null : cursor.getLong(offset + 7), // lastTime
            cursor.getInt(offset + 8), // msgCount
            cursor.isNull(offset + 9) ? null : cursor.getLong(offset + 9) // relateUserId
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, UserChat entity, int offset) {
        // Overwrites every field of an existing object with the stored values, using the same
        // mapping as the constructor form.
        entity.setUserId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setUserName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setHeadPic(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setMiniHeadPic(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setEmail(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        // No isNull check is needed, since the NOT NULL column always holds a number.
        entity.setSex(cursor.getInt(offset + 5));
        entity.setLastContent(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setLastTime(cursor.isNull(offset + 7) ? null : cursor.getLong(offset + 7));
        entity.setMsgCount(cursor.getInt(offset + 8));
        entity.setRelateUserId(cursor.isNull(offset + 9) ? null : cursor.getLong(offset + 9));
    }

    @Override
    protected final Long updateKeyAfterInsert(UserChat entity, long rowId) {
        // The key is userId itself. For example, inserting an entity whose userId is 1001 gives
        // rowId 1001, so the same value is written back; with a null userId the id SQLite picked
        // is written.
        entity.setUserId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(UserChat entity) {
        if (entity != null) {
            // Returns null both for a null entity and for an entity whose userId is not set.
            return entity.getUserId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(UserChat entity) {
        // Calls getUserId() without a null check, so the argument must not be null.
        return entity.getUserId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // true lets greenDAO run UPDATE statements for this entity type.
        return true;
    }

}
