/*
 * Holds the runtime state of one group in a form section: its row models, built from the group's
 * design rows and from stored repeatable data, its visibility as decided by the layout's show and
 * hide actions, and the column weights used to render it as HTML. SectionModel constructs it, and
 * construction builds the rows and registers each one with the form model. Adding or removing
 * repeatable records changes the group's list and the form's list together, then re-renders the
 * group and posts the new HTML as an event. Visibility changes are pushed to the form web view on
 * the UI thread. render calls calculateWeights first, so the table layout uses weights measured
 * from the current rows.
 */
package com.briravik.android.ctms.form;

import android.content.Context;

import com.annimon.stream.Stream;
import com.briravik.android.AppContext;
import com.briravik.android.ctms.events.NotifyXWebViewGroupHtmlChangedEvent;
import com.briravik.android.ctms.events.NotifyXWebViewGroupVisibilityChangedEvent;
import com.briravik.android.ctms.model.CrfDesign;
import com.briravik.android.expression.Expressions;
import com.briravik.android.expression.VariableInfo;
import com.briravik.android.utils.LogUtils;
import com.briravik.android.utils.RenderBuffer;
import com.briravik.android.utils.TextUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;

public final class GroupModel {
    /**
     * Lazily built set of the variable names read by this group's action expressions; it is built
     * once and reused by isDependOn.
     */
    private Set<String> relatedActionCodes;

    public boolean isVisible() {
        return mIsVisible;
    }

    public void setVisible(boolean visible) {
        // mIsVisible is a primitive, so this boxed copy is never null and the change test compares
        // old and new values. Example: true followed by setVisible(false) fires
        // onVisibilityChanged(false); a second setVisible(false) fires nothing.
        Boolean originVisible = mIsVisible;
        boolean visibleIsChanged;
        if(originVisible != null && originVisible == visible) {
            visibleIsChanged = false;
        }else {
            visibleIsChanged = true;
        }
        mIsVisible = visible;
        // Logged on every call, whether or not the value changed.
        LogUtils.error("** group %s visible is %s", this.getGroup().getLocalId(), mIsVisible ? "YES" : "NO");
        if(originVisible != null && visibleIsChanged) {
            onVisibilityChanged(visible);
        }
    }

    private SectionModel mSectionModel;
    private CrfDesign.Group mGroup;
    private List<RowModel> mRowModels;
    private List<CrfDesign.Action> mActions;
    /**
     * Starts true, so a group with no actions, or one not yet evaluated, counts as shown.
     */
    private boolean mIsVisible = true;
    /**
     * Percentage width of each column, one entry per column; filled by calculateWeights and read
     * by the table branch of render.
     */
    private List<Float> mMeasuredColumnWeights;

    /**
     * The group is shown when every show action evaluates to exactly true (true if there are none)
     * and no hide action does; a null or non-Boolean result counts as not true. Example: show
     * actions yielding true and null give show false, so the group is hidden even with no hide
     * action. expressionCache is passed to every expression evaluation and cell recalculation in
     * this pass.
     */
    public boolean calculateVisibility(Map<String, Object> expressionCache) {
        // Returns before any expression is evaluated, and no cells are recalculated.
        if(getActions().size() == 0) {
            // 没有 Actions 控制 group 的显示/隐藏, 一定是显示的.
            setVisible(true);
            return true;
        }
        // 所有显示条件都满足才显示, 没有显示条件时视为满足
        boolean show = true;
        List<CrfDesign.Action> showActions = Stream.of(getActions())
                .filter(m -> m.getType().equalsIgnoreCase("show"))
                .toList();
        if(showActions.size() != 0) {
            show = Stream.of(showActions).allMatch(m -> {
                Boolean result = getFormModel().runBoolean(m, this, expressionCache);
                // 必须是 true
                return Objects.equals(result, true);
            });
        }
        boolean hide = false;
        List<CrfDesign.Action> hideActions = Stream.of(getActions())
                .filter(m -> m.getType().equalsIgnoreCase("hide"))
                .toList();
        if(hideActions.size() != 0) {
            hide = Stream.of(hideActions).anyMatch(m -> {
                Boolean result = getFormModel().runBoolean(m, this, expressionCache);
                // 必须是 true
                return Objects.equals(result, true);
            });
        }

        boolean isShown = !hide && show;

        // 可见性变化时, 重新计算子模型.
        if(isVisible() != isShown) {
            // Runs only when the group flips, and before setVisible below, so the group's stored
            // visibility still holds the old value while its cells are recalculated.
            for(RowModel rowModel : this.getRowModels()) {
                for(CellModel cellModel : rowModel.getCellModels()) {
                    cellModel.calculateVisibility(expressionCache);
                }
            }
        }
        // Sends the visibility event to the web view when the value differs from the stored one.
        setVisible(isShown);
        return isShown;
    }

