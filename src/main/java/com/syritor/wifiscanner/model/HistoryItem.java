/*
 * Base history record holding a string record id and a creation time in epoch milliseconds, filled
 * from database rows.
 */
package com.syritor.wifiscanner.model;

public class HistoryItem {

    String recordId;
    long createTime;

    public String getRecordId() {
        return recordId;
    }

    public void setRecordId(String recordId) {
        this.recordId = recordId;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }
}
