/*
 * Gathers a form section's group models. The constructor builds one GroupModel per design group,
 * in design order. The section renders the groups in sequence into a shared buffer and runs
 * visibility evaluation over all of them.
 */
package com.briravik.android.ctms.form;

import android.content.Context;

import com.annimon.stream.Stream;
import com.briravik.android.ctms.model.CrfDesign;
import com.briravik.android.utils.RenderBuffer;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public final class SectionModel {
    public CrfDesign.Section getSection() {
        return section;
    }

    public FormModel getFormModel() {
        return formModel;
    }

    public List<GroupModel> getGroupModels() {
        return groupModels;
    }

    public void setSection(CrfDesign.Section section) {
        this.section = section;
    }

    public void setFormModel(FormModel formModel) {
        this.formModel = formModel;
    }

    public void setGroupModels(List<GroupModel> groupModels) {
        this.groupModels = groupModels;
    }

    private FormModel formModel;
    private CrfDesign.Section section;
    private List<GroupModel> groupModels;
    /**
     * Defaults to true; it is only stored and returned here.
     */
    private boolean showTitle = true;

    public SectionModel(FormModel formModel, CrfDesign.Section section) {
        this.formModel = formModel;
        this.section = section;
        this.groupModels = new ArrayList<>(section.getGroups().size());
        this.initializeModel();
    }

    /**
     * Evaluates each group's actions, then recalculates every cell of the groups that end up
     * visible, sharing one cache across the pass. Cells of hidden groups are not touched here.
     */
    public void calculateVisibility(Map<String, Object> expressionCache) {
        for(GroupModel groupModel : groupModels) {
            groupModel.calculateVisibility(expressionCache);
            if(groupModel.isVisible()) {
                for(RowModel rowModel : groupModel.getRowModels()) {
                    for(CellModel cellModel : rowModel.getCellModels()) {
                        cellModel.calculateVisibility(expressionCache);
                    }
                }
            }
        }
    }

    public boolean isShowTitle() {
        return showTitle;
    }

    public void setShowTitle(boolean showTitle) {
        this.showTitle = showTitle;
    }

    public Context getContext() {
        return formModel.getContext();
    }

    /**
     * Concatenates each group's HTML in list order with no wrapper element.
     */
    public void render(RenderBuffer renderBuffer) {
        Stream.of(getGroupModels())
                .forEach(group -> {
                    group.render(renderBuffer);
                });
    }

    private void initializeModel() {
        // Each GroupModel constructor builds its rows and registers them with the form model, so
        // formModel must be usable before this runs.
        for(CrfDesign.Group group : section.getGroups()) {
            GroupModel groupModel = new GroupModel(this, group);
            groupModels.add(groupModel);
        }
    }
}
