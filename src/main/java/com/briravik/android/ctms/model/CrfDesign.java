/*
 * Holds the data model of a form design as it moves through JSON, and turns its flat lists back
 * into a linked tree. Layout carries a Config and flat lists of sections, groups, group fields,
 * fields, elements and actions. These refer to each other only by string keys: Group.sectionId,
 * GroupField.groupId and GroupField.prev point at localIds, and GroupField.cid points at a Field
 * or Element cid. Layout.rebuildHierarchy resolves those keys once into object references and
 * sorted child lists. The reference fields are marked to be skipped by fastjson and Jackson. Many
 * getters replace a missing value with a default, and some of them store it.
 */
package com.briravik.android.ctms.model;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.annotation.JSONField;
import com.annimon.stream.Stream;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.google.gson.annotations.Since;
import com.briravik.android.annotation.ApiModel;
import com.briravik.android.annotation.ApiModelProperty;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang3.StringUtils;

/**
 * Serves only as a namespace for the nested model types and has no state of its own.
 */
public final class CrfDesign {
    // 表单总体配置
    @JsonIgnoreProperties(ignoreUnknown = true)
    @ApiModel("表单基础配置")
    public static final class Config implements Serializable {

        /**
         * The initialisers below are the defaults for a Config built with new. A JSON reader that
         * finds no key for a field leaves its default in place, and Layout.getConfig also starts
         * from these values.
         */
        @Expose
        @Since(1.0)
        @SerializedName("pageWidth")
        @ApiModelProperty("页面宽度")
        private Integer pageWidth = 800;

        @Expose
        @Since(1.0)
        @SerializedName("pageHeight")
        @ApiModelProperty("页面高度")
        private Integer pageHeight = 1000;

        @Expose
        @Since(1.0)
        @SerializedName("allowZoom")
        @ApiModelProperty("是否允许缩放")
        private Integer allowZoom = 1;

        @Expose
        @Since(1.0)
        @SerializedName("version")
        @ApiModelProperty("版本")
        private Integer version = 2;

        @Expose
        @Since(1.0)
        @SerializedName("type")
        @ApiModelProperty("类型, 0=网页或PAD（宽屏) 1=移动手机（窄屏）")
        private Integer type = 0;

        @Expose
        @Since(1.0)
        @SerializedName("name")
        @ApiModelProperty("CRF 名称")
        private String name = "";

        public Integer getPageHeight() {
            return pageHeight;
        }

        public Integer getPageWidth() {
            return pageWidth;
        }

        public Integer getAllowZoom() {
            return allowZoom;
        }

        public Integer getVersion() {
            return version;
        }

        public Integer getType() {
            return type;
        }

        public String getName() {
            return name;
        }

        // setter

        public void setAllowZoom(final Integer allowZoom) {
            this.allowZoom = allowZoom;
        }

        public void setName(final String name) {
            this.name = name;
        }

        public void setPageHeight(final Integer pageHeight) {
            this.pageHeight = pageHeight;
        }

        public void setPageWidth(final Integer pageWidth) {
            this.pageWidth = pageWidth;
        }

        public void setType(final Integer type) {
            this.type = type;
        }

        public void setVersion(final Integer version) {
            this.version = version;
        }
    }

    // 小节
    @JsonIgnoreProperties(ignoreUnknown = true)
    @ApiModel("章节")
    public static final class Section extends LocalItem implements Serializable {

        @Expose
        @Since(1.0)
        @SerializedName("name")
        @ApiModelProperty("名称")
        private String name;

        public String getName() {
            return name;
        }

        public void setName(final String name) {
            this.name = name;
        }

        /**
         * Only Layout.rebuildHierarchy fills this list. It installs a fresh list and adds each
         * group whose sectionId equals this section's localId. fastjson and Jackson skip the
         * field, so a Section read by either library has null here until the rebuild runs.
         */
        @JSONField(deserialize = false, serialize = false)
        @JsonIgnore
        @SerializedName("groups")
        @Expose
        @Since(1.0)
        private List<Group> groups;

        public List<Group> getGroups() {
            return groups;
        }

        public void setGroups(final List<Group> groups) {
            this.groups = groups;
        }

        @Override
        public String toString() {
            return String.format("section:%s", getLocalId());
        }

    }

    // 布局
    @JsonIgnoreProperties(ignoreUnknown = true)
    @ApiModel("布局")
    public static final class Group extends LocalItem implements Serializable {


        /**
         * 上级对象
         */
        @JSONField(deserialize = false, serialize = false)
        @JsonIgnore
        @Expose
        @Since(1.0)
        @SerializedName("section")
        private Section section;

        /**
         * rebuildHierarchy looks this key up among the sections' localIds. When no section
         * matches, the group is still linked, but to a new Section that is not part of
         * Layout.sections.
         */
        @Expose
        @Since(1.0)
        @SerializedName("sectionId")
        @ApiModelProperty("章节localId")
        private String sectionId;

        /**
         * 该布局中的行
         */

        @JSONField(deserialize = false, serialize = false)
        @JsonIgnore
        @Expose
        @Since(1.0)
        @SerializedName("groupFields")
        private List<GroupField> groupFields;

        /**
         * 该布局相关逻辑
         */
        @JSONField(deserialize = false, serialize = false)
        @JsonIgnore
        @SerializedName("actions")
        @Expose
        @Since(1.0)
        private List<Action> actions;
        /**
         * Integer tags on the group. getAnnotations creates and keeps an empty list when this is
         * null, so containsAnnotation never meets a null list.
         */
        @Expose
        @Since(1.0)
        @SerializedName("annotations")
        private List<Integer> annotations;

        /**
         * A value of 1 marks the group as repeatable. rebuildHierarchy passes it down to each row
         * that is not listed in unrepeatableRows, and sets it back to 0 when no row of the group
         * ends up repeatable.
         */
        @Expose
        @Since(1.0)
        @ApiModelProperty("是否可重复")
        @SerializedName("repeatable")
        private Integer repeatable;

        @Expose
        @Since(1.0)
        @ApiModelProperty("table rowCount")
        @SerializedName("rowCount")
        private Integer rowCount;

        @Expose
        @Since(1.0)
        @ApiModelProperty("table colCount")
        @SerializedName("colCount")
        private Integer colCount;

        /**
         * 默认和双列填空 default,doublecell
         */
        @Expose
        @Since(1.0)
        @ApiModelProperty("布局类型")
        @SerializedName("type")
        private String type = "default";

