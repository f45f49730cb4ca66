/*
 * Lets greenDAO store MsgType as its constant name; valueOf throws on text matching no constant,
 * such as a renamed one.
 */
package com.jaldano.adulttoy.bean;

import org.greenrobot.greendao.converter.PropertyConverter;

public class MsgTypeConverter implements PropertyConverter<MsgType, String> {

    @Override
    public MsgType convertToEntityProperty(String databaseValue) {
        return MsgType.valueOf(databaseValue);
    }

    @Override
    public String convertToDatabaseValue(MsgType entityProperty) {
        return entityProperty.name();
    }
}