    /**
     * Selects, once, the layout actions whose bound local ids include this group's id;
     * calculateVisibility and getRelatedActionCodes reuse the cached list.
     */
    public List<CrfDesign.Action> getActions() {
        if (mActions == null) {
            mActions = Stream.of(getFormModel().getLayout().getActions())
                    .filter(m -> m.getBindLocalIds().contains(getGroup().getLocalId()))
                    .toList();
        }
        return mActions;
    }

    /**
     * True when the field's code appears as a variable in any of this group's action expressions,
     * so a change to that field can alter what those actions evaluate to.
     */
    public boolean isDependOn(FieldModel fieldModel) {
        return getRelatedActionCodes().contains(fieldModel.getField().getCode());
    }

    protected Set<String> getRelatedActionCodes() {
        if(relatedActionCodes == null) {
            relatedActionCodes = new HashSet<String>();
            for(CrfDesign.Action action : getActions()) {
                // Names come as parsed by Expressions.getVariables; duplicates across actions
                // collapse in the set.
                List<VariableInfo> variableInfos = Expressions.getVariables(action.getCode());
                for(VariableInfo variableInfo : variableInfos) {
                    relatedActionCodes.add(variableInfo.getName());
                }
            }
        }
        return relatedActionCodes;
    }

    /**
     * Rows are built inside the constructor, so sectionModel must already reach a usable form
     * model. initializeModel registers rows with that form model and reads the subject's stored
     * data.
     */
    public GroupModel(SectionModel sectionModel, CrfDesign.Group group) {
        mSectionModel = sectionModel;
        mGroup = group;
        mRowModels = new ArrayList<>(group.getGroupFields().size());
        this.initializeModel();
    }

    /**
     * Appends to the end of this group and also registers the row with the form model.
     */
    public void addRowModel(RowModel rowModel) {
        addRowModel(mRowModels.size(), rowModel);
    }

    /**
     * 根据 repeatable 规则插入一组新的行模型.
     */
    public void insertRepeatableRowModels(int ordinal) {
        // A fresh cache serves this insertion only. Each design row whose own repeatable flag is 1
        // is copied into a new RowModel that carries the given ordinal. Its rowIndex is the design
        // ordinal, so a copy shares its row index with the template row.
        Map<String, Object> expressionCache = new HashMap<>();

        List<RowModel> newRepeatableRowModels = new ArrayList<>(mGroup.getGroupFields().size());
        for(CrfDesign.GroupField groupField : mGroup.getGroupFields()) {
            // Rows not flagged repeatable in the design appear only once, in the base rows.
            if(groupField.getRepeatable() == 1) {
                RowModel rowModel = new RowModel(this, groupField, ordinal);
                rowModel.setRowIndex(groupField.getOrdinal());
                newRepeatableRowModels.add(rowModel);
                for(CellModel cellModel : rowModel.getCellModels()) {
                    // Cells are evaluated before the rows are attached to the group or the form
                    // model.
                    cellModel.calculateVisibility(expressionCache);
                }
            }
        }
        // Rows are appended only after all of them are built, so a record's rows stay together and
        // in design order at the end of the list.
        for(RowModel rowModel : newRepeatableRowModels) {
            addRowModel(rowModel);
        }

        // Re-renders the whole group and posts its HTML so the web view can replace it.
        notifyXWebViewGroupHtmlChanged();
    }

