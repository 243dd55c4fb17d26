package com.briravik.android.ctms.model.consts;

/**
 * Annotation ids an event definition CRF may carry (EventDefinitionCrf.containsAnnotation).
 */
public enum Annotations {
    SCALE(1, "量表");

    public final int id;
    public final String description;

    Annotations(int id, String description) {
        this.id = id;
        this.description = description;
    }
}
