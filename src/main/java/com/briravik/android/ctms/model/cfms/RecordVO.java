/*
 * Describes one recording: its attachment, creation time and id, plus two playback flags. Equality
 * and hashing rest only on the attachment, creation time and id. Flipping the playing or paused
 * flag therefore never changes equals or hashCode, so an instance stays findable in a hash set
 * while it plays.
 */
package com.briravik.android.ctms.model.cfms;

import com.fasterxml.jackson.annotation.JsonFormat;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.briravik.android.ctms.model.Attachment;

import java.io.Serializable;
import java.sql.Timestamp;

@JsonIgnoreProperties( ignoreUnknown = true )
public class RecordVO implements Serializable {


    private Attachment attachment;
    /**
     * Parsed and printed as date and time joined without a separator, in GMT+8.
     */
    @JsonFormat( pattern="yyyy-MM-ddHH:mm:ss" ,timezone = "GMT+8")
    private Timestamp createdTime;


    private String id;


    private boolean isPaused;


    private boolean isPlaying;


    public void setAttachment( final Attachment attachment ) {
        this.attachment = attachment;
    }


    public void setCreatedTime( final Timestamp createdTime ) {
        this.createdTime = createdTime;
    }


    public void setId( final String id ) {
        this.id = id;
    }


    /**
     * Jackson pairs this with isPaused() and exposes the flag as the property "paused", not
     * "isPaused".
     */
    public void setPaused( final boolean paused ) {
        isPaused = paused;
    }


    public void setPlaying( final boolean playing ) {
        isPlaying = playing;
    }


    public Timestamp getCreatedTime() {
        return createdTime;
    }


    public String getId() {
        return id;
    }


    public boolean isPlaying() {
        return isPlaying;
    }


    public boolean isPaused() {
        return isPaused;
    }


    public Attachment getAttachment() {
        return attachment;
    }


    @Override
    public boolean equals( Object o ) {
        if( this == o ) return true;
        // Uses instanceof, so an instance of a subclass can compare equal to a RecordVO holding
        // the same three values.
        if( !(o instanceof RecordVO) ) return false;

        RecordVO recordVO = (RecordVO) o;

        if( getCreatedTime() != null ? !getCreatedTime().equals( recordVO.getCreatedTime() ) : recordVO.getCreatedTime() != null )
            return false;
        if( getId() != null ? !getId().equals( recordVO.getId() ) : recordVO.getId() != null ) return false;
        return getAttachment() != null ? getAttachment().equals( recordVO.getAttachment() ) : recordVO.getAttachment() == null;
    }


    @Override
    public int hashCode() {
        // A null field adds 0, and each later field first multiplies the running value by 31: with
        // only id set to hash h, the steps give 0, then h, then 31*h.
        int result = getCreatedTime() != null ? getCreatedTime().hashCode() : 0;
        result = 31 * result + (getId() != null ? getId().hashCode() : 0);
        result = 31 * result + (getAttachment() != null ? getAttachment().hashCode() : 0);
        return result;
    }
}
