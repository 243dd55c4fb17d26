/*
 * Carries the detail view of one subject for Jackson: number, name, phone, avatar URL, follow-up
 * owner, researcher, follow state and creation date. Every field is a string or nullable wrapper
 * written only through setters and read through getters, with no validation or defaults, so a
 * field absent from the JSON simply stays null.
 */
package com.briravik.android.ctms.model.cfms;

import com.fasterxml.jackson.annotation.JsonFormat;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.briravik.android.annotation.ApiModelProperty;

import java.io.Serializable;
import java.sql.Timestamp;

/**
 * Unknown JSON properties are skipped instead of failing the whole mapping, so extra fields in the
 * input do not break reading.
 */
@JsonIgnoreProperties( ignoreUnknown = true )
public class SubjectDetailInfo implements Serializable {

    @ApiModelProperty( "受试者编号" )
    private String code;

    /**
     * Only the date is written; a parsed value lands at midnight GMT+8, and any time of day is
     * dropped when printed.
     */
    @JsonFormat( pattern="yyyy-MM-dd" ,timezone = "GMT+8")
    @ApiModelProperty( "创建时间" )
    private Timestamp createdTime;

    /**
     * Integer rather than int, so a missing state stays null instead of becoming 0.
     */
    @ApiModelProperty( "受试者随访状态" )
    private Integer followState;
    @ApiModelProperty( "随访负责人" )
    private String followUser;
    @ApiModelProperty( "受试者头像" )
    private String headImageUrl;
    /**
     * Numeric here, unlike the String id in SubjectVO.
     */
    private Integer id;
    @ApiModelProperty( "受试者姓名" )
    private String name;
    @ApiModelProperty( "电话" )
    private String phone;
    @ApiModelProperty( "所属研究者" )
    private String researcherUser;
    private String uuid;

    public void setCode( String code ) {
        this.code = code;
    }

    public void setCreatedTime( Timestamp createdTime ) {
        this.createdTime = createdTime;
    }

    public void setFollowState( Integer followState ) {
        this.followState = followState;
    }

    public void setFollowUser( String followUser ) {
        this.followUser = followUser;
    }

    public void setHeadImageUrl( String headImageUrl ) {
        this.headImageUrl = headImageUrl;
    }

    public void setId( Integer id ) {
        this.id = id;
    }

    public void setName( String name ) {
        this.name = name;
    }

    public void setPhone( String phone ) {
        this.phone = phone;
    }

    public void setResearcherUser( String researcherUser ) {
        this.researcherUser = researcherUser;
    }

    public void setUuid( String uuid ) {
        this.uuid = uuid;
    }

    public String getPhone() {
        return phone;
    }

    public String getFollowUser() {
        return followUser;
    }

    public String getResearcherUser() {
        return researcherUser;
    }

    public Integer getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getCode() {
        return code;
    }

    public String getHeadImageUrl() {
        return headImageUrl;
    }

    public String getUuid() {
        return uuid;
    }

    public Timestamp getCreatedTime() {
        return createdTime;
    }

    public Integer getFollowState() {
        return followState;
    }
}