    /**
     * The row is inserted at a position in this group but appended through the form model's own
     * addRowModel; removeRowModel keeps the two lists in step the same way.
     */
    public void addRowModel(int rowModelIndex, RowModel rowModel){
        mRowModels.add(rowModelIndex, rowModel);
        mSectionModel.getFormModel().addRowModel(rowModel);
    }

    public void render(RenderBuffer renderBuffer) {
        // 计算列宽
        this.calculateWeights();

        // The data-id is the group local id, the same id the HTML and visibility events carry.
        renderBuffer.append("<div data-id='%s' class='crf-group'>", mGroup.getLocalId());
        // Compact mode emits only cell HTML, with no table; the weights computed above are used
        // only by the table branch.
        if(renderBuffer.getLayoutMode() == RenderBuffer.LayoutMode.COMPACT) {
            for(RowModel rowModel : this.getRowModels()) {
                for(CellModel cellModel : rowModel.getCellModels()) {
                    // Cells with a zero colspan or rowspan emit nothing.
                    if(cellModel.getColSpan() == 0 || cellModel.getRowSpan() == 0) {
                        continue;
                    }

                    cellModel.renderHtml(renderBuffer
                            .indent() // group
                            .indent() // rowModels
                            .indent() // RowModel
                            .indent() // cellModel
                    );
                }
            }
        } else {
            renderBuffer.indent(1).append("<table class='table table-striped' style='border:0;margin:0;border-collapse: separate ;border-spacing:10;'>");
            renderBuffer.indent(2).append("<colgroup>");
            // One col element per entry of mMeasuredColumnWeights, so the column count comes from
            // calculateWeights.
            for(Float measuredColumnWeight : mMeasuredColumnWeights) {
                renderBuffer
                        .indent(3)
                        .indent()
                        .append("<col span='1' style='width: %f%%;'>", measuredColumnWeight);
            }
            renderBuffer.indent(2).append("</colgroup>");
            renderBuffer.indent(2).append("<tbody>");

            for(RowModel rowModel : this.getRowModels()) {
                renderBuffer
                    .indent(3)
                    .append("<tr>");

                for(CellModel cellModel : rowModel.getCellModels()) {
                    if(cellModel.getColSpan() == 0 || cellModel.getRowSpan() == 0) {
                        continue;
                    }
                    // Each cell's td takes its background colour from the group field's style and
                    // its spans from the cell model.
                    renderBuffer
                            .indent(4)
                            .indent()
                            .append("<td style='padding: 2px; background-color: %s' colspan='%d' rowspan='%d'>",
                                    cellModel.getGroupField().getStyle().getBackgroundColor(),
                                    cellModel.getColSpan(),
                                    cellModel.getRowSpan());

                    cellModel.renderHtml(renderBuffer
                            .indent() // group
                            .indent() // rowModels
                            .indent() // RowModel
                            .indent() // cellModel
                    );
                    renderBuffer
                            .indent(4)
                            .indent()
                            .append("</td>");
                }

                renderBuffer
                    .indent(3)
                    .append("</tr>");
            }
            renderBuffer.indent(2).append("</tbody>");
            renderBuffer.indent(1).append("</table>");
        }

        // Objects.equals means only a repeatable flag equal to 1 adds the add-record button; a
        // null flag does not.
        if(Objects.equals(mGroup.getRepeatable(), 1)) {
            renderBuffer.append("<button class='group-add-row zn-btn'><i class='fa fa-plus-circle'></i>&nbsp;添加新记录</button>");
        }
        renderBuffer.append("</div>");
    }

    public CrfDesign.Group getGroup() {
        return mGroup;
    }

