/*
 * Paged query for subject lists: search text, a visit-state filter, a site id, a refresh direction
 * and a uuid cursor for paging. Plain setters and getters hold the values, and only the refresh
 * direction has a default.
 */
package com.briravik.android.ctms.model.dto.cfms;

import com.briravik.android.annotation.ApiModel;
import com.briravik.android.annotation.ApiModelProperty;

@ApiModel
public final class SubjectListDTO {

    @ApiModelProperty("搜索条件")
    private String content;

    @ApiModelProperty("访视状态")
    private Integer follow_state;

    @ApiModelProperty("分中心ID")
    private String siteId;

    /**
     * Starts as "0", so a new query pulls newer data unless setType("1") asks for older records.
     * This class accepts any other string without complaint.
     */
    @ApiModelProperty("刷新数据类型，0:拉取新数据，1:拉取旧数据")
    private String type = "0";

    @ApiModelProperty("用于分页加载")
    private String uuid;

    public void setContent(final String content) {
        this.content = content;
    }

    public void setFollow_state(final Integer follow_state) {
        this.follow_state = follow_state;
    }

    public void setSiteId(final String siteId) {
        this.siteId = siteId;
    }

    public void setType(final String type) {
        this.type = type;
    }

    public void setUuid(final String uuid) {
        this.uuid = uuid;
    }

    public String getUuid() {
        return this.uuid;
    }

    public String getSiteId() {
        return this.siteId;
    }

    public String getType() {
        return this.type;
    }

    public String getContent() {
        return this.content;
    }

    public Integer getFollow_state() {
        return this.follow_state;
    }

    /**
     * This getter and its setter read and write the same follow_state field as the underscore
     * pair. Jackson sees two getter names, so it would list the value under both follow_state and
     * followState.
     */
    public Integer getFollowState() {
        return this.follow_state;
    }

    public void setFollowState(Integer follow_state) {
        this.follow_state = follow_state;
    }
}
