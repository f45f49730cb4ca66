/*
 * Maps ChatMessage objects to rows of the CHAT_MESSAGE table and back through the hooks that
 * greenDAO's AbstractDao calls on insert, update, load and query. The Property indices 0 to 8 fix
 * the column order. bindValues uses the same order shifted by one, because statement parameters
 * start at 1. readEntity reads each column at offset plus its index. msgType and sentStatus pass
 * through their converters to and from TEXT. Every other nullable field is left unbound, and so
 * stored as SQL NULL, when it is null. The _id row key is copied back into the entity after each
 * insert.
 */
package com.jaldano.adulttoy.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.jaldano.adulttoy.bean.ChatMessage;
import com.jaldano.adulttoy.bean.MsgType;
import com.jaldano.adulttoy.bean.MsgTypeConverter;
import com.jaldano.adulttoy.bean.MsgSendStatus;
import com.jaldano.adulttoy.bean.MsgStatusConverter;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "CHAT_MESSAGE" (the chat messages), written as greenDAO's generator writes it.
 */
public class ChatMessageDao extends AbstractDao<ChatMessage, Long> {

    /**
     * Must match the quoted table name in createTable and dropTable, which spell it out instead of
     * using this constant.
     */
    public static final String TABLENAME = "CHAT_MESSAGE";