    /**
     * Turns the group's configured column widths (styles cw) into percentages of their total.
     * Fixed and percentage widths are scaled onto the available pixel width; unconfigured columns
     * share what is left equally, or get 120 each if nothing is left. Example: container 1000, 3
     * columns, page width 800, cw = a percentage parsing to 50, empty, 200: available = 960 - 80 -
     * 72 = 808, widths 404, 202, 202, total 808, weights 50, 25, 25.
     */
    public void calculateWeights() {
        // 配置列宽，必须小于等于分组容器宽度
        // 未配置列宽，需要按剩余空间平均计算
        List<Integer> configuredColumnsWidth = new ArrayList<>(getColCount());

        // 测量出容器宽度, 扣除边框.
        int measuredContainerWidth = getFormModel().getContainerWidth() - 40;

        if(measuredContainerWidth <= 0) {
            // A container width of 40 or less makes the measurement non-positive, and a fixed 1496
            // is used instead.
            measuredContainerWidth = 1496;
        }

        // 扣除左右 Padding 及每个单元格间隔: 12 + 12
        int availableColumnsWidth = measuredContainerWidth - 80 - getColCount() * 24;
        // Fixed, non-percent widths are design pixels measured against this page width.
        int designContainerWidth = getFormModel().getLayout().config.getPageWidth();
        int allocatedWidth = 0; // 容器中配置的分栏宽度
        int unallocatedColumnCount = 0; // 未配置分栏数量
        for(int i = 0; i < getColCount(); ++i) {
            String columnWidthString;
            // Columns past the end of the cw list count as empty, that is, unconfigured.
            if(getGroup().getStyles().getCw().size() <= i) {
                columnWidthString = "";
            }else{
                columnWidthString = getGroup().getStyles().getCw().get(i);
            }


            if(StringUtils.isEmpty(columnWidthString)) {
                ++unallocatedColumnCount;
                // 0 is the marker the second pass looks for; a configured width that scales down
                // to 0 is also refilled there when some column is unconfigured.
                configuredColumnsWidth.add(0);
            } else {
                int allocatedColumnWidth;
                if(columnWidthString.endsWith("%")) {
                    // Integer arithmetic multiplies first and then divides, truncating, e.g. 50 *
                    // 808 / 100 = 404.
                    allocatedColumnWidth = TextUtils.parseInt(columnWidthString) * availableColumnsWidth/100;
                }else{
                    allocatedColumnWidth = TextUtils.parseInt(columnWidthString) * availableColumnsWidth / designContainerWidth;
                }
                allocatedWidth += allocatedColumnWidth;
                configuredColumnsWidth.add(allocatedColumnWidth);
            }
        }
        if(unallocatedColumnCount > 0) {
            int unallocatedColumnWidth = 120;
            // When configured widths already fill or exceed the available width, each unconfigured
            // column gets 120, so the total exceeds the available width and the percentages below
            // shrink the configured columns proportionally.
            if(allocatedWidth < availableColumnsWidth) {
                unallocatedColumnWidth = (availableColumnsWidth - allocatedWidth) / unallocatedColumnCount;
            }
            for(int i = 0; i < getColCount(); i++) {
                if(configuredColumnsWidth.get(i) == 0) {
                    // allocatedWidth becomes the sum of all column widths, the denominator used
                    // below.
                    allocatedWidth += unallocatedColumnWidth;
                    configuredColumnsWidth.set(i, unallocatedColumnWidth);
                }
            }
        }
        mMeasuredColumnWeights = new ArrayList<>(getColCount());

        for(int i = 0; i < getColCount(); ++i) {
            // Each weight is the column's share of the total, so the weights sum to about 100
            // whatever the pixel scale; with no columns the list stays empty.
            mMeasuredColumnWeights.add(configuredColumnsWidth.get(i) * 100.0F / allocatedWidth);
        }
    }

    public List<RowModel> getRowModels() {
        return mRowModels;
    }

    public int getColCount() {
        // The widest row sets the column count: the maximum colIndex + colSpan over each row's
        // cells, or 0 with no rows. calculateWeights calls it repeatedly, and each call rescans
        // all cells.
        return Stream.of(mRowModels).map(x -> x.getColCount()).max((o1, o2) -> Integer.compare(o1, o2)).orElse(0);
    }

    public FormModel getFormModel() {
        return mSectionModel.getFormModel();
    }

    public SubjectModel getSubjectModel() {
        return getFormModel().getSubjectModel();
    }

    public SectionModel getSectionModel() {
        return mSectionModel;
    }

