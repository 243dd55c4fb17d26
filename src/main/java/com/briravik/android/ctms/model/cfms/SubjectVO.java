/*
 * Represents a subject read from JSON: ids linking it to a study, site, owner, researcher, follow
 * record and a crcId, plus name, code, labels, enrollment data as a fastjson JSONObject and a
 * follow state. Setters and getters pass values through unchanged, except getLabels, which creates
 * the list on first read. equals and hashCode cover the same fourteen fields and leave out
 * createdTime, followState, headImageUrl and uuid, so changing those four never alters equality or
 * the hash.
 */
package com.briravik.android.ctms.model.cfms;

import com.alibaba.fastjson.JSONObject;
import com.fasterxml.jackson.annotation.JsonFormat;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.briravik.android.annotation.ApiModelProperty;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;

@JsonIgnoreProperties( ignoreUnknown = true )
public final class SubjectVO {

    private String code;

    private String crcId;

    /**
     * No timezone is given, so parsing and printing use the mapper's default zone, and only the
     * date is written.
     */
    @JsonFormat( pattern="yyyy-MM-dd")
    private Timestamp createdTime;

    /**
     * Held as an untyped fastjson object, so its keys are not checked here, and equality defers to
     * JSONObject.equals.
     */
    private JSONObject enrollInfo;

    private String followId;
    @ApiModelProperty( "受试者随访状态" )
    private Integer followState;

    private String headImageUrl;
    private String id;
    /**
     * Stays null until set or until getLabels runs; equals and hashCode see that difference.
     */
    private List<String> labels;
    private String name;
    private String nameShort;
    private String ownerId;
    private String researcherId;

    private String siteId;
    private Integer statusId;
    private String studyId;

    private String uniqueIdentifier;

    private String uuid;

    public void setCode( String code ) {
        this.code = code;
    }

    public void setCrcId( String crcId ) {
        this.crcId = crcId;
    }

    public void setCreatedTime( Timestamp createdTime ) {
        this.createdTime = createdTime;
    }

    public void setEnrollInfo( JSONObject enrollInfo ) {
        this.enrollInfo = enrollInfo;
    }

    public void setFollowId( String followId ) {
        this.followId = followId;
    }

    public void setFollowState( Integer followState ) {
        this.followState = followState;
    }

    public void setHeadImageUrl( String headImageUrl ) {
        this.headImageUrl = headImageUrl;
    }

    public void setId( String id ) {
        this.id = id;
    }

    /**
     * The list is stored as given, not copied, so later changes by the caller show through
     * getLabels.
     */
    public void setLabels( List<String> labels ) {
        this.labels = labels;
    }

    public void setName( String name ) {
        this.name = name;
    }

    public void setNameShort( String nameShort ) {
        this.nameShort = nameShort;
    }

    public void setOwnerId( String ownerId ) {
        this.ownerId = ownerId;
    }

    public void setResearcherId( String researcherId ) {
        this.researcherId = researcherId;
    }

    public void setSiteId( String siteId ) {
        this.siteId = siteId;
    }

    public void setStatusId( Integer statusId ) {
        this.statusId = statusId;
    }

    public void setStudyId( String studyId ) {
        this.studyId = studyId;
    }

    public void setUniqueIdentifier( String uniqueIdentifier ) {
        this.uniqueIdentifier = uniqueIdentifier;
    }

    public void setUuid( String uuid ) {
        this.uuid = uuid;
    }

