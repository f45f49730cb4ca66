/*
 * Serializable pairing of a numeric id with a MsgType.
 */
package com.jaldano.adulttoy.bean;

import java.io.Serializable;

public class MsgBody implements Serializable {

    /**
     * Changing this serialization id breaks reading previously serialized instances.
     */
    private static final long serialVersionUID = -190734710746892010L;
    /**
     * The id is a primitive, so the no-argument constructor leaves it 0 while localMsgType stays
     * null.
     */
    private long id;

    private MsgType localMsgType;
    public MsgBody(long id, MsgType localMsgType) {
        this.id = id;
        this.localMsgType = localMsgType;
    }

    public MsgBody() {

    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public MsgType getLocalMsgType() {
        return localMsgType;
    }

    public void setLocalMsgType(MsgType localMsgType) {
        this.localMsgType = localMsgType;
    }
}
