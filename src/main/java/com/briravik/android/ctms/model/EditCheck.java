/*
 * A Gson-mapped record for one edit check: an id, a type code, a description, an expression
 * string, and the id and type code of the entity it applies to. It only stores these values;
 * nothing here parses or evaluates the expression.
 */
package com.briravik.android.ctms.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.google.gson.annotations.Since;

public class EditCheck {

    @Expose
    @Since(1.0)
    @SerializedName("description")
    private String description;
    @Expose
    @Since(1.0)
    @SerializedName("entityId")
    private String entityId;
    @Expose
    @Since(1.0)
    @SerializedName("entityTypeId")
    private Integer entityTypeId;
    @Expose
    @Since(1.0)
    @SerializedName("expression")
    private String expression;
    @Expose
    @Since(1.0)
    @SerializedName("id")
    private String id;
    @Expose
    @Since(1.0)
    @SerializedName("type")
    private Integer type;

    public String getId() {
        return this.id;
    }

    public String getExpression() {
        return this.expression;
    }

    public String getDescription() {
        return this.description;
    }

    public Integer getType() {
        return this.type;
    }

    public Integer getEntityTypeId() {
        return this.entityTypeId;
    }

    public String getEntityId() {
        return this.entityId;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setEntityId(String entityId) {
        this.entityId = entityId;
    }

    public void setEntityTypeId(Integer entityTypeId) {
        this.entityTypeId = entityTypeId;
    }

    public void setExpression(String expression) {
        this.expression = expression;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setType(Integer type) {
        this.type = type;
    }
}
