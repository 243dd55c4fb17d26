/*
 * Base model for non-input element cells. A factory picks the concrete element type. The shared
 * code gathers the layout actions bound to the cell or its group, derives which field codes those
 * actions read, and pushes visibility changes to the form's web view. Actions and the derived
 * codes are computed once on first use and then cached, so later calls reuse the same collections.
 */
package com.briravik.android.ctms.form;

import com.annimon.stream.Stream;
import com.briravik.android.AppContext;
import com.briravik.android.ctms.events.NotifyXWebViewModelVisibilityChangedEvent;
import com.briravik.android.ctms.form.elements.ImageBlockElementModel;
import com.briravik.android.ctms.form.elements.TextBlockElementModel;
import com.briravik.android.ctms.form.elements.TickBlockElementModel;
import com.briravik.android.ctms.form.elements.TimerBlockElementModel;
import com.briravik.android.ctms.model.CrfDesign;
import com.briravik.android.expression.Expressions;
import com.briravik.android.expression.VariableInfo;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public abstract class ElementModel extends CellModel {

    /**
     * Lazily filled by getActions; null means not yet computed.
     */
    List<CrfDesign.Action> actions;
    private CrfDesign.Element element;
    private Set<String> relatedActionCodes;

    /**
     * Requires a group field that carries an element, since it is dereferenced here.
     */
    public ElementModel(RowModel rowModel, CrfDesign.GroupField groupField) {
        super(rowModel, groupField);
        element = groupField.getElement();
    }


    /**
     * Type matching is exact and case-sensitive; a null or unrecognized type falls back to a text
     * block, and both tickblock and tick map to the tick model.
     */
    public static CellModel build(RowModel rowModel, CrfDesign.GroupField colGroupField) {
        CrfDesign.Element element = colGroupField.getElement();
        if (element.getType() == null) {
            return new TextBlockElementModel(rowModel, colGroupField);
        } else if (element.getType().equals("textblock")) {
            return new TextBlockElementModel(rowModel, colGroupField);
        } else if (element.getType().equals("timerblock")) {
            return new TimerBlockElementModel(rowModel, colGroupField);
        } else if (element.getType().equals("tickblock") || element.getType().equals("tick")) {
            return new TickBlockElementModel(rowModel, colGroupField);
        } else if (element.getType().equals("imageblock")) {
            return new ImageBlockElementModel(rowModel, colGroupField);
        } else {
            return new TextBlockElementModel(rowModel, colGroupField);
        }
    }

    @Override
    public String getCellType() {
        return "element";
    }

    @Override
    public String getUniqueId() {
        // Combines the element cid with the row ordinal so the same element in different rows gets
        // distinct ids, e.g. cid e7 in row ordinal 2 gives e7_2.
        return this.getElement().getCid() + "_" + this.getOrdinal();
    }

    @Override
    public void onVisibilityChanged(boolean value) {
        // The event is built on the calling thread with the current visibility, and only its
        // delivery to the web view is posted through AppContext.runOnUiThread.
        NotifyXWebViewModelVisibilityChangedEvent event = new NotifyXWebViewModelVisibilityChangedEvent(this.getUniqueId(), this.isVisible());
        AppContext.runOnUiThread(() -> {
            this.getFormModel().getFormWebView().onNotifyXWebViewModelVisibilityChangedEvent(event);
        });
    }

    public CrfDesign.Element getElement() {
        return element;
    }

    @Override
    public int getOrdinal() {
        return this.getRowModel().getOrdinal();
    }

    @Override
    public List<CrfDesign.Action> getActions() {
        if (this.actions == null) {
            // An action applies when its bound local ids name either this group field or the whole
            // group.
            this.actions = Stream.of(this.getGroupModel().getSectionModel().getFormModel().getLayout().getActions())
                    .filter(m -> m.getBindLocalIds().contains(this.getGroupField().getLocalId()) || m.getBindLocalIds().contains(this.getGroup().getLocalId()))
                    .toList();
        }
        return this.actions;
    }

    @Override
    public boolean isDependOn(FieldModel fieldModel) {
        return this.getRelatedActionCodes().contains(fieldModel.getField().getCode());
    }

    @Override
    protected Set<String> getRelatedActionCodes() {
        // Collects the variable names used by each action's code expression; the set removes
        // duplicates across actions, and isDependOn matches field codes against it.
        if (this.relatedActionCodes == null) {
            this.relatedActionCodes = new HashSet<>();
            for (final CrfDesign.Action action : this.getActions()) {
                final List<VariableInfo> variables = Expressions.getVariables(action.getCode());
                for (final VariableInfo variable : variables) {
                    this.relatedActionCodes.add(variable.getName());
                }
            }
        }
        return this.relatedActionCodes;
    }
}