        /**
         * Ordinals of the rows that stay single even inside a repeatable group. rebuildHierarchy
         * checks each row's ordinal against this list before marking the row repeatable.
         */
        @Expose
        @Since(1.0)
        @ApiModelProperty("可重复的行")
        @SerializedName("unrepeatableRows")
        private List<Integer> unrepeatableRows;

        @Expose
        @Since(1.0)
        @ApiModelProperty("布局样式")
        @SerializedName("styles")
        private Styles styles;

        @Expose
        @Since(1.0)
        @ApiModelProperty("缩进")
        @SerializedName("indent")
        private Integer indent = 0;

        public String getType() {
            return type;
        }

        public Integer getIndent() {
            return indent;
        }

        public String getSectionId() {
            return sectionId;
        }

        public Section getSection() {
            return section;
        }

        public List<GroupField> getGroupFields() {
            return groupFields;
        }

        public List<Action> getActions() {
            return actions;
        }

        /**
         * Creates and stores an empty list on first use, so callers can add tags to the returned
         * list and keep them.
         */
        public List<Integer> getAnnotations() {
            return annotations == null ? (annotations = new ArrayList<>()) : annotations;
        }

        /**
         * The int is boxed to Integer, so List.contains compares by value. For example, tags [3,
         * 7] and 7 give true.
         */
        public boolean containsAnnotation(int annotation) {
            return getAnnotations().contains(annotation);
        }

        /**
         * Falls back to 1 without storing it, so the field itself stays null.
         */
        public Integer getRowCount() {
            return rowCount == null ? 1 : rowCount;
        }

        /**
         * With no colCount, the layout type picks the count: "doublecell" in any letter case gives
         * 3, and any other type gives 1. A stored colCount is returned as is. For example,
         * colCount null and type "DoubleCell" yield 3.
         */
        public Integer getColCount() {
            return colCount == null ? type.equalsIgnoreCase("doublecell") ? 3 : 1 : colCount;
        }

        /**
         * Treats null as 0, so rebuildHierarchy marks rows repeatable only when the stored value
         * is exactly 1.
         */
        public Integer getRepeatable() {
            return repeatable == null ? 0 : repeatable;
        }

        /**
         * When unset, this returns a new empty list that is not kept on the group, so each such
         * call returns a different list.
         */
        public List<Integer> getUnrepeatableRows() {
            return unrepeatableRows == null ? new ArrayList<>() : unrepeatableRows;
        }


        /**
         * Creates and stores a Styles with its default values when none was read, so edits through
         * the returned object persist.
         */
        public Styles getStyles() {
            return styles == null ? (styles = new Styles()) : styles;
        }

        public void setActions(List<Action> actions) {
            this.actions = actions;
        }

        public void setAnnotations(List<Integer> annotations) {
            this.annotations = annotations;
        }

        public void setColCount(Integer colCount) {
            this.colCount = colCount;
        }

        public void setGroupFields(List<GroupField> groupFields) {
            this.groupFields = groupFields;
        }

        public void setIndent(Integer indent) {
            this.indent = indent;
        }

        public void setRepeatable(Integer repeatable) {
            this.repeatable = repeatable;
        }

        public void setRowCount(Integer rowCount) {
            this.rowCount = rowCount;
        }

        public void setSection(Section section) {
            this.section = section;
        }

        public void setSectionId(String sectionId) {
            this.sectionId = sectionId;
        }

        public void setStyles(Styles styles) {
            this.styles = styles;
        }

        public void setType(String type) {
            this.type = type;
        }

        public void setUnrepeatableRows(List<Integer> unrepeatableRows) {
            this.unrepeatableRows = unrepeatableRows;
        }

        /**
         * Style values for the whole group, held as plain strings such as "100%" and "flex-start",
         * plus a numeric label width.
         */
        @JsonIgnoreProperties(ignoreUnknown = true)
        @ApiModel("布局样式")
        public static final class Styles implements Serializable {
            @Expose
            @Since(1.0)
            @ApiModelProperty("布局宽度")
            @SerializedName("width")
            private String width = "100%";
            @Expose
            @Since(1.0)
            @ApiModelProperty("对齐方式")
            @SerializedName("alignSelf")
            private String alignSelf = "flex-start";
            @Expose
            @Since(1.0)
            @ApiModelProperty("背景颜色")
            @SerializedName("backgroundColor")
            private String backgroundColor = "#FFFFFF";
            @Expose
            @Since(1.0)
            @ApiModelProperty("双填空标题宽度")
            @SerializedName("labelWidth")
            private Integer labelWidth = 0;
            /**
             * Column widths kept as strings. getCw creates and keeps an empty list when this is
             * absent.
             */
            @Expose
            @Since(1.0)
            @ApiModelProperty("列宽")
            @SerializedName("cw")
            private List<String> cw;

            public List<String> getCw() {
                return cw == null ? (cw = new ArrayList<>()) : cw;
            }

            public String getWidth() {
                return width;
            }


            public String getAlignSelf() {
                return alignSelf;
            }

            public String getBackgroundColor() {
                return backgroundColor;
            }

            public Integer getLabelWidth() {
                return labelWidth;
            }

            public void setAlignSelf(String alignSelf) {
                this.alignSelf = alignSelf;
            }

            public void setBackgroundColor(String backgroundColor) {
                this.backgroundColor = backgroundColor;
            }

            public void setCw(List<String> cw) {
                this.cw = cw;
            }


            public void setLabelWidth(Integer labelWidth) {
                this.labelWidth = labelWidth;
            }

            public void setWidth(String width) {
                this.width = width;
            }

        }

        /**
         * Identifies the group by localId only, for example "group:g1".
         */
        @Override
        public String toString() {
            return String.format("group:%s", getLocalId());
        }
    }

    // 表格行&列
    @JsonIgnoreProperties(ignoreUnknown = true)
    @ApiModel("表格行&列")
    public static final class GroupField extends LocalItem implements Serializable {
        /**
         * The owning group, set by rebuildHierarchy for each group field whose groupId names a
         * known group. Entries with an unknown groupId keep whatever they held before.
         */
        @JSONField(deserialize = false, serialize = false)
        @JsonIgnore
        @Expose
        @Since(1.0)
        @SerializedName("group")
        private Group group;

        /**
         * Set when this entry's cid matches a Field cid. In one rebuild at most one of field and
         * element is assigned, and field takes precedence.
         */
        @JSONField(deserialize = false, serialize = false)
        @JsonIgnore
        @Expose
        @Since(1.0)
        @SerializedName("field")
        private Field field;