    public String getId() {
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

    public String getStudyId() {
        return studyId;
    }

    public String getSiteId() {
        return siteId;
    }

    public Integer getStatusId() {
        return statusId;
    }

    public String getOwnerId() {
        return ownerId;
    }

    public String getCrcId() {
        return crcId;
    }

    public String getFollowId() {
        return followId;
    }

    public String getResearcherId() {
        return researcherId;
    }

    public JSONObject getEnrollInfo() {
        return enrollInfo;
    }

    public String getUniqueIdentifier() {
        return uniqueIdentifier;
    }

    public String getNameShort() {
        return nameShort;
    }

    public Timestamp getCreatedTime() {
        return createdTime;
    }

    public Integer getFollowState() {
        return followState;
    }

    public List<String> getLabels() {
        // Creates and stores an empty list with room for 10 items, so callers always get a
        // non-null list they can add to; the stored list replaces null for good, and equals and
        // hashCode then see it.
        if( labels == null ){
            labels = new ArrayList<>( 10 );
        }
        return labels;
    }

    @Override
    public boolean equals( Object o ) {
        if( this == o ) return true;
        // The getClass comparison rejects null and any other type before the cast below.
        if( o == null || getClass() != o.getClass() ) return false;

        SubjectVO subjectVO = (SubjectVO) o;

        // Each check treats two nulls as equal and a null against a non-null as different,
        // returning at the first mismatch.
        if( id != null ? !id.equals( subjectVO.id ) : subjectVO.id != null ) return false;
        if( name != null ? !name.equals( subjectVO.name ) : subjectVO.name != null ) return false;
        if( code != null ? !code.equals( subjectVO.code ) : subjectVO.code != null ) return false;
        if( studyId != null ? !studyId.equals( subjectVO.studyId ) : subjectVO.studyId != null ) return false;
        if( siteId != null ? !siteId.equals( subjectVO.siteId ) : subjectVO.siteId != null ) return false;
        if( statusId != null ? !statusId.equals( subjectVO.statusId ) : subjectVO.statusId != null ) return false;
        if( ownerId != null ? !ownerId.equals( subjectVO.ownerId ) : subjectVO.ownerId != null ) return false;
        if( crcId != null ? !crcId.equals( subjectVO.crcId ) : subjectVO.crcId != null ) return false;
        if( followId != null ? !followId.equals( subjectVO.followId ) : subjectVO.followId != null ) return false;
        if( researcherId != null ? !researcherId.equals( subjectVO.researcherId ) : subjectVO.researcherId != null )
            return false;
        if( enrollInfo != null ? !enrollInfo.equals( subjectVO.enrollInfo ) : subjectVO.enrollInfo != null )
            return false;
        if( uniqueIdentifier != null ? !uniqueIdentifier.equals( subjectVO.uniqueIdentifier ) : subjectVO.uniqueIdentifier != null )
            return false;
        if( nameShort != null ? !nameShort.equals( subjectVO.nameShort ) : subjectVO.nameShort != null ) return false;
        // A labels field still null differs from an empty list, so calling getLabels on only one
        // of two otherwise equal objects makes equals return false.
        return labels != null ? labels.equals( subjectVO.labels ) : subjectVO.labels == null;
    }

    @Override
    public int hashCode() {
        // Hashes the same fourteen fields in the same order as equals, so equal objects share a
        // hash.
        int result = id != null ? id.hashCode() : 0;
        result = 31 * result + (name != null ? name.hashCode() : 0);
        result = 31 * result + (code != null ? code.hashCode() : 0);
        result = 31 * result + (studyId != null ? studyId.hashCode() : 0);
        result = 31 * result + (siteId != null ? siteId.hashCode() : 0);
        result = 31 * result + (statusId != null ? statusId.hashCode() : 0);
        result = 31 * result + (ownerId != null ? ownerId.hashCode() : 0);
        result = 31 * result + (crcId != null ? crcId.hashCode() : 0);
        result = 31 * result + (followId != null ? followId.hashCode() : 0);
        result = 31 * result + (researcherId != null ? researcherId.hashCode() : 0);
        result = 31 * result + (enrollInfo != null ? enrollInfo.hashCode() : 0);
        result = 31 * result + (uniqueIdentifier != null ? uniqueIdentifier.hashCode() : 0);
        result = 31 * result + (nameShort != null ? nameShort.hashCode() : 0);
        // An empty list hashes to 1 while null adds 0, so the result grows by exactly 1 once
        // getLabels has created the list on an object whose labels were null.
        result = 31 * result + (labels != null ? labels.hashCode() : 0);
        return result;
    }
}
