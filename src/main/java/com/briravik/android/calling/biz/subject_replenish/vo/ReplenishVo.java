package com.briravik.android.calling.biz.subject_replenish.vo;

import com.google.gson.annotations.SerializedName;

/**
 * Body of the form request: the subject whose form is loaded.
 */
public class ReplenishVo {
    @SerializedName("subjectId")
    private String subjectId;

    public ReplenishVo(String subjectId) {
        this.subjectId = subjectId;
    }

    public String getSubjectId() {
        return subjectId;
    }
}
