/*
 * Bundles a subject with its event definitions so the whole tree can pass through an Android
 * Parcel as one fastjson string. Links that are not serialized are rebuilt by inject(). Call it
 * after parsing or unparceling and before reading an event's definition, a CRF's context or
 * subject id, or a definition's CRF list.
 */
package com.briravik.android.ctms.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.fastjson.JSONObject;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.google.gson.annotations.Since;

import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

@JsonIgnoreProperties(ignoreUnknown = true)
public final class EventContext implements Parcelable {
    @Expose
    @Since(1.0)
    @SerializedName("eventDefinitions")
    private List<EventDefinition> eventDefinitions;
    @Expose
    @Since(1.0)
    @SerializedName("subject")
    private Subject subject;

    public void setEventDefinitions(final List<EventDefinition> eventDefinitions) {
        this.eventDefinitions = eventDefinitions;
    }

    public void setSubject(final Subject subject) {
        this.subject = subject;
    }

    public Subject getSubject() {
        return this.subject;
    }

    public List<EventDefinition> getEventDefinitions() {
        return this.eventDefinitions;
    }

    /**
     * Returns zero because the parcel holds only a string and no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes the whole object as one fastjson string and ignores flags. Fields marked not to
     * serialize, such as Event's definition link, are left out.
     */
    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        dest.writeString(JSONObject.toJSONString(this));
    }

    public static final Creator<EventContext> CREATOR = new Creator<EventContext>() {
        @Override
        public EventContext createFromParcel(Parcel source) {
            // The parsed object lacks every link inject() sets until inject() is called on it
            // again.
            return JSONObject.parseObject(source.readString(), EventContext.class);
        }

        @Override
        public EventContext[] newArray(int size) {
            return new EventContext[size];
        }
    };

    /**
     * Works through definitions, then their events, then each event's CRFs, and changes all of
     * them in place. A null definition list returns at once with nothing changed. Otherwise every
     * non-null definition needs a non-null event list, and the subject must be non-null once any
     * CRF is reached, or it throws NullPointerException.
     */
    public void inject() {
        final List<EventDefinition> eventDefinitions = this.getEventDefinitions();
        if (eventDefinitions == null) {
            return;
        }
        // The map is keyed by identity, so two distinct definition objects get separate lists even
        // if they compare equal.
        final Map<EventDefinition, List<EventDefinitionCrf>> crfsByDefinition = new IdentityHashMap<>();

        for (final EventDefinition eventDefinition : eventDefinitions) {
            if (eventDefinition == null) {
                continue;
            }
            final List<Event> events = eventDefinition.getEvents();

            for (final Event event : events) {
                // An event that already has a definition keeps it, and its CRFs are then grouped
                // under that definition rather than the enclosing one.
                if (event.getEventDefinition() == null) {
                    event.setEventDefinition(eventDefinition);
                }
                for (final EventCrfCombined eventCrf : event.getEventCrfCombineds()) {
                    eventCrf.setEventContext(this);
                    eventCrf.setSubjectId(subject.getId());
                    // The definition CRFs of all events sharing a definition are collected into
                    // one list, which replaces that definition's CRF list.
                    List<EventDefinitionCrf> eventDefinitionCrfs = crfsByDefinition.get(event.getEventDefinition());
                    if (eventDefinitionCrfs == null) {
                        eventDefinitionCrfs = new ArrayList<>();
                        crfsByDefinition.put(event.getEventDefinition(), eventDefinitionCrfs);
                    }
                    // Events sharing a definition list each definition CRF once, matched by id.
                    final EventDefinitionCrf definitionCrf = eventCrf.getEventDefinitionCrf();
                    // Two entries match when they are the same reference, or both are non-null
                    // with equal ids (two null ids count as equal), so a null entry is added at
                    // most once. For example, CRFs with definition CRF ids A, A and B across one
                    // definition's events give the list [A, B].
                    if (eventDefinitionCrfs.stream().noneMatch(known -> known == definitionCrf || known != null
                            && definitionCrf != null && Objects.equals(known.getId(), definitionCrf.getId()))) {
                        eventDefinitionCrfs.add(definitionCrf);
                    }
                    // The list is reassigned after every CRF, so the final list holds only
                    // definition CRFs reached through events. A definition whose events have no
                    // CRFs keeps the list it already had.
                    event.getEventDefinition().setEventDefinitionCrfs(eventDefinitionCrfs);
                }
            }
        }
    }
}
