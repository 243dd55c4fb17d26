/*
 * Placeholder cell with no actions, no output and no reaction to visibility changes; its
 * visibility simply follows its group.
 */
package com.briravik.android.ctms.form;

import com.briravik.android.ctms.model.CrfDesign;
import com.briravik.android.utils.RenderBuffer;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public final class EmptyCellModel extends CellModel {
    public EmptyCellModel(RowModel rowModel, CrfDesign.GroupField groupField) {
        super(rowModel, groupField);
    }

    @Override
    public String getCellType() {
        return "empty";
    }

    @Override
    public List<CrfDesign.Action> getActions() {
        return new ArrayList<>();
    }

    @Override
    public boolean isDependOn(final FieldModel fieldModel) {
        return false;
    }

    @Override
    protected Set<String> getRelatedActionCodes() {
        return new HashSet<>();
    }

    /**
     * Returns group visibility without calling setVisible, so the stored flag and
     * onVisibilityChanged are left untouched.
     */
    @Override
    public boolean calculateVisibility(Map<String, Object> expressionCache) {
        return this.getGroupModel().isVisible();
    }

    @Override
    public void renderHtml(RenderBuffer renderBuffer) {

    }

    @Override
    public String getUniqueId() {
        // A new random UUID is produced on every call, so this id is not stable across calls.
        return UUID.randomUUID().toString();
    }

    @Override
    public void onVisibilityChanged(boolean value) {

    }
}
