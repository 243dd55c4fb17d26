/*
 * Bundles one event CRF with its definition records, the subject and event ids and an optional
 * EventContext, and checks ownership against the user stored in preferences. isAccessable reads
 * restrictOwnership from the definition CRF. It then compares the CRF owner with ids fetched
 * through getUserInfo and getUserUuid. Parceling goes through a single fastjson string, so
 * fastjson's field rules decide what survives a trip between components.
 */
package com.briravik.android.ctms.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.annotation.JSONField;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.google.gson.annotations.Since;
import com.briravik.android.utils.PreferencesUtils;

import java.util.Objects;

import org.apache.commons.lang3.StringUtils;

/**
 * 完整版EventCrfModel
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public final class EventCrfCombined implements Parcelable {

    /**
     * Preference keys: user_info holds JSON that is parsed into UserInfo, and user_id holds a
     * plain id used as the fallback owner match in isAccessable.
     */
    public static final String PREF_USER_INFO = "user_info";
    public static final String PREF_USER_ID = "user_id";
    @SerializedName("eventDefinitionCrfId")
    @Expose
    @Since(1.0)
    private String eventDefinitionCrfId;
    @SerializedName("subjectId")
    @Expose
    @Since(1.0)
    private String subjectId;
    @SerializedName("eventId")
    @Expose
    @Since(1.0)
    private String eventId;
    @SerializedName("eventCrf")
    @Expose
    @Since(1.0)
    private EventCrf eventCrf;
    @SerializedName("eventDefinitionCrf")
    @Expose
    @Since(1.0)
    private EventDefinitionCrf eventDefinitionCrf;
    /**
     * Skipped by both Jackson and fastjson, so it comes back null after a parcel round trip until
     * setEventContext is called again.
     */
    @JsonIgnore
    @JSONField(serialize = false, deserialize = false)
    @SerializedName("eventContext")
    @Since(1.0)
    private EventContext eventContext;
    @SerializedName("eventDefinition")
    @Expose
    @Since(1.0)
    private EventDefinition eventDefinition;
    @SerializedName("isEventItem")
    @Expose
    @Since(1.0)
    private boolean isEventItem;

    public void setEventContext(final EventContext eventContext) {
        this.eventContext = eventContext;
    }

    public void setEventCrf(final EventCrf eventCrf) {
        this.eventCrf = eventCrf;
    }

    public void setEventDefinition(final EventDefinition eventDefinition) {
        this.eventDefinition = eventDefinition;
    }

    public void setEventDefinitionCrf(final EventDefinitionCrf eventDefinitionCrf) {
        this.eventDefinitionCrf = eventDefinitionCrf;
    }

    public void setEventId(final String eventId) {
        this.eventId = eventId;
    }

    public void setEventItem(final boolean isEventItem) {
        this.isEventItem = isEventItem;
    }

    public String getSubjectId() {
        return subjectId;
    }

    public String getEventId() {
        return eventId;
    }

    public String getEventDefinitionCrfId() {
        return eventDefinitionCrfId;
    }

    public EventCrf getEventCrf() {
        return eventCrf;
    }

    public EventDefinitionCrf getEventDefinitionCrf() {
        return eventDefinitionCrf;
    }

    public EventContext getEventContext() {
        return eventContext;
    }

    public EventDefinition getEventDefinition() {
        return eventDefinition;
    }

    public boolean isEventItem() {
        return isEventItem;
    }

    /**
     * Re-reads and re-parses the stored string on each call, with no caching; any parse failure is
     * swallowed and returned as null.
     */
    public static UserInfo getUserInfo() {
        try {
            return JSONObject.parseObject(PreferencesUtils.getString(PREF_USER_INFO, null), UserInfo.class);
        } catch (Exception ignored) {
            return null;
        }
    }

    /**
     * Never returns null: no stored user, a failed parse or a UserInfo without a uuid all give an
     * empty string, which isAccessable treats as no known user.
     */
    public static String getUserUuid() {
        UserInfo userInfo = getUserInfo();
        if (userInfo != null && userInfo.getUuid() != null) {
            return userInfo.getUuid();
        }
        return "";
    }

    public void setSubjectId(String subjectId) {
        this.subjectId = subjectId;
    }

    public void setEventDefinitionCrfId(String eventDefinitionCrfId) {
        this.eventDefinitionCrfId = eventDefinitionCrfId;
    }

    public static final Creator CREATOR = new Creator() {
        @Override
        public EventCrfCombined createFromParcel(Parcel parcel) {
            return JSONObject.parseObject(parcel.readString(), EventCrfCombined.class);
        }

        @Override
        public EventCrfCombined[] newArray(int i) {
            return new EventCrfCombined[i];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // Writes the whole object as one JSON string, which createFromParcel parses back with
        // fastjson; nested types need no Parcelable code of their own but must map through
        // fastjson.
        parcel.writeString(JSONObject.toJSONString(this));
    }

    /**
     * Returns false only when all of these hold: restrictOwnership is 1, an event CRF exists, a
     * uuid is stored, and the owner id matches neither the uuid nor user_id. Example: ownerId
     * "u7", uuid "u9", user_id "u7" gives true through the second comparison.
     */
    public boolean isAccessable() {
        if (eventDefinitionCrf == null) {
            return true;
        }
        // getRestrictOwnership maps null to 0, so only a value of exactly 1 turns the restriction
        // on; 0, 2 or a missing key leave it off.
        boolean restrict = Objects.equals(eventDefinitionCrf.getRestrictOwnership(), 1);
        if (!restrict || eventCrf == null) {
            return true;
        }
        if (StringUtils.isEmpty(getUserUuid())) {
            return true;
        }
        // getUserUuid runs again here and re-reads preferences; user_id defaults to an empty
        // string when it is unset.
        return Objects.equals(eventCrf.getOwnerId(), getUserUuid())
                || Objects.equals(eventCrf.getOwnerId(), PreferencesUtils.getString(PREF_USER_ID, ""));

    }
}