        /**
         * Set only when the cid matched no Field but did match an Element.
         */
        @JSONField(deserialize = false, serialize = false)
        @JsonIgnore
        @Expose
        @Since(1.0)
        @SerializedName("element")
        private Element element;

        /**
         * For a column, this is the row it sits in, found by matching prev against the localIds of
         * the kept entries. rebuildHierarchy does not set it for rows.
         */
        @JSONField(deserialize = false, serialize = false)
        @JsonIgnore
        @Expose
        @Since(1.0)
        @SerializedName("rowGroupField")
        private GroupField rowGroupField;

        /**
         * The localId of the owning group. An entry whose prev equals this value is treated as a
         * row; any other prev makes it a column.
         */
        @Expose
        @Since(1.0)
        @ApiModelProperty("所在布局的LocalId")
        @SerializedName("groupId")
        private String groupId;

        /**
         * Sort key for rows within a group and for columns within a row. For rows it is also the
         * number checked against Group.unrepeatableRows. The sort unboxes it, so every entry that
         * gets sorted needs a value.
         */
        @Expose
        @Since(1.0)
        @ApiModelProperty("序号")
        @SerializedName("ordinal")
        private Integer ordinal;

        /**
         * Holds either the owning group's localId, which marks a row, or the localId of the row
         * this column belongs to. rebuildHierarchy calls equals on it for every entry whose group
         * is found.
         */
        @Expose
        @Since(1.0)
        @ApiModelProperty("parent的localId")
        @SerializedName("prev")
        private String prev;

        /**
         * Looked up first among Field cids and then among Element cids. An empty or null cid binds
         * nothing.
         */
        @Expose
        @Since(1.0)
        @ApiModelProperty("绑定的问题或元素的cid")
        @SerializedName("cid")
        private String cid;

        @Expose
        @Since(1.0)
        @ApiModelProperty("缩进")
        @SerializedName("indent")
        private Integer indent = 0;

        @Expose
        @Since(1.0)
        @ApiModelProperty("table rowSpan")
        @SerializedName("rowSpan")
        private Integer rowSpan;

        @Expose
        @Since(1.0)
        @ApiModelProperty("table colSpan")
        @SerializedName("colSpan")
        private Integer colSpan;

        @Expose
        @Since(1.0)
        @ApiModelProperty("样式")
        @SerializedName("style")
        private Style style;

        /**
         * Derived rather than read. rebuildHierarchy sets 1 on a row when its group is repeatable
         * and the row's ordinal is not in unrepeatableRows, and 0 otherwise; columns are not
         * touched. Example: group repeatable 1 and unrepeatableRows [2]; row ordinal 1 gets 1 and
         * row ordinal 2 gets 0.
         */
        @JSONField(deserialize = false, serialize = false)
        @JsonIgnore
        @Expose
        @Since(1.0)
        @SerializedName("repeatable")
        private int repeatable;

        @Expose
        @Since(1.0)
        @ApiModelProperty("问题展示的部分")
        @SerializedName("exportType")
        private List<String> exportType;

        /**
         * The columns of this row in ordinal order. rebuildHierarchy gives each row a fresh list,
         * fills it in its second pass and then sorts it. Columns never get a list here.
         */
        @JSONField(deserialize = false, serialize = false)
        @JsonIgnore
        @Expose
        @Since(1.0)
        @SerializedName("colGroupFields")
        private List<GroupField> colGroupFields;

        public String getPrev() {
            return prev;
        }

        public String getGroupId() {
            return groupId;
        }

        public Integer getOrdinal() {
            return ordinal;
        }

        public String getCid() {
            return cid;
        }

        public Integer getIndent() {
            return indent;
        }

        public Integer getRowSpan() {
            return rowSpan;
        }

        public Integer getColSpan() {
            return colSpan;
        }

        public int getRepeatable() {
            return repeatable;
        }

        public GroupField getRowGroupField() {
            return rowGroupField;
        }

        public Group getGroup() {
            return group;
        }

        public List<GroupField> getColGroupFields() {
            return colGroupFields;
        }

        public Field getField() {
            return field;
        }

        public Element getElement() {
            return element;
        }

        /**
         * Creates and stores an empty list on first use, so additions made through the returned
         * list are kept.
         */
        public List<String> getExportType() {
            return exportType == null ? (exportType = new ArrayList<>()) : exportType;
        }

        /**
         * Creates and stores a Style with its defaults when none was read.
         */
        public Style getStyle() {
            return style == null ? (style = new Style()) : style;
        }

        public void setCid(String cid) {
            this.cid = cid;
        }

        public void setColGroupFields(List<GroupField> colGroupFields) {
            this.colGroupFields = colGroupFields;
        }

        public void setColSpan(Integer colSpan) {
            this.colSpan = colSpan;
        }

        public void setElement(Element element) {
            this.element = element;
        }

        public void setExportType(List<String> exportType) {
            this.exportType = exportType;
        }

        public void setField(Field field) {
            this.field = field;
        }

        public void setGroup(Group group) {
            this.group = group;
        }

        public void setGroupId(String groupId) {
            this.groupId = groupId;
        }

        public void setIndent(Integer indent) {
            this.indent = indent;
        }

        public void setOrdinal(Integer ordinal) {
            this.ordinal = ordinal;
        }

        public void setPrev(String prev) {
            this.prev = prev;
        }

        public void setRepeatable(int repeatable) {
            this.repeatable = repeatable;
        }

        public void setRowGroupField(GroupField rowGroupField) {
            this.rowGroupField = rowGroupField;
        }

        public void setRowSpan(Integer rowSpan) {
            this.rowSpan = rowSpan;
        }

        public void setStyle(Style style) {
            this.style = style;
        }

        /**
         * Styling for one cell. labelWidth has no default and stays null unless given; the other
         * fields start from the values below.
         */
        @JsonIgnoreProperties(ignoreUnknown = true)
        @ApiModel("表格行&列的样式")
        public static final class Style implements Serializable {
            @Expose
            @Since(1.0)
            @ApiModelProperty("标题宽度")
            @SerializedName("labelWidth")
            private Integer labelWidth;

            @Expose
            @Since(1.0)
            @ApiModelProperty("内容宽度")
            @SerializedName("contentWidth")
            private Integer contentWidth = 0;

            @Expose
            @Since(1.0)
            @ApiModelProperty("对齐方式")
            @SerializedName("alignSelf")
            private String alignSelf = "flex-start";