    public Context getContext() {
        return mSectionModel.getContext();
    }

    /**
     * 插入一行新的模型.
     */
    public void insertRepeatableRowModels() {
        // A new record's ordinal is one past the highest repeatable ordinal; with no repeatable
        // rows the max is -1, so the new record gets 0.
        int maxOrdinal = getMaxOrdinal();
        insertRepeatableRowModels(maxOrdinal + 1);
    }

    public int getMaxOrdinal() {
        // Returns -1 when no row has repeatable 1.
        return Stream.of(mRowModels)
                .filter(m -> m.getRepeatable() == 1)
                .map(x -> x.getOrdinal())
                .max((o1, o2) -> o1.compareTo(o2)).orElse(-1);
    }

    /**
     * 删除一行的模型.
     * @param ordinal 要删除的行序号.
     */
    public void removeRepeatableRowModel(int ordinal) {
        // Collects every row of the record with this ordinal; a record has one row per repeatable
        // design row.
        List<RowModel> toBeDeletedRowModels = Stream.of(mRowModels)
                .filter(m -> m.getRepeatable() == 1 && m.getOrdinal() == ordinal)
                .toList();
        removeRepeatableRowModel(toBeDeletedRowModels);
    }

    public void removeRepeatableRowModel(List<RowModel> toBeDeletedRowModels) {
        // An empty list returns without re-rendering.
        if(toBeDeletedRowModels.size() == 0) {
            return;
        }

        List<RowModel> changedRowModels = new ArrayList<>(mRowModels.size());
        // After each removal, a remaining row moves up one position only when its rowIndex is
        // greater than the removed row's index and also greater than its own original index.
        // Example: removed row at index 3; a row at 5 with original index 2 becomes 4, while a row
        // at 5 with original index 5 stays.
        for(RowModel toBeDeletedRowModel : toBeDeletedRowModels) {
            this.removeRowModel(toBeDeletedRowModel);

            // 删除后面的RowModel的序号.
            for(RowModel rowModel : mRowModels) {

                if(rowModel.getRowIndex() > toBeDeletedRowModel.getRowIndex()
                        /// 重要的是, rowIndex 大于原始序号的才要计算 rowIndex
                        && rowModel.getRowIndex() > rowModel.getOriginalRowIndex()
                ) {
                    rowModel.setRowIndex(rowModel.getRowIndex() - 1);
                    changedRowModels.add(rowModel);
                }
            }
        }
        // One re-render after all removals, not one per row.
        notifyXWebViewGroupHtmlChanged();
    }

    public void removeRowModel(RowModel rowModel) {
        // Removes the row from the group list and from the form model's list.
        mRowModels.remove(rowModel);
        mSectionModel.getFormModel().removeRowModel(rowModel);
    }

    /**
     * 删除一行.
     * @param oneRowModel 其中一个行的模型.
     */
    public void removeRepeatableRowModel(RowModel oneRowModel) {
        // Rows with repeatable 0 are rejected. For any other row, the whole record sharing its
        // ordinal is removed, not just this row.
        if(oneRowModel.getRepeatable() == 0) {
            throw new RuntimeException("错误的行");
        }

        List<RowModel> toBeDeletedRowModels = Stream.of(mRowModels)
                .filter(m -> m.getRepeatable() == 1 && m.getOrdinal() == oneRowModel.getOrdinal())
                .toList();

        removeRepeatableRowModel(toBeDeletedRowModels);
    }

    public int getRowCount() {
        // Highest rowIndex + 1, not the list size: copies of the same design row share an index
        // and count once, and an empty group gives 0.
        return Stream.of(mRowModels)
                .map(x -> x.getRowIndex())
                .max((o1, o2) -> o1.compareTo(o2)).orElse(-1) + 1;
    }

    public Integer getMinOrdinal() {
        // Boxed result; -1 when no row has repeatable 1.
        return Stream.of(mRowModels)
                .filter(m -> m.getRepeatable() == 1)
                .map(x -> x.getOrdinal())
                .min((o1, o2) -> o1.compareTo(o2)).orElse(-1);
    }