    /**
     * Properties of entity ChatMessage.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Index 0 is the primary key column _id; each index must match the column position in
         * createTable and the offset readEntity adds.
         */
        public final static Property idProperty = new Property(0, Long.class, "id", true, "_id");
        public final static Property msgIdProperty = new Property(1, String.class, "msgId", false, "MSG_ID");
        public final static Property senderIdProperty = new Property(2, String.class, "senderId", false, "SENDER_ID");
        public final static Property targetIdProperty = new Property(3, String.class, "targetId", false, "TARGET_ID");
        public final static Property chatIdProperty = new Property(4, Long.class, "chatId", false, "CHAT_ID");
        public final static Property contentProperty = new Property(5, String.class, "content", false, "CONTENT");
        /**
         * Typed as MsgType and MsgSendStatus on the Java side but stored as TEXT, using the
         * converter fields below.
         */
        public final static Property msgTypeProperty = new Property(6, MsgType.class, "msgType", false, "MSG_TYPE");
        public final static Property sentStatusProperty = new Property(7, MsgSendStatus.class, "sentStatus", false, "SENT_STATUS");
        /**
         * A primitive long, so it can never be null, which is why its column is declared NOT NULL.
         */
        public final static Property sentTimeProperty = new Property(8, long.class, "sentTime", false, "SENT_TIME");
    }

    /**
     * One converter instance per DAO, shared by both bindValues overloads and both readEntity
     * overloads, so written and read values go through the same mapping.
     */
    private final MsgTypeConverter msgTypeConverter = new MsgTypeConverter();
    private final MsgStatusConverter sentStatusConverter = new MsgStatusConverter();

    public ChatMessageDao(DaoConfig config) {
        super(config);
    }

    /**
     * The form DaoSession uses, giving the DAO access to its session.
     */
    public ChatMessageDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists false the CREATE fails if the table already exists, so a plain false is
        // only right on a fresh database.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // AUTOINCREMENT stops SQLite from handing out the _id of a deleted row again.
        db.execSQL("CREATE TABLE " + constraint + "\"CHAT_MESSAGE\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT," + // 0: id
                "\"MSG_ID\" TEXT," + // 1: msgId
                "\"SENDER_ID\" TEXT," + // 2: senderId
                "\"TARGET_ID\" TEXT," + // 3: targetId
                "\"CHAT_ID\" INTEGER," + // 4: chatId
                "\"CONTENT\" TEXT," + // 5: content
                "\"MSG_TYPE\" TEXT," + // 6: msgType
                "\"SENT_STATUS\" TEXT," + // 7: sentStatus
                "\"SENT_TIME\" INTEGER NOT NULL);"); // 8: sentTime
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, dropping a table that is not there throws.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"CHAT_MESSAGE\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, ChatMessage entity) {
        // Resets every parameter to NULL first, so a reused statement does not keep a value from
        // the previous entity where this entity's field is null.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            // A null id leaves parameter 1 NULL, so on insert SQLite assigns the next row id.
            stmt.bindLong(1, id);
        }

        String msgId = entity.getMsgId();
        if (msgId != null) {
            stmt.bindString(2, msgId);
        }

        String senderId = entity.getSenderId();
        if (senderId != null) {
            stmt.bindString(3, senderId);
        }

        String targetId = entity.getTargetId();
        if (targetId != null) {
            stmt.bindString(4, targetId);
        }

        Long chatId = entity.getChatId();
        if (chatId != null) {
            stmt.bindLong(5, chatId);
        }

        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(6, content);
        }

        MsgType msgType = entity.getMsgType();
        if (msgType != null) {
            // Stored as the converter's string form; readEntity turns it back with
            // convertToEntityProperty.
            stmt.bindString(7, msgTypeConverter.convertToDatabaseValue(msgType));
        }

        MsgSendStatus sentStatus = entity.getSentStatus();
        if (sentStatus != null) {
            stmt.bindString(8, sentStatusConverter.convertToDatabaseValue(sentStatus));
        }
        // Bound without a null check because getSentTime returns a primitive long and the column
        // is NOT NULL.
        stmt.bindLong(9, entity.getSentTime());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, ChatMessage entity) {
        // Same bindings as the DatabaseStatement overload above, for a raw Android
        // SQLiteStatement; a column change must be made in both.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String msgId = entity.getMsgId();
        if (msgId != null) {
            stmt.bindString(2, msgId);
        }

        String senderId = entity.getSenderId();
        if (senderId != null) {
            stmt.bindString(3, senderId);
        }

        String targetId = entity.getTargetId();
        if (targetId != null) {
            stmt.bindString(4, targetId);
        }

        Long chatId = entity.getChatId();
        if (chatId != null) {
            stmt.bindLong(5, chatId);
        }

        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(6, content);
        }

        MsgType msgType = entity.getMsgType();
        if (msgType != null) {
            stmt.bindString(7, msgTypeConverter.convertToDatabaseValue(msgType));
        }

        MsgSendStatus sentStatus = entity.getSentStatus();
        if (sentStatus != null) {
            stmt.bindString(8, sentStatusConverter.convertToDatabaseValue(sentStatus));
        }
        stmt.bindLong(9, entity.getSentTime());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns start in the cursor; a NULL _id gives a null key.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public ChatMessage readEntity(Cursor cursor, int offset) {
        // Builds a new entity by passing the nine columns to the constructor in column order; for
        // example, with offset 0 the MSG_TYPE text in column 6 goes through msgTypeConverter
        // before it is passed on.
        ChatMessage entity = new ChatMessage( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // msgId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // senderId
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // targetId
            cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4), // chatId
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // content
            cursor.isNull(offset + 6) ? null : msgTypeConverter.convertToEntityProperty(cursor.getString(offset + 6)), // msgType
            cursor.isNull(offset + 7) ? null : sentStatusConverter.convertToEntityProperty(cursor.getString(offset + 7)), // sentStatus
            cursor.getLong(offset + 8) // sentTime
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, ChatMessage entity, int offset) {
        // Overwrites every field of an existing object with the stored values, using the same
        // mapping as the constructor form above.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setMsgId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setSenderId(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setTargetId(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setChatId(cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4));
        entity.setContent(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setMsgType(cursor.isNull(offset + 6) ? null : msgTypeConverter.convertToEntityProperty(cursor.getString(offset + 6)));
        entity.setSentStatus(cursor.isNull(offset + 7) ? null : sentStatusConverter.convertToEntityProperty(cursor.getString(offset + 7)));
        // No isNull check is needed, since the NOT NULL column always holds a value.
        entity.setSentTime(cursor.getLong(offset + 8));
    }

    @Override
    protected final Long updateKeyAfterInsert(ChatMessage entity, long rowId) {
        // Copies the row id SQLite chose into the entity, so later update and delete calls find
        // the same row.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(ChatMessage entity) {
        // Returns null both for a null entity and for an entity that has not been inserted yet.
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(ChatMessage entity) {
        // Unlike getKey, this calls entity.getId() without a null check, so the argument must not
        // be null.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // true lets greenDAO run UPDATE statements for this entity type.
        return true;
    }

}