            @Expose
            @Since(1.0)
            @ApiModelProperty("标题颜色")
            @SerializedName("labelColor")
            private String labelColor = "#333";

            @Expose
            @Since(1.0)
            @ApiModelProperty("背景颜色")
            @SerializedName("backgroundColor")
            private String backgroundColor = "#FFFFFF";

            @Expose
            @Since(1.0)
            @ApiModelProperty("垂直对齐")
            @SerializedName("verticalAlign")
            private String verticalAlign = "middle";

            @Expose
            @Since(1.0)
            @ApiModelProperty("选项字号")
            @SerializedName("optionFontSize")
            private Integer optionFontSize = 14;

            @Expose
            @Since(1.0)
            @ApiModelProperty("选项颜色")
            @SerializedName("optionTextColor")
            private String optionTextColor = "#333";

            public Integer getLabelWidth() {
                return labelWidth;
            }


            public Integer getContentWidth() {
                return contentWidth;
            }


            public String getAlignSelf() {
                return alignSelf;
            }


            public String getLabelColor() {
                return labelColor;
            }


            public String getBackgroundColor() {
                return backgroundColor;
            }


            public String getVerticalAlign() {
                return verticalAlign;
            }


            public Integer getOptionFontSize() {
                return optionFontSize;
            }


            public String getOptionTextColor() {
                return optionTextColor;
            }

            public void setAlignSelf(String alignSelf) {
                this.alignSelf = alignSelf;
            }

            public void setBackgroundColor(String backgroundColor) {
                this.backgroundColor = backgroundColor;
            }

            public void setContentWidth(Integer contentWidth) {
                this.contentWidth = contentWidth;
            }

            public void setLabelColor(String labelColor) {
                this.labelColor = labelColor;
            }

            public void setLabelWidth(Integer labelWidth) {
                this.labelWidth = labelWidth;
            }

            public void setOptionFontSize(Integer optionFontSize) {
                this.optionFontSize = optionFontSize;
            }

            public void setOptionTextColor(String optionTextColor) {
                this.optionTextColor = optionTextColor;
            }

            public void setVerticalAlign(String verticalAlign) {
                this.verticalAlign = verticalAlign;
            }
        }

        @Override
        public String toString() {
            return String.format("groupField:%s", getLocalId());
        }
    }