    /**
     * 测试整个分组是否有数据.
     */
    public boolean hasData() {
        // Returns true at the first field cell whose value is non-empty; non-field cells are
        // skipped, and a group with no such value returns false.
        for(RowModel rowModel : getRowModels()) {
            for(CellModel cellModel : rowModel.getCellModels()) {
                if(!(cellModel instanceof FieldModel)) {
                    continue;
                }

                if(StringUtils.isEmpty(((FieldModel)cellModel).getValue())) {
                    continue;
                }

                return true;
            }
        }
        return false;
    }

    @Override
    public String toString() {
        return String.format("mGroup:%s", mGroup.getLocalId());
    }

    protected void onVisibilityChanged(final boolean visibility) {
        // Does nothing when the form has no web view. Otherwise the event is built here, and the
        // web view is fetched again inside the lambda when it runs on the UI thread.
        if(getFormModel().getFormWebView() != null) {
            final NotifyXWebViewGroupVisibilityChangedEvent event = new NotifyXWebViewGroupVisibilityChangedEvent(getGroup().getLocalId(), visibility);
            AppContext.runOnUiThread(() -> getFormModel().getFormWebView().onNotifyXWebViewGroupVisibilityChangedEvent(event));
        }
    }

    protected final void initializeModel() {
        // Builds one base row per design row, each with ordinal 0. For a repeatable group it then
        // probes stored data for keys code__i, i from 0 to 29, for the fields of the repeatable
        // design rows, and inserts a record for each ordinal found other than 0, in ascending
        // order. Example: stored keys a__0, a__2 and b__2 give ordinals 0 and 2, so only ordinal 2
        // is added.
        for(CrfDesign.GroupField groupField : mGroup.getGroupFields()) {
            RowModel rowModel = new RowModel(this, groupField);
            this.addRowModel(rowModel);
        }

        /*
         * 根据当前已经存在的数据字段, 构建动态行.
         */
        if(mGroup.getRepeatable() == 1) {
            List<String> fieldCodes = new ArrayList<>(mGroup.getGroupFields().size());
            for(CrfDesign.GroupField rowGroupField : mGroup.getGroupFields()) {
                // Only design rows flagged repeatable contribute field codes.
                if(rowGroupField.getRepeatable() != 1) {
                    continue;
                }

                for(CrfDesign.GroupField colGroupField : rowGroupField.getColGroupFields()) {
                    // Columns without a field, such as elements and empty cells, hold no stored
                    // data.
                    if(colGroupField.getField() == null) {
                        continue;
                    }

                    fieldCodes.add(colGroupField.getField().getCode());
                }
            }

            Set<Integer> ordinalSet = new HashSet<>();
            for(String fieldCode : fieldCodes) {
                // Only ordinals 0 to 29 are probed; data stored under higher ordinals does not
                // become rows.
                for(int i = 0; i < 30; ++i) {
                    String uniqueId = fieldCode + "__" + i;
                    if(getFormModel().getSubjectModel().getDatabase().containsKey(uniqueId)) {
                        ordinalSet.add(i);
                    }
                }
            }

            List<Integer> ordinals = new ArrayList<>(ordinalSet);
            // Sorting makes the records append in ascending ordinal order.
            Collections.sort(ordinals, (o1, o2) -> {
                return Integer.compare(o1, o2);
            });

            if(ordinals.size() > 0) {
                for(int ordinal : ordinals) {
                    if(ordinal == 0) {
                        // Ordinal 0 is already covered by the base rows built above.
                        continue;
                    }

                    // Each insertion also re-renders the group and posts its HTML.
                    insertRepeatableRowModels(ordinal);
                }
            }
        }
    }

    protected void notifyXWebViewGroupHtmlChanged() {
        // Renders into a temporary buffer and posts the HTML keyed by the group local id; the text
        // is taken before the buffer is destroyed.
        RenderBuffer renderBuffer = new RenderBuffer();
        this.render(renderBuffer);
        AppContext.postEvent(new NotifyXWebViewGroupHtmlChangedEvent(getGroup().getLocalId(), renderBuffer.toString()));
        renderBuffer.destroy();
    }
}
