/*
 * Gathers the values for adding a discrepancy note: free text, the subject and thread it belongs
 * to, numeric codes for its type, resolution status and target entity, and the target's id,
 * column, ordinal, event form and value. The class is final and only stores what its setters
 * receive. The combinations that its annotations describe, such as which fields may be empty for a
 * child entry, are not checked here.
 */
package com.briravik.android.ctms.model.dto;

import com.briravik.android.annotation.ApiModelProperty;

public final class DiscrepancyNoteAddDTO {
    @ApiModelProperty("详细描述")
    private String detailedNotes;
    @ApiModelProperty("受试者uuid")
    private String subjectId;
    @ApiModelProperty("主线uuid")
    private String threadId;
    /**
     * Defaults to 1, so an instance whose setter never runs carries status 1, while
     * setResolutionStatusId(null) clears it. The boxed Integer lets null stand for an absent
     * status.
     */
    @ApiModelProperty("解决状态，如果是添加子数据，可以为空，ResolutionStatus, 1 - New, 2 - Updated, 3 - Proposed, 4 - Closed, 5 - Not Applicable. 如果 typeId = 3 时，这个字段才有效，否则都是 5")
    private Integer resolutionStatusId = 1;
    @ApiModelProperty("数据实体UUID，如果是添加子数据，可以为空")
    private String entityId;
    /**
     * typeId, entityTypeId and ordinal are boxed Integers with no default. Each starts as null
     * rather than 0, so a reader can tell an unset code from a zero one.
     */
    @ApiModelProperty("不一致说明类型，如果是添加子数据，可以为空。DiscrepancyNoteType: 1 - Failed Validation Check, 2 - Annotation, 3 - Query, 4 - Reason For Change. 当ThreadId不为空时，此字段无效")
    private Integer typeId;
    @ApiModelProperty("数据实体类型，如果是添加子数据，可以为空, 13 = subject, 31 = event(一次访视), 32 = eventCrf （一个response）, 33 = crfFieldData （一个值） 42 = dataCoding 数据编码的质询")
    private Integer entityTypeId;
    @ApiModelProperty("添加问题类型不一致说明时，可以指定ordinal")
    private Integer ordinal;
    @ApiModelProperty("添加问题类型不一致说明时，可以指定eventCrfId. 如果指定 entityId 并且为 eventCrf, crfFieldData 时，这个字段可以不填")
    private String eventCrfId;
    @ApiModelProperty("数据实体字段名，如果是添加子数据，可以为空。如果实体类型为4 - crfFieldData, columnName 只能为value, 如果实体类型为5 - crfFieldDataCoding, columnName 只能为code")
    private String columnName;
    /**
     * value is held as a String whatever the entity type, so numeric or coded values travel here
     * as text.
     */
    @ApiModelProperty("DN实体的值")
    private String value;

    public void setColumnName(String columnName) {
        this.columnName = columnName;
    }

    public void setDetailedNotes(String detailedNotes) {
        this.detailedNotes = detailedNotes;
    }

    public void setEntityId(String entityId) {
        this.entityId = entityId;
    }

    public void setEntityTypeId(Integer entityTypeId) {
        this.entityTypeId = entityTypeId;
    }

    public void setEventCrfId(String eventCrfId) {
        this.eventCrfId = eventCrfId;
    }

    public void setOrdinal(Integer ordinal) {
        this.ordinal = ordinal;
    }

    public void setResolutionStatusId(Integer resolutionStatusId) {
        this.resolutionStatusId = resolutionStatusId;
    }

    public void setSubjectId(String subjectId) {
        this.subjectId = subjectId;
    }

    public void setThreadId(String threadId) {
        this.threadId = threadId;
    }

    public void setTypeId(Integer typeId) {
        this.typeId = typeId;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getSubjectId() {
        return subjectId;
    }

    public String getThreadId() {
        return threadId;
    }

    public String getDetailedNotes() {
        return detailedNotes;
    }

    public Integer getResolutionStatusId() {
        return resolutionStatusId;
    }

    public String getEntityId() {
        return entityId;
    }

    public Integer getTypeId() {
        return typeId;
    }

    public Integer getEntityTypeId() {
        return entityTypeId;
    }

    public Integer getOrdinal() {
        return ordinal;
    }

    public String getEventCrfId() {
        return eventCrfId;
    }

    public String getColumnName() {
        return columnName;
    }

    public String getValue() {
        return value;
    }

}
