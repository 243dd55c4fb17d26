package com.briravik.android.calling.biz.subject_replenish.vo;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Body of the save and submit calls: the subject and every form item with its value.
 */
public class ReplenishSaveVo {
    @SerializedName("subjectId")
    private String subjectId;

    @SerializedName("data")
    private List<?> data;

    public String getSubjectId() {
        return subjectId;
    }

    public void setSubjectId(String subjectId) {
        this.subjectId = subjectId;
    }

    public List<?> getData() {
        return data;
    }

    public void setData(List<?> data) {
        this.data = data;
    }
}
