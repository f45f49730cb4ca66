/*
 * Entry for a sectioned multi-type list: the header constructor carries header text and an isMore
 * flag, while the item constructor wraps a UserBindBean with an item type such as BIND_ITEM or
 * UNBIND_ITEM, which getItemType reports.
 */
package com.jaldano.adulttoy.bean;

import com.chad.library.adapter.base.entity.SectionMultiEntity;
import com.chad.library.adapter.base.entity.MultiItemEntity;

public class BindMultiBean extends SectionMultiEntity<UserBindBean> implements MultiItemEntity {
   private boolean isMore;
   public final static int BIND_ITEM=1;
   public final static int UNBIND_ITEM=2;
   /**
    * The header constructor leaves this at 0.
    */
   private int itemType;
    public BindMultiBean(boolean isHeader, String header,boolean isMore) {
        super(isHeader, header);
        this.isMore=isMore;
    }

    public BindMultiBean(int type,UserBindBean bindBean) {
        super(bindBean);
        // The bean is held here as well as in the base entity, so setBindBean updates only this
        // field, not the base entity's.
        this.bindBean=bindBean;
        this.itemType=type;
    }


    public boolean isMore() {
        return isMore;
    }

    public void setMore(boolean more) {
        isMore = more;
    }

    private UserBindBean bindBean;
    public UserBindBean getBindBean() {
        return bindBean;
    }

    public void setBindBean(UserBindBean bindBean) {
        this.bindBean = bindBean;
    }

    @Override
    public int getItemType() {
        return itemType;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }
}
