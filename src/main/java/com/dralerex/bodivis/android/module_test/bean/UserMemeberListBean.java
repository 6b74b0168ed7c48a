/*
 * Holds one page of user members as a list of UserMemberBean plus a PageInfoBean, with plain
 * getters and setters.
 */
package com.dralerex.bodivis.android.module_test.bean;

import com.dralerex.bodivis.android.lib_common.bean.PageInfoBean;
import com.dralerex.bodivis.android.lib_common.bean.UserMemberBean;

import java.util.List;

public class UserMemeberListBean {

    /**
     * Stays null until set, and getDataList returns it as is, without a copy.
     */
    private List<UserMemberBean> dataList;

    private PageInfoBean pageInfo;

    public List<UserMemberBean> getDataList() {
        return dataList;
    }

    public PageInfoBean getPageInfo() {
        return pageInfo;
    }

    public void setDataList(List<UserMemberBean> dataList) {
        this.dataList = dataList;
    }

    public void setPageInfo(PageInfoBean pageInfo) {
        this.pageInfo = pageInfo;
    }
}
