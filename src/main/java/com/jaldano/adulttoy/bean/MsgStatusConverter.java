/*
 * Lets greenDAO store MsgSendStatus as its constant name; renaming a constant breaks existing
 * rows, and unknown stored text makes valueOf throw.
 */
package com.jaldano.adulttoy.bean;

import org.greenrobot.greendao.converter.PropertyConverter;

public class MsgStatusConverter implements PropertyConverter<MsgSendStatus, String> {
    @Override
    public MsgSendStatus convertToEntityProperty(String databaseValue) {
        return MsgSendStatus.valueOf(databaseValue);
    }

    @Override
    public String convertToDatabaseValue(MsgSendStatus entityProperty) {
        return entityProperty.name();
    }
}
