/*
 * Base model for one cell in a form grid row. It holds the cell's column position and spans, and
 * reaches form, group, context and row data through its RowModel. It decides visibility from the
 * show and hide actions that subclasses supply. Subclasses also provide rendering, a unique id and
 * the reaction to a visibility change. calculateVisibility evaluates the actions through the form
 * model and ends in setVisible, which calls onVisibilityChanged only when the value actually
 * differs.
 */
package com.briravik.android.ctms.form;

import android.content.Context;

import com.annimon.stream.Stream;
import com.briravik.android.ctms.model.CrfDesign;
import com.briravik.android.utils.LogUtils;
import com.briravik.android.utils.RenderBuffer;

import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

public abstract class CellModel {
    private RowModel rowModel;
    private CrfDesign.GroupField groupField;
    /**
     * Cached visibility; isVisible can force it to false, and only setVisible sets it back to
     * true.
     */
    protected boolean visible = true;
    private int colIndex;
    private int colSpan;
    private int rowSpan;

    public void setColIndex(final int colIndex) {
        this.colIndex = colIndex;
    }

    public void setColSpan(final int colSpan) {
        this.colSpan = colSpan;
    }

    public void setGroupField(final CrfDesign.GroupField groupField) {
        this.groupField = groupField;
    }

    public void setRowModel(final RowModel rowModel) {
        this.rowModel = rowModel;
    }

    public void setRowSpan(final int rowSpan) {
        this.rowSpan = rowSpan;
    }

    /**
     * Position and spans come from the group field; with a null group field the cell sits at
     * column 0 spanning one row and one column, though getGroup and toString still need a non-null
     * one.
     */
    public CellModel(RowModel rowModel, CrfDesign.GroupField groupField) {
        this.rowModel = rowModel;
        this.groupField = groupField;
        this.colIndex = groupField == null ? 0 : groupField.getOrdinal();
        this.colSpan = groupField == null ? 1 : groupField.getColSpan();
        this.rowSpan = groupField == null ? 1 : groupField.getRowSpan();
    }

    public CrfDesign.GroupField getGroupField() {
        return groupField;
    }

    public RowModel getRowModel() {
        return rowModel;
    }

    public int getColIndex() {
        return colIndex;
    }

    public int getColSpan() {
        return colSpan;
    }

    public int getRowSpan() {
        return rowSpan;
    }

    /**
     * Appends px only to strings made of digits alone: "120" becomes "120px", while "50%" or
     * "12em" come back unchanged.
     */
    public static String integerToPixel(String value) {
        if (value.matches("^[0-9]+$")) {
            return value + "px";
        } else {
            return value;
        }
    }

    public abstract String getCellType();

    public GroupModel getGroupModel() {
        return rowModel.getGroupModel();
    }

    public CrfDesign.Group getGroup() {
        return groupField.getGroup();
    }

    public abstract List<CrfDesign.Action> getActions();

    public abstract void renderHtml(RenderBuffer renderBuffer);

    public FormModel getFormModel() {
        return rowModel.getFormModel();
    }

    public Context getContext() {
        return rowModel.getContext();
    }

    public int getRowIndex() {
        return rowModel.getRowIndex();
    }

    public int getOrdinal() {
        return rowModel.getOrdinal();
    }

    public abstract String getUniqueId();

    /**
     * Once the owning group is hidden this latches the stored flag to false, so the cell stays
     * hidden until setVisible(true) is called, even after the group shows again.
     */
    public boolean isVisible() {
        if (!getGroupModel().isVisible()) {
            visible = false;
        }
        return visible;
    }

    protected abstract Set<String> getRelatedActionCodes();

    public abstract boolean isDependOn(FieldModel fieldModel);

    public void setVisible(boolean value) {
        // The change is measured against isVisible(), not the raw field, so a cell in a hidden
        // group already counts as hidden here.
        boolean visibilityIsChanged = this.isVisible() != value;
        this.visible = value;
        if (this instanceof FieldModel) {
            // For a field cell the log line calls isVisible() again, which puts the flag back to
            // false if the group is hidden.
            LogUtils.error("** field %s visible is %s", ((FieldModel) this).getField().getLabel(), (this.isVisible() ? "YES" : "NO"));
        } else if (this instanceof ElementModel) {

        }
        if (visibilityIsChanged) {
            this.onVisibilityChanged(value);
        }
    }

    public abstract void onVisibilityChanged(boolean value);

    /**
     * Returns and stores the cell's visibility: a hidden group wins, and a cell without actions is
     * shown. Otherwise every show action must evaluate to Boolean.TRUE and no hide action may. For
     * example, two show actions giving true and false hide the cell, and a null result counts as
     * not true. The expression cache is handed to every runBoolean call so evaluations can share
     * it.
     */
    public boolean calculateVisibility(Map<String, Object> expressionCache) {
        if (!this.getGroupModel().isVisible()) {
            this.setVisible(false);
            return false;
        }
        if (this.getActions().size() == 0) {
            this.setVisible(true);
            return true;
        }
        boolean shown = true;
        final List<CrfDesign.Action> shows = Stream.of(this.getActions())
                .filter(m -> "show".equalsIgnoreCase(m.getType()))
                .toList();
        if (shows.size() != 0) {
            shown = Stream.of(shows).allMatch(m -> {
                if (Objects.equals(getRowModel().getRepeatable(), 1)) {
                    Boolean booleanIsTrue = true;
                    Boolean result = getFormModel().runBoolean(m, CellModel.this, expressionCache);
                    return Objects.equals(result, booleanIsTrue);
                } else {
                    Boolean booleanIsTrue = true;
                    Boolean result = this.getFormModel().runBoolean(m, CellModel.this, expressionCache);
                    return Objects.equals(result, booleanIsTrue);
                }
            });
        }
        // Any single hide action returning true is enough to hide the cell, even if all shows
        // passed; action types other than show and hide take no part.
        boolean hidden = false;
        final List<CrfDesign.Action> hides = Stream.of(this.getActions())
                .filter(m -> "hide".equalsIgnoreCase(m.getType()))
                .toList();
        if (hides.size() != 0) {
            hidden = Stream.of(hides).anyMatch(m -> {
                if (Objects.equals(getRowModel().getRepeatable(), 1)) {
                    Boolean booleanIsTrue = true;
                    Boolean result = getFormModel().runBoolean(m, CellModel.this, expressionCache);
                    return Objects.equals(result, booleanIsTrue);
                } else {
                    Boolean booleanIsTrue = true;
                    Boolean result = this.getFormModel().runBoolean(m, CellModel.this, expressionCache);
                    return Objects.equals(result, booleanIsTrue);
                }
            });
        }
        shown = shown && !hidden;
        this.setVisible(shown);
        return shown;
    }

    @Override
    public String toString() {
        return String.format("colGroupField:%s", this.groupField.getLocalId());
    }
}
