/*
 * Carries a filled-in form submission: the event form id and form id, a revision number, the list
 * of name-value items, and two Integer flags for completion and pad input. The class is final and
 * performs no validation.
 */
package com.briravik.android.ctms.model.dto;

import com.briravik.android.annotation.ApiModel;
import com.briravik.android.annotation.ApiModelProperty;
import com.briravik.android.ctms.model.CrfFieldDataItem;

import java.util.List;

@ApiModel("EventCrfDataUpdateDTO")
public final class EventCrfDataUpdateDTO {
    @ApiModelProperty("EventCrf 的 uuid")
    private String eventCrfId;
    @ApiModelProperty("Crf 的 uuid")
    private String crfId;
    @ApiModelProperty("EventCrf的版本")
    private Integer revision;
    /**
     * The list is stored and returned by reference, not copied. Changes the caller makes to it
     * after setData, or through getData, therefore show up in this object.
     */
    @ApiModelProperty("用户提交的数据，都是 名值 格式，且都是字符串, 如果是多次填写记录，使用 xxx-xxxx-xxxxx-xxxxxx.y y 从 0 开始")
    private List<CrfFieldDataItem> data;
    /**
     * markForComplete and isPad are boxed Integers with no default, so both are null until set,
     * and a reader can tell null apart from 0.
     */
    @ApiModelProperty("标记CRF是否已完成")
    private Integer markForComplete;
    private Integer isPad;

    public void setCrfId(String crfId) {
        this.crfId = crfId;
    }

    public void setData(List<CrfFieldDataItem> data) {
        this.data = data;
    }

    public void setEventCrfId(String eventCrfId) {
        this.eventCrfId = eventCrfId;
    }

    public void setIsPad(Integer isPad) {
        this.isPad = isPad;
    }

    public void setMarkForComplete(Integer markForComplete) {
        this.markForComplete = markForComplete;
    }

    public void setRevision(Integer revision) {
        this.revision = revision;
    }

    public String getEventCrfId() {
        return eventCrfId;
    }

    public String getCrfId() {
        return crfId;
    }

    public Integer getRevision() {
        return revision;
    }

    public List<CrfFieldDataItem> getData() {
        return data;
    }

    public Integer getMarkForComplete() {
        return markForComplete;
    }

    public Integer getIsPad() {
        return isPad;
    }
}