    // 问题
    @ApiModel("问题")
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static final class Field extends InputItem implements Serializable {
        /**
         * Back link to the group field bound to this question, written by rebuildHierarchy. If
         * several group fields share the cid, the last one processed wins.
         */
        @JSONField(deserialize = false, serialize = false)
        @JsonIgnore
        @Expose
        @Since(1.0)
        @SerializedName("groupField")
        private GroupField groupField;

        /**
         * Kept separate from the inherited cid. toString shows this id, while rebuildHierarchy
         * matches on cid.
         */
        @Expose
        @Since(1.0)
        @SerializedName("id")
        private String id;

        @Expose
        @Since(1.0)
        @SerializedName("code")
        private String code;

        /**
         * Starts as a placeholder label, so a question read without a label still shows text.
         */
        @Expose
        @Since(1.0)
        @ApiModelProperty("标题")
        @SerializedName("label")
        private String label = "未命名";

        @Expose
        @Since(1.0)
        @ApiModelProperty("单位")
        @SerializedName("units")
        private String units = "";

        @Expose
        @Since(1.0)
        @ApiModelProperty("是否必填")
        @SerializedName("required")
        private Integer required;

        @Expose
        @Since(1.0)
        @SerializedName("fieldType")
        private String fieldType = "text";

        @Expose
        @Since(1.0)
        @ApiModelProperty("问题额外信息")
        @SerializedName("fieldOptions")
        private FieldOptions fieldOptions;

        @Expose
        @Since(1.0)
        @SerializedName("annotations")
        private List<Integer> annotations;

        /**
         * 该问题相关逻辑
         */
        @JSONField(deserialize = false, serialize = false)
        @JsonIgnore
        @SerializedName("actions")
        @Expose
        @Since(1.0)
        private List<Action> actions;

        @Expose
        @Since(1.0)
        @ApiModelProperty("option拆分时其所在组的id")
        @SerializedName("groupId")
        private String groupId;

        public String getId() {
            return id;
        }

        public String getCode() {
            return code;
        }

        public String getFieldType() {
            return fieldType;
        }

        public String getGroupId() {
            return groupId;
        }

        public String getLabel() {
            return label;
        }

        public String getUnits() {
            return units;
        }

        public GroupField getGroupField() {
            return groupField;
        }

        public List<Action> getActions() {
            return actions;
        }

        /**
         * Creates and stores an empty list when absent, like the other tag getters.
         */
        public List<Integer> getAnnotations() {
            return annotations == null ? (annotations = new ArrayList<>()) : annotations;
        }

        /**
         * Creates and stores a FieldOptions with its defaults when none was read, so option edits
         * persist on the question.
         */
        public FieldOptions getFieldOptions() {
            return fieldOptions == null ? (fieldOptions = new FieldOptions()) : fieldOptions;
        }


        /**
         * Null counts as 0, so callers can compare the result with 1 without a null check.
         */
        public Integer getRequired() {
            return required == null ? 0 : required;
        }

        public void setActions(List<Action> actions) {
            this.actions = actions;
        }

        public void setAnnotations(List<Integer> annotations) {
            this.annotations = annotations;
        }

        public void setCode(String code) {
            this.code = code;
        }

        public void setFieldOptions(FieldOptions fieldOptions) {
            this.fieldOptions = fieldOptions;
        }

        public void setFieldType(String fieldType) {
            this.fieldType = fieldType;
        }

        public void setGroupField(GroupField groupField) {
            this.groupField = groupField;
        }

        public void setGroupId(String groupId) {
            this.groupId = groupId;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setLabel(String label) {
            this.label = label;
        }

        public void setRequired(Integer required) {
            this.required = required;
        }

        public void setUnits(String units) {
            this.units = units;
        }

        /**
         * One allowed value: code is the value stored, and label is the text shown.
         */
        @ApiModel("值域")
        @JsonIgnoreProperties(ignoreUnknown = true)
        public static final class Option implements Serializable {
            @Expose
            @Since(1.0)
            @ApiModelProperty("值")
            @SerializedName("code")
            private String code;

            @Expose
            @Since(1.0)
            @ApiModelProperty("标题")
            @SerializedName("label")
            private String label;

            public String getLabel() {
                return label;
            }

            public String getCode() {
                return code;
            }

            public void setCode(String code) {
                this.code = code;
            }

            public void setLabel(String label) {
                this.label = label;
            }
        }

        /**
         * The getters below apply their own fallbacks, which can differ from the field
         * initialisers. For example, a blank labelColor reads as "#000", while a new instance
         * holds "#333333".
         */
        @JsonIgnoreProperties(ignoreUnknown = true)
        @ApiModel("问题额外信息")
        public static final class FieldOptions implements Serializable {

            @Expose
            @Since(1.0)
            @ApiModelProperty("值域信息")
            @SerializedName("options")
            private List<Option> options;

            @Expose
            @Since(1.0)
            @ApiModelProperty("option拆分时所表示的值")
            @SerializedName("optionCode")
            private String optionCode;

            @Expose
            @Since(1.0)
            @ApiModelProperty("option拆分时所显示的内容")
            @SerializedName("optionLabel")
            private String optionLabel;

            @Expose
            @Since(1.0)
            @ApiModelProperty("option拆分时的标记，用于合并时区分不同的option")
            @SerializedName("optionKey")
            private String optionKey;

            @Expose
            @Since(1.0)
            @ApiModelProperty("switch类型标题")
            @SerializedName("switchLabel")
            private String switchLabel;

            @Expose
            @Since(1.0)
            @ApiModelProperty("switch类型, switch or checkbox")
            @SerializedName("switchType")
            private String switchType;

            @Expose
            @Since(1.0)
            @ApiModelProperty("标题字号")
            @SerializedName("labelSize")
            private Integer labelSize = 14;

            @Expose
            @Since(1.0)
            @ApiModelProperty("标题颜色")
            @SerializedName("labelColor")
            private String labelColor = "#333333";

            @Expose
            @Since(1.0)
            @ApiModelProperty("标题背景色")
            @SerializedName("labelBackground")
            private String labelBackground = "transparent";

            @Expose
            @Since(1.0)
            @ApiModelProperty("标题与内容的排列方式（行内 || 块）")
            @SerializedName("inline")
            private Integer inline = 1;

            @Expose
            @Since(1.0)
            @ApiModelProperty("问题的大小")
            @SerializedName("widthSize")
            private String widthSize = "small";

            @Expose
            @Since(1.0)
            @ApiModelProperty("option区块展示")
            @SerializedName("optionIsBlock")
            private Integer optionIsBlock;

            @Expose
            @Since(1.0)
            @ApiModelProperty("文件题是否允许多个上传")
            @SerializedName("isMulti")
            private Integer isMulti = 0;

            @Expose
            @Since(1.0)
            @ApiModelProperty("显示日期")
            @SerializedName("showDate")
            private Integer showDate;

            @Expose
            @Since(1.0)
            @ApiModelProperty("显示时间")
            @SerializedName("showTime")
            private Integer showTime;

            @Expose
            @Since(1.0)
            @ApiModelProperty("是否显示详细地址")
            @SerializedName("addressDetail")
            private Integer addressDetail;

            @Expose
            @Since(1.0)
            @ApiModelProperty("备选词汇")
            @SerializedName("candidates")
            private String candidates;

            @Expose
            @Since(1.0)
            @ApiModelProperty("是否以弹窗的显示展示备注")
            @SerializedName("descriptionDialog")
            private Integer descriptionDialog;

            public void setAddressDetail(Integer addressDetail) {
                this.addressDetail = addressDetail;
            }

            public void setCandidates(String candidates) {
                this.candidates = candidates;
            }

            public void setDescriptionDialog(Integer descriptionDialog) {
                this.descriptionDialog = descriptionDialog;
            }

            public void setInline(Integer inline) {
                this.inline = inline;
            }

            public void setIsMulti(Integer isMulti) {
                this.isMulti = isMulti;
            }

            public void setLabelBackground(String labelBackground) {
                this.labelBackground = labelBackground;
            }

            public void setLabelColor(String labelColor) {
                this.labelColor = labelColor;
            }

            public void setLabelSize(Integer labelSize) {
                this.labelSize = labelSize;
            }

            public void setOptionCode(String optionCode) {
                this.optionCode = optionCode;
            }

            public void setOptionIsBlock(Integer optionIsBlock) {
                this.optionIsBlock = optionIsBlock;
            }

            public void setOptionKey(String optionKey) {
                this.optionKey = optionKey;
            }

            public void setOptionLabel(String optionLabel) {
                this.optionLabel = optionLabel;
            }

            public void setOptions(List<Option> options) {
                this.options = options;
            }

            public void setShowDate(Integer showDate) {
                this.showDate = showDate;
            }

            public void setShowTime(Integer showTime) {
                this.showTime = showTime;
            }

            public void setSwitchLabel(String switchLabel) {
                this.switchLabel = switchLabel;
            }

            public void setSwitchType(String switchType) {
                this.switchType = switchType;
            }

            public void setWidthSize(String widthSize) {
                this.widthSize = widthSize;
            }

            public Integer getDescriptionDialog() {
                return descriptionDialog;
            }

            public String getWidthSize() {
                return widthSize;
            }

            public String getOptionCode() {
                return optionCode;
            }

            public String getOptionLabel() {
                return optionLabel;
            }

            public String getOptionKey() {
                return optionKey;
            }

            public String getSwitchLabel() {
                return switchLabel;
            }

            public String getSwitchType() {
                return switchType;
            }

            public Integer getIsMulti() {
                return isMulti;
            }

            public String getCandidates() {
                return candidates;
            }

            /**
             * Creates and stores an empty list on first use, so options added through it are kept.
             */
            public List<Option> getOptions() {
                return options == null ? (options = new ArrayList<>()) : options;
            }

            /**
             * Null reads as 1, which matches the initialiser.
             */
            public Integer getInline() {
                return inline == null ? 1 : inline;
            }

            /**
             * isBlank also covers empty and whitespace-only text. For example, " " gives
             * "transparent".
             */
            public String getLabelBackground() {
                return StringUtils.isBlank(labelBackground) ? "transparent" : labelBackground;
            }

            /**
             * Both null and 0 fall back to 14, so a size of 0 is never returned.
             */
            public Integer getLabelSize() {
                return labelSize == null || labelSize == 0 ? 14 : labelSize;
            }

            /**
             * A blank or null colour reads as "#000", not the "#333333" that a new instance starts
             * with.
             */
            public String getLabelColor() {
                return StringUtils.isBlank(labelColor) ? "#000" : labelColor;
            }

            /**
             * Null reads as 0. The same rule holds for showDate, showTime and addressDetail below.
             */
            public Integer getOptionIsBlock() {
                return optionIsBlock == null ? 0 : optionIsBlock;
            }

            public Integer getShowDate() {
                return showDate == null ? 0 : showDate;
            }

            public Integer getShowTime() {
                return showTime == null ? 0 : showTime;
            }

            public Integer getAddressDetail() {
                return addressDetail == null ? 0 : addressDetail;
            }

        }

        @Override
        public String toString() {
            // Shows id, code and label joined by " - ", for example "field:f1 - AGE - Age"; a
            // missing part prints as "null".
            return String.format("field:%s - %s - %s", getId(), getCode(), getLabel());
        }

    }

    // 文本元素
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static final class Element extends InputItem implements Serializable {

        /**
         * Back link to the group field bound to this element, written by rebuildHierarchy. The
         * last group field processed with this cid wins.
         */
        @JSONField(deserialize = false, serialize = false)
        @JsonIgnore
        @Expose
        @Since(1.0)
        @SerializedName("groupField")
        private GroupField groupField;

        /**
         * Text content. It may instead carry a path starting with "/api/", which getSrc falls back
         * to and getAttachmentId also searches.
         */
        @Expose
        @Since(1.0)
        @SerializedName("value")
        private String value;

        @Expose
        @Since(1.0)
        @SerializedName("src")
        private String src;

        @Expose
        @Since(1.0)
        @SerializedName("type")
        private String type;

        @Expose
        @Since(1.0)
        @SerializedName("annotations")
        @ApiModelProperty("标签")
        private List<Integer> annotations;

        @Expose
        @Since(1.0)
        @SerializedName("style")
        private Style style;

        @Expose
        @Since(1.0)
        @SerializedName("counter")
        private Integer counter;

        @Expose
        @Since(1.0)
        @SerializedName("indexes")
        private String indexes;

        /**
         * 该元素相关的逻辑
         */
        @JSONField(deserialize = false, serialize = false)
        @JsonIgnore
        @SerializedName("actions")
        @Expose
        @Since(1.0)
        private List<Action> actions;

        public String getValue() {
            return value;
        }

        public Integer getCounter() {
            return counter;
        }


        public String getIndexes() {
            return indexes;
        }

        public GroupField getGroupField() {
            return groupField;
        }


        public List<Action> getActions() {
            return actions;
        }

        /**
         * Creates and stores a Style with its defaults when none was read.
         */
        public Style getStyle() {
            return style == null ? (style = new Style()) : style;
        }

        /**
         * When src is empty and value starts with "/api/", the value is used as the source. For
         * example, src null and value "/api/file?id=x" return "/api/file?id=x". Otherwise src is
         * returned, even if it is null.
         */
        public String getSrc() {
            if (StringUtils.isEmpty(src) && !StringUtils.isEmpty(value) && value.startsWith("/api/"))
                return value;
            return src;
        }

        @JSONField(deserialize = false, serialize = false)
        @JsonIgnore
        public String getAttachmentId() {
            // Joins src and then value, each prefixed with ";". A match in src is therefore found
            // before one in value, and a blank part adds nothing.
            String context = "";
            if (!StringUtils.isBlank(src)) context += ";" + src;
            if (!StringUtils.isBlank(value)) context += ";" + value;
            // Accepts exactly 36 lowercase letters, digits or hyphens after "id="; uppercase
            // letters do not match, and a longer run still yields its first 36 characters. find
            // returns the first hit anywhere in the joined text, and null is returned when nothing
            // matches.
            Pattern pattern = Pattern.compile("id=([a-z0-9-]{36})");
            Matcher matcher = pattern.matcher(context);
            if (matcher.find())
                return matcher.group(1);
            else
                return null;
        }

        /**
         * Creates and stores an empty list when absent, so tags added through it are kept.
         */
        public List<Integer> getAnnotations() {
            return annotations == null ? (annotations = new ArrayList<>()) : annotations;
        }

        /**
         * Uses isEmpty, not isBlank, so a whitespace-only type is returned as is.
         */
        public String getType() {
            // 未设置类型时默认为文本
            return StringUtils.isEmpty(type) ? "textblock" : type;
        }

        public void setActions(List<Action> actions) {
            this.actions = actions;
        }

        public void setAnnotations(List<Integer> annotations) {
            this.annotations = annotations;
        }

        public void setCounter(Integer counter) {
            this.counter = counter;
        }

        public void setGroupField(GroupField groupField) {
            this.groupField = groupField;
        }

        public void setIndexes(String indexes) {
            this.indexes = indexes;
        }

        public void setSrc(String src) {
            this.src = src;
        }

        public void setStyle(Style style) {
            this.style = style;
        }

        public void setType(String type) {
            this.type = type;
        }

        public void setValue(String value) {
            this.value = value;
        }

        /**
         * Text style values kept as strings, such as fontSize "14" and lineHeight "32". height and
         * width have no default and stay null unless given.
         */
        @JsonIgnoreProperties(ignoreUnknown = true)
        public static final class Style implements Serializable {
            @Expose
            @Since(1.0)
            @SerializedName("height")
            private String height;

            @Expose
            @Since(1.0)
            @SerializedName("width")
            private String width;

            @Expose
            @Since(1.0)
            @ApiModelProperty("字号")
            @SerializedName("fontSize")
            private String fontSize = "14";

            @Expose
            @Since(1.0)
            @ApiModelProperty("加粗")
            @SerializedName("fontWeight")
            private String fontWeight = "bold";

            @Expose
            @Since(1.0)
            @ApiModelProperty("行高")
            @SerializedName("lineHeight")
            private String lineHeight = "32";

            @Expose
            @Since(1.0)
            @ApiModelProperty("颜色")
            @SerializedName("color")
            private String color = "#333";

            public String getFontSize() {
                return fontSize;
            }

            public String getFontWeight() {
                return fontWeight;
            }

            public String getLineHeight() {
                return lineHeight;
            }

            public String getColor() {
                return color;
            }

            public String getHeight() {
                return height;
            }

            public String getWidth() {
                return width;
            }

            public void setColor(String color) {
                this.color = color;
            }

            public void setFontSize(String fontSize) {
                this.fontSize = fontSize;
            }

            public void setFontWeight(String fontWeight) {
                this.fontWeight = fontWeight;
            }

            public void setHeight(String height) {
                this.height = height;
            }

            public void setLineHeight(String lineHeight) {
                this.lineHeight = lineHeight;
            }

            public void setWidth(String width) {
                this.width = width;
            }

        }

        @Override
        public String toString() {
            // Identifies the element by its cid, for example "element:c1".
            return String.format("element:%s", getCid());
        }
    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    @ApiModel("逻辑")
    public static final class Action extends LocalItem implements Serializable {

        @Expose
        @Since(1.0)
        @ApiModelProperty("逻辑编码")
        @SerializedName("code")
        private String code;

        @Expose
        @Since(1.0)
        @ApiModelProperty("类型")
        @SerializedName("type")
        private String type;

        @Expose
        @Since(1.0)
        @ApiModelProperty("绑定布局或行列的localId")
        @SerializedName("bindLocalIds")
        private List<String> bindLocalIds;

        @Expose
        @Since(1.0)
        @ApiModelProperty("逻辑编码")
        @SerializedName("template")
        private String template;

        @Expose
        @Since(1.0)
        @ApiModelProperty("验证是显示的内容")
        @SerializedName("message")
        private String message;


        public String getCode() {
            return code;
        }


        public String getTemplate() {
            return template;
        }


        public String getMessage() {
            return message;
        }


        public String getType() {
            return type;
        }


        /**
         * Creates and stores an empty list on first use, so ids added through it stay bound to the
         * action.
         */
        public List<String> getBindLocalIds() {
            return bindLocalIds == null ? (bindLocalIds = new ArrayList<>()) : bindLocalIds;
        }

        public void setBindLocalIds(List<String> bindLocalIds) {
            this.bindLocalIds = bindLocalIds;
        }

        public void setCode(String code) {
            this.code = code;
        }

        public void setMessage(String message) {
            this.message = message;
        }

        public void setTemplate(String template) {
            this.template = template;
        }

        public void setType(String type) {
            this.type = type;
        }

        @Override
        public String toString() {
            // Joins the bound ids with commas. For example, code "a1" with ids [g1, g2] prints
            // "action:a1 g1,g2", and no ids print "action:a1 ".
            return String.format("action:%s %s", getCode(), StringUtils.join(getBindLocalIds(), ","));
        }
    }

    /**
     * Root of one design. It holds the flat lists as they come from JSON, and they are linked into
     * a tree only after rebuildHierarchy.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    @ApiModel(value = "CRF表单布局")
    public static final class Layout implements Serializable {
        /**
         * 1. 配置参数
         */
        @Expose
        @Since(1.0)
        @SerializedName("config")
        @ApiModelProperty("布局配置信息")
        public Config config;

        /**
         * 2. 小节
         */
        @Expose
        @Since(1.0)
        @SerializedName("sections")
        @ApiModelProperty("章节")
        private List<Section> sections;

        /**
         * 3. 布局
         */
        @Expose
        @Since(1.0)
        @SerializedName("groups")
        @ApiModelProperty("布局")
        private List<Group> groups;

        /**
         * 4. 布局行&列
         */
        @Expose
        @Since(1.0)
        @SerializedName("groupFields")
        @ApiModelProperty("布局行&列")
        private List<GroupField> groupFields;


        /**
         * Matched to group fields by cid. A repeated cid keeps only the last entry in the
         * rebuild's lookup map.
         */
        @Expose
        @Since(1.0)
        @SerializedName("fields")
        @ApiModelProperty("问题")
        private List<Field> fields;

        @Expose
        @Since(1.0)
        @SerializedName("elements")
        @ApiModelProperty("文本元素")
        private List<Element> elements;

        @Expose
        @Since(1.0)
        @SerializedName("actions")
        @ApiModelProperty("显示隐藏逻辑表达式")
        private List<Action> actions;

        /**
         * Guard for rebuildHierarchy, set to true as the first step of the rebuild.
         * setHierarchyInitialized(false) lets a later call run again; that call replaces the child
         * lists rather than adding to them.
         */
        @JSONField(deserialize = false, serialize = false)
        @JsonIgnore
        @SerializedName("hierarchyInitialized")
        @Expose
        @Since(1.0)
        boolean hierarchyInitialized = false;

        /**
         * Creates and stores a Config when none was read, so every caller shares one instance. The
         * values set are the same as the Config initialisers.
         */
        public Config getConfig() {
            if (config == null) {
                config = new Config();
                config.setPageWidth(800);
                config.setPageHeight(1000);
                config.setAllowZoom(1);
            }
            return config;
        }

        /**
         * Each list getter below creates and stores an empty list on first call when the list is
         * null, so rebuildHierarchy and callers can iterate without null checks.
         */
        public List<Section> getSections() {
            return sections == null ? (sections = new ArrayList<>()) : sections;
        }


        public List<Group> getGroups() {
            return groups == null ? (groups = new ArrayList<>()) : groups;
        }

        public List<GroupField> getGroupFields() {
            return groupFields == null ? (groupFields = new ArrayList<>()) : groupFields;
        }

        public List<Field> getFields() {
            return fields == null ? (fields = new ArrayList<>()) : fields;
        }

        public List<Element> getElements() {
            return elements == null ? (elements = new ArrayList<>()) : elements;
        }

        public List<Action> getActions() {
            return actions == null ? (actions = new ArrayList<>()) : actions;
        }

        public void setActions(List<Action> actions) {
            this.actions = actions;
        }

        public void setConfig(Config config) {
            this.config = config;
        }

        public void setElements(List<Element> elements) {
            this.elements = elements;
        }

        public void setFields(List<Field> fields) {
            this.fields = fields;
        }

        public void setGroupFields(List<GroupField> groupFields) {
            this.groupFields = groupFields;
        }

        public void setGroups(List<Group> groups) {
            this.groups = groups;
        }

        public void setHierarchyInitialized(boolean hierarchyInitialized) {
            this.hierarchyInitialized = hierarchyInitialized;
        }

        public void setSections(List<Section> sections) {
            this.sections = sections;
        }

        public boolean isHierarchyInitialized() {
            return hierarchyInitialized;
        }

        /**
         * Copies an object by writing it to JSON and parsing that text as the target class. The
         * link fields carry JSONField with serialize and deserialize off, so a copied layout part
         * comes back without links.
         */
        public static <T, K> K convertJSONObject(final T from, final Class<K> to) {
            return JSONObject.parseObject(JSONObject.toJSONString(from), to);
        }

        /**
         * Does the same round trip for a list, returning a new list of the target type.
         */
        public static <T, K> List<K> convertJSONArray(final List<T> from, final Class<K> to) {
            return JSONArray.parseArray(JSONArray.toJSONString(from), to);
        }

        /**
         * Turns the id references into object links in a fixed order. It indexes fields and
         * elements by cid, attaches groups to sections, then attaches rows to groups and binds
         * each cid. A second pass attaches columns to their rows. Finally it sorts the rows and
         * columns reachable from listed sections by ordinal, and clears the repeatable flag of
         * groups without a repeatable row. It runs at most once unless the flag is reset.
         */
        public void rebuildHierarchy() {
            if (hierarchyInitialized) return;
            // The flag is set before any work is done, so a repeated or nested call returns at
            // once.
            hierarchyInitialized = true;
            // 建立层级关系
            Map<String, Section> localId2SectionMap = new HashMap<>(getSections().size() * 2 + 1);
            // Sizing each map to 2n+1 keeps n entries under HashMap's default 0.75 load factor
            // without a resize. For 10 groups the requested capacity is 21.
            Map<String, Group> localId2GroupMap = new HashMap<>(getGroups().size() * 2 + 1);
            Map<String, GroupField> localId2GroupFieldMap = new HashMap<>(getGroupFields().size() * 2 + 1);
            Map<String, Field> cid2FieldMap = new HashMap<>(getFields().size() * 2 + 1);
            Map<String, Element> cid2ElementMap = new HashMap<>(getElements().size() * 2 + 1);
            // Fields and elements are indexed by cid first, so the group-field pass can bind each
            // one with a single lookup. A repeated cid keeps the last entry.
            for (Field field : getFields()) {
                cid2FieldMap.put(field.getCid(), field);
            }
            for (Element element : getElements()) {
                cid2ElementMap.put(element.getCid(), element);
            }
            for (Section section : getSections()) {
                // Each section gets a new, empty groups list here, so a second rebuild does not
                // duplicate children.
                section.groups = new ArrayList<>(getGroups().size());
                localId2SectionMap.put(section.getLocalId(), section);
            }
            for (Group group : getGroups()) {
                Section section = localId2SectionMap.get(group.getSectionId());
                if (section != null) {
                    section.groups.add(group);
                } else {
                    // A group whose sectionId matches no listed section gets its own Section,
                    // which is not added to sections. The sort pass below never visits such a
                    // group.
                    section = new Section();
                    section.groups = new ArrayList<>();
                    section.groups.add(group);
                }
                group.section = section;
                // Each group gets a new rows list before any group field is read, so the rows
                // added below start from empty.
                group.groupFields = new ArrayList<>(getGroupFields().size());
                localId2GroupMap.put(group.getLocalId(), group);
            }
            for (GroupField groupField : getGroupFields()) {
                Group group = localId2GroupMap.get(groupField.getGroupId());
                // Entries of unknown groups are skipped entirely and never enter the localId map,
                // so no column can attach to them.
                if (group == null) continue;
                groupField.group = group;
                localId2GroupFieldMap.put(groupField.getLocalId(), groupField);
                // prev 指向所在布局时为行
                if (groupField.prev.equals(groupField.getGroupId())) {
                    group.groupFields.add(groupField);
                    // Example: a group with repeatable 1 and unrepeatableRows [2] gives a row with
                    // ordinal 3 the value 1 and a row with ordinal 2 the value 0. A group with
                    // repeatable 0 gives every row 0.
                    groupField.repeatable = group.getRepeatable() == 1 && !group.getUnrepeatableRows().contains(groupField.getOrdinal()) ? 1 : 0;
                    // Only rows get a column list, and the second pass adds to it.
                    groupField.colGroupFields = new ArrayList<>(getGroupFields().size());
                }
                if (!StringUtils.isEmpty(groupField.cid)) {
                    // Field is checked before Element, so a cid present in both binds only the
                    // field.
                    if (cid2FieldMap.containsKey(groupField.cid)) {
                        groupField.field = cid2FieldMap.get(groupField.cid);
                        groupField.field.groupField = groupField;
                    } else if (cid2ElementMap.containsKey(groupField.cid)) {
                        groupField.element = cid2ElementMap.get(groupField.cid);
                        groupField.element.groupField = groupField;
                    }
                }
            }
            // This pass runs after every row has its column list and every kept entry is in the
            // map, so a column finds its parent row whatever the list order.
            for (GroupField groupField : getGroupFields()) {
                if (!groupField.prev.equals(groupField.getGroupId())) {
                    // A column whose prev names no kept entry stays unlinked, with rowGroupField
                    // untouched.
                    if (localId2GroupFieldMap.containsKey(groupField.getPrev())) {
                        GroupField parentGroupField = localId2GroupFieldMap.get(groupField.getPrev());
                        parentGroupField.colGroupFields.add(groupField);
                        groupField.rowGroupField = parentGroupField;
                    }
                }
            }
            // 段落内部排序
            for (Section section : getSections()) {
                for (Group group : section.groups) {
                    // Sorts rows, and then each row's columns, by ordinal in ascending order. For
                    // example, ordinals 3, 1, 2 become 1, 2, 3.
                    Collections.sort(group.groupFields, (m, n) -> Integer.compare(m.getOrdinal(), n.getOrdinal()));
                    for (GroupField groupField : group.groupFields) {
                        Collections.sort(groupField.colGroupFields, (m, n) -> Integer.compare(m.getOrdinal(), n.getOrdinal()));
                    }
                    // A group marked repeatable but with no repeatable row ends up with repeatable
                    // 0. This happens, for example, when every row is listed in unrepeatableRows
                    // or when the group has no rows.
                    if (Stream.of(group.groupFields)
                            .filter(m -> m.getRepeatable() == 1)
                            .count() == 0) {
                        group.repeatable = 0;
                    }
                }
            }
            for (Action action : getActions()) {
            }
        }

    }

    /**
     * Base for Field and Element. Its cid is the key that rebuildHierarchy matches against
     * GroupField.cid.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class InputItem implements Serializable {
        @Expose
        @Since(1.0)
        @SerializedName("cid")
        private String cid;

        public String getCid() {
            return cid;
        }

        public void setCid(String cid) {
            this.cid = cid;
        }
    }

    /**
     * Base for Section, Group, GroupField and Action. Its localId is the key that sectionId,
     * groupId and prev point at, and that rebuildHierarchy uses for its maps.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class LocalItem implements Serializable {
        @Expose
        @Since(1.0)
        @SerializedName("localId")
        private String localId;

        public String getLocalId() {
            return localId;
        }

        public void setLocalId(String localId) {
            this.localId = localId;
        }
    }


}
