/*
 * Holds the study id and subject id that identify a subject's session, and can be passed between
 * Android components as a Parcelable. Lombok's @Data adds the accessors, equals, hashCode and
 * toString. Writing and reading use the same two fields in the same order.
 */
package com.briravik.android.ctms.model.consts;

import android.os.Parcel;
import android.os.Parcelable;

import lombok.Data;

/**
 * 用于标识受试者session
 */
@Data

public class SubjectSession implements Parcelable {
    private String mStudyId;
    private String mSubjectId;

    @Override
    public int describeContents() {
        // 0 reports that the parcel holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        // The study id must be written before the subject id, because the Parcel constructor reads
        // them back in that order; swapping either side swaps the two ids.
        dest.writeString(mStudyId);
        dest.writeString(mSubjectId);
    }

    protected SubjectSession(Parcel in) {
        mStudyId = in.readString();
        mSubjectId = in.readString();
    }

    /**
     * Android uses this static CREATOR to rebuild instances and arrays from a Parcel; it delegates
     * to the protected constructor.
     */
    public static final Parcelable.Creator<SubjectSession> CREATOR = new Parcelable
            .Creator<SubjectSession>() {
        @Override
        public SubjectSession createFromParcel(Parcel in) {
            return new SubjectSession(in);
        }

        @Override
        public SubjectSession[] newArray(int size) {
            return new SubjectSession[size];
        }
    };

}
