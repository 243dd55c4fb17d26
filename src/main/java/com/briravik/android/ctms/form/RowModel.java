/*
 * Represents one design row of a group, or one copy of it in a repeatable record. It builds a cell
 * model for each column design field and records which record (ordinal) and which display row
 * (rowIndex) it belongs to. GroupModel creates the rows, shifts their rowIndex when records are
 * removed and reads getColCount to size its table.
 */
package com.briravik.android.ctms.form;

import android.content.Context;

import com.briravik.android.ctms.model.CrfDesign;

import java.util.ArrayList;
import java.util.List;

public final class RowModel {
    private int ordinal; // 当前行序号, 对于可重复行, 从 0 递增. 从不可重复行创建时, 这个属性可以忽略.
    private GroupModel groupModel;
    private CrfDesign.GroupField groupField;
    private List<CellModel> cellModels;
    /**
     * 1 when the group is repeatable and this design row is not listed among the group's
     * unrepeatable rows, otherwise 0; GroupModel treats only rows with 1 as parts of records.
     */
    private int repeatable;
    /**
     * Current display row, which GroupModel may lower when records are removed.
     */
    private int rowIndex;
    /**
     * The design ordinal; GroupModel compares rowIndex with it to decide whether a row may shift.
     */
    private int originalRowIndex;

    public void setGroupField(CrfDesign.GroupField groupField) {
        this.groupField = groupField;
    }

    public void setCellModels(List<CellModel> cellModels) {
        this.cellModels = cellModels;
    }

    public void setGroupModel(GroupModel groupModel) {
        this.groupModel = groupModel;
    }

    public void setOriginalRowIndex(int originalRowIndex) {
        this.originalRowIndex = originalRowIndex;
    }

    public void setRepeatable(int repeatable) {
        this.repeatable = repeatable;
    }

    public void setRowIndex(int rowIndex) {
        this.rowIndex = rowIndex;
    }

    public GroupModel getGroupModel() {
        return groupModel;
    }

    public CrfDesign.GroupField getGroupField() {
        return groupField;
    }

    public List<CellModel> getCellModels() {
        return cellModels;
    }

    public int getRepeatable() {
        return repeatable;
    }

    public int getVisibility() {
        return visibility;
    }

    public void setVisibility(int visibility) {
    }

    public int getRowIndex() {
        return rowIndex;
    }

    public int getOriginalRowIndex() {
        return originalRowIndex;
    }

    public int getOrdinal() {
        return ordinal;
    }

    public void setOrdinal(int ordinal) {
        this.ordinal = ordinal;
    }

    private int visibility = 0;

    /**
     * Leaves the lists and references null; the setters must supply them before use.
     */
    public RowModel() {

    }

    public RowModel(GroupModel groupModel, CrfDesign.GroupField groupField) {
        this(groupModel, groupField, 0);
    }

    /**
     * groupField must not be null: its column fields size the cell list and its ordinal sets both
     * indexes.
     */
    public RowModel(GroupModel groupModel, CrfDesign.GroupField groupField, int ordinal) {
        this.groupModel = groupModel;
        this.groupField = groupField;
        cellModels = new ArrayList<>(groupField.getColGroupFields().size() + 1);

        if(groupField != null) {
            repeatable = (groupModel.getGroup().getRepeatable() == 1
                    && !groupModel.getGroup().getUnrepeatableRows().contains(groupField.getOrdinal())) ? 1 : 0;
        } else {
            // 占位的空行, 始终是非重复行；
            repeatable = 0;
        }
        // Both indexes start at the design ordinal, so a copy of a repeatable row starts at the
        // same index as its template.
        rowIndex = originalRowIndex = groupField.getOrdinal();
        this.ordinal = ordinal;

        // Cells are built last, after repeatable and the indexes are set.
        initializeModel();
    }

    public void addCellModel(CellModel cellModel) {
        cellModels.add(cellModel);
    }

    public FormModel getFormModel() {
        return groupModel.getFormModel();
    }

    public Context getContext() {
        return groupModel.getContext();
    }

    /**
     * Extent of the row, the furthest colIndex + colSpan: cells at 0 spanning 2 and at 2 spanning
     * 1 give 3; a row with no cells gives 0.
     */
    public int getColCount() {
        int colCount = 0;
        for(CellModel cellModel : cellModels) {
            colCount = Math.max(colCount, cellModel.getColIndex() + cellModel.getColSpan());
        }
        return colCount;
    }

    public void delete() {
        // Removes the whole record this row belongs to; a row with repeatable 0 makes the group
        // throw.
        this.groupModel.removeRepeatableRowModel(this);
    }

    @Override
    public String toString() {
        return String.format("rowGroupField:%s",
                groupField.getLocalId());
    }

    private void initializeModel() {
        // Picks the cell kind from what the column design holds: a field takes precedence over an
        // element, and with neither an EmptyCellModel is used. Cells are appended in design order.
        for(CrfDesign.GroupField colGroupField : groupField.getColGroupFields()) {
            CellModel cellModel;
            if(colGroupField.getField() != null) {
                cellModel = FieldModel.build(this, colGroupField);
            } else if(colGroupField.getElement() != null) {
                cellModel = ElementModel.build(this, colGroupField);
            } else {
                cellModel = new EmptyCellModel(this, colGroupField);
            }
            this.addCellModel(cellModel);
        }
    }
}
