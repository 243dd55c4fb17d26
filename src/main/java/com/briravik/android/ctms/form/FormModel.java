/*
 * Holds the in-memory model of one case report form for a subject. The constructor loads saved
 * data items into the subject model, and initializeModel then builds section models from the
 * layout and computes visibility and auto values. addRowModel and removeRowModel keep the
 * unique-id maps of field and element cells in step with the rows. A value change goes through
 * onUpdateCrfFieldData, which writes it to the subject model, posts an event and re-evaluates
 * visibility and auto values over the whole tree with one expression cache per pass. The
 * onXWebView methods take calls from the web view, resolve the target cell by unique id and open
 * the picker or dialog that suits the field type.
 */
package com.briravik.android.ctms.form;

import android.content.Context;

import com.alibaba.fastjson.JSONObject;
import com.annimon.stream.Stream;
import com.tencent.bugly.crashreport.CrashReport;
import com.briravik.android.AppContext;
import com.briravik.android.ctms.events.FieldModelValueChangedEvent;
import com.briravik.android.ctms.events.NotifyXWebViewGroupHtmlChangedEvent;
import com.briravik.android.ctms.form.fields.AddressFieldModel;
import com.briravik.android.ctms.form.fields.DateTimeFieldModel;
import com.briravik.android.ctms.form.fields.FileFieldModel;
import com.briravik.android.ctms.form.fields.NumberFieldModel;
import com.briravik.android.ctms.form.helper.AddressPickerHelper;
import com.briravik.android.ctms.form.helper.DataTimePickerHelper;
import com.briravik.android.ctms.form.helper.FilePickerHelper;
import com.briravik.android.ctms.model.Crf;
import com.briravik.android.ctms.model.CrfDesign;
import com.briravik.android.ctms.model.CrfFieldDataItem;
import com.briravik.android.ctms.model.EditCheck;
import com.briravik.android.ctms.views.FormWebView;
import com.briravik.android.ctms.views.VoiceRecognitionDialog;
import com.briravik.android.dialog.ConfirmDialog;
import com.briravik.android.dialog.DialogUtils;
import com.briravik.android.expression.Expressions;
import com.briravik.android.expression.ScriptException;
import com.briravik.android.expression.VariableInfo;
import com.briravik.android.expression.VariableMissedException;
import com.briravik.android.ui.views.ImageSliderView;
import com.briravik.android.utils.ActivityUtils;
import com.briravik.android.utils.JsonUtils;
import com.briravik.android.utils.LocalizationUtils;
import com.briravik.android.utils.LogUtils;
import com.briravik.android.utils.RenderBuffer;
import com.briravik.android.utils.ToastUtils;

import io.reactivex.functions.Consumer;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.apache.commons.lang3.StringUtils;

public final class FormModel {
    /**
     * Non-field cells keyed by unique id. This stays null until initializeModel and is filled only
     * through addRowModel.
     */
    private Map<String, ElementModel> elementModels;
    /**
     * Insertion-ordered, so validation walks fields in registration order and the stream lookups
     * below return the earliest registered match.
     */
    private Map<String, FieldModel> fieldModels;
    private List<SectionModel> sectionModels;
    private CrfDesign.Layout layout;
    /**
     * Owned copy of the edit checks, so a null argument to the constructor leaves an empty list
     * rather than null.
     */
    private List<EditCheck> editChecks = new ArrayList<>();
    private SubjectModel mSubjectModel;
    private int containerWidth;
    private int containerHeight;
    private FormWebView mFormWebView;
    /**
     * Makes initializeModel run once. destroy leaves it true, so a destroyed model is never
     * rebuilt.
     */
    private boolean mIsInitialized = false;
    /**
     * Container width divided by the layout page width. For example, a 1080 px container and a 720
     * px page give 1.5.
     */
    private double scaleRatio;

    public FormModel(SubjectModel subjectModel, Crf crf) {
        this(subjectModel, crf.getLayout(), crf.getEditChecks());
    }

    public FormModel(SubjectModel subjectModel, Crf crf, List<CrfFieldDataItem> data) {
        this(subjectModel, crf.getLayout(), crf.getEditChecks(), data);
    }

    public FormModel(SubjectModel subjectModel, CrfDesign.Layout layout, List<EditCheck> editChecks) {
        this(subjectModel, layout, editChecks, new ArrayList<>());
    }

    /**
     * Each data item is handed to the subject model in list order before any cell model exists, so
     * saved values are already present when initializeModel computes visibility and auto values. A
     * null list is skipped, but a non-empty list needs a non-null subjectModel.
     */
    public FormModel(SubjectModel subjectModel, CrfDesign.Layout layout, List<EditCheck> editChecks, List<CrfFieldDataItem> data) {
        mSubjectModel = subjectModel;
        this.layout = layout;
        if (editChecks != null) {
            this.editChecks.addAll(editChecks);
        }
        if (data != null) {
            for (CrfFieldDataItem crfFieldDataItem : data) {
                LogUtils.error("load data: %s = %s", crfFieldDataItem.getCode(), crfFieldDataItem.getValue());
                mSubjectModel.setData(crfFieldDataItem);
            }
        }
    }

    public void bindWebView(FormWebView formWebView) {
        mFormWebView = formWebView;
    }

    public FormWebView getFormWebView() {
        return mFormWebView;
    }

    public List<EditCheck> getEditChecks() {
        return this.editChecks;
    }

    /**
     * Order matters here. The maps must exist before the hierarchy is built, because addRowModel
     * writes into them. Visibility is computed before auto values because getVariableValues leaves
     * out invisible fields.
     */
    public void initializeModel() {
        if (mIsInitialized) {
            return;
        }
        mIsInitialized = true;
        this.layout.rebuildHierarchy();
        // The layout counts only set initial capacities. The maps grow as rows are registered.
        this.sectionModels = new ArrayList<>(layout.getSections().size());
        this.fieldModels = new LinkedHashMap<>(layout.getFields().size());
        this.elementModels = new LinkedHashMap<>(layout.getFields().size());
        initializeModelHierarchy();
        calculateVisibility();
        calculateAutoValue();
    }

    private void initializeModelHierarchy() {
        this.layout.rebuildHierarchy();
        for (CrfDesign.Section fs : this.layout.getSections()) {
            SectionModel sectionModel = new SectionModel(this, fs);
            this.sectionModels.add(sectionModel);
        }
    }

    /**
     * One cache serves every section in this pass, so an expression with identical parameters is
     * evaluated once. It needs initializeModel to have run first, because sectionModels is null
     * before then.
     */
    public void calculateVisibility() {
        Map<String, Object> expressionCache = new HashMap<>();
        for (SectionModel sectionModel : this.sectionModels) {
            sectionModel.calculateVisibility(expressionCache);
        }
    }

    public int getContainerWidth() {
        return containerWidth;
    }

    public CrfDesign.Layout getLayout() {
        return layout;
    }

    public List<SectionModel> getSectionModels() {
        return sectionModels;
    }

    public Map<String,FieldModel> getFieldModels() {
        return fieldModels;
    }

    public Map<String, ElementModel> getElementModels() {
        return elementModels;
    }

    public SubjectModel getSubjectModel() {
        return mSubjectModel;
    }

    /**
     * Walks section, group, row and cell in layout order and recomputes only FieldModel cells, all
     * sharing one expression cache.
     */
    public void calculateAutoValue() {
        Map<String, Object> expressionCache = new HashMap<>();
        for (SectionModel sectionModel : getSectionModels()) {
            for (GroupModel groupModel : sectionModel.getGroupModels()) {
                for ( RowModel rowModel : groupModel.getRowModels()) {
                    for (CellModel cellModel : rowModel.getCellModels()) {
                        if (cellModel instanceof FieldModel) {
                            ((FieldModel) cellModel).calculateAutoValue(expressionCache);
                        }
                    }
                }
            }
        }
    }

    public Context getContext() {
        // Returns the active activity rather than the application context. The voice and confirm
        // dialogs below are built on it.
        return ActivityUtils.getActiveActivity();
    }

    /**
     * The id is split at the last underscore, so field ids that contain underscores still parse:
     * "a_b_2" gives field id "a_b" and ordinal 2. An id with no underscore throws
     * StringIndexOutOfBoundsException, and a suffix that is not a number throws
     * NumberFormatException.
     */
    public FieldModel findFieldModelByUniqueId(String uniqueId) {
        // uniqueId has the form <crfFieldId>_<ordinal>
        int position = uniqueId.lastIndexOf("_");
        String crfFieldId = uniqueId.substring(0, position);
        Integer ordinal = Integer.parseInt(uniqueId.substring(position + 1));
        return getFieldModel(crfFieldId, ordinal);
    }

    public FieldModel findFieldModelByCode(String code) {
        // Code lookups without an ordinal target the first instance, ordinal 0.
        return findFieldModelByCode(code, 0);
    }

    public FieldModel findFieldModelByCode(String code, Integer ordinal) {
        // A linear scan that matches the code ignoring case. Objects.equals lets a null ordinal
        // match only a field whose ordinal is also null.
        return Stream.of(fieldModels.values()).filter(m -> m.getField().getCode().equalsIgnoreCase(code) && Objects.equals(m.getOrdinal(), ordinal)).findFirst().orElse(null);
    }

    public FieldModel getFieldModel(String crfFieldId, Integer ordinal) {
        return Stream.of(fieldModels.values()).filter(m -> m.getField().getId().equalsIgnoreCase(crfFieldId) && Objects.equals(m.getOrdinal(), ordinal)).findFirst().orElse(null);
    }

    public ElementModel findElementModelByUniqueId(String uniqueId) {
        return getElementModel(uniqueId);
    }

    public ElementModel getElementModel(String uniqueId) {
        return this.elementModels.get(uniqueId);
    }

    /**
     * A null, empty or whitespace-only stored value is returned as "".
     */
    public String getValueFromDatabase(FieldModel fieldModel) {
        String value = mSubjectModel.getDatabase().get(fieldModel.getCodeUniqueId());
        return StringUtils.isBlank(value) ? "" : value;
    }

    /**
     * Cells that are neither fields nor elements are ignored. A cell whose unique id is already
     * registered replaces the earlier entry.
     */
    public void addRowModel(RowModel rowModel) {
        for (CellModel cellModel : rowModel.getCellModels()) {
            if (cellModel instanceof FieldModel) {
                this.fieldModels.put(cellModel.getUniqueId(), (FieldModel) cellModel);
            } else if (cellModel instanceof ElementModel) {
                this.elementModels.put(cellModel.getUniqueId(), (ElementModel) cellModel);
            }
        }
    }

    /**
     * Removes by the same unique ids that addRowModel used, so a row must be removed while its
     * cells still report those ids.
     */
    public void removeRowModel(RowModel rowModel) {
        for (CellModel cellModel : rowModel.getCellModels()) {
            if (cellModel instanceof FieldModel) {
                this.fieldModels.remove(cellModel.getUniqueId());
            } else if (cellModel instanceof ElementModel) {
                this.elementModels.remove(cellModel.getUniqueId());
            }
        }
    }

    /**
     * The value is stored under the field code and ordinal, not under the field id that unique ids
     * are built from.
     */
    public void updateDatabase(FieldModel fieldModel) {
        mSubjectModel.set(
                fieldModel.getField().getCode(),
                fieldModel.getOrdinal(),
                fieldModel.getValue()
        );
    }

    /**
     * 字段值修改后同步数据库, 发布修改事件并重新计算显示隐藏与自动录入
     *
     * @param changedFieldModel 被修改的字段
     */
    public void onUpdateCrfFieldData(FieldModel changedFieldModel) {
        // 同步至内存中的数据库
        this.updateDatabase(changedFieldModel);
        // 发布字段值修改事件
        AppContext.postEvent(new FieldModelValueChangedEvent(changedFieldModel));
        // 重新计算显示隐藏与自动录入的逻辑
        Map<String, Object> expressionCache = new HashMap<>();
        // Unlike initializeModel, this is a single interleaved walk. Each group's visibility is
        // recomputed before its cells, and each cell's visibility before its own auto value. Cells
        // later in the walk still carry visibility from before this change when earlier cells read
        // them.
        for (SectionModel sectionModel : getSectionModels()) {
            for (GroupModel groupModel : sectionModel.getGroupModels()) {
                groupModel.calculateVisibility(expressionCache);
                for (RowModel rowModel : groupModel.getRowModels()) {
                    for (CellModel cellModel : rowModel.getCellModels()) {
                        cellModel.calculateVisibility(expressionCache);
                        if (cellModel instanceof FieldModel) {
                            ((FieldModel) cellModel).calculateAutoValue(expressionCache);
                        }
                    }
                }
            }
        }
        // Runs only after every visibility and auto value has been recomputed for this change.
        save();
    }

    /**
     * Clears the section and field collections and nulls the layout. Because mIsInitialized stays
     * true, calling initializeModel afterwards will not rebuild them.
     */
    public void destroy() {
        layout = null;
        if (sectionModels != null) {
            this.sectionModels.clear();
            this.sectionModels = null;
        }
        if (this.fieldModels != null) {
            this.fieldModels.clear();
            this.fieldModels = null;
        }
    }

    /**
     * Returns true on the first field with a non-empty value. A whitespace-only value counts as
     * data, and a form with no fields gives false.
     */
    public boolean hasData() {
        for (FieldModel fieldModel: fieldModels.values()) {
            if (!StringUtils.isEmpty(fieldModel.getValue())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Both outcomes are shown as dialogs on the application context. The localization helper is
     * applied only to the success text.
     */
    public void submit() {
        if (!validate()) {
            DialogUtils.alert(AppContext.getApplication(), "验证错误提示", "请检查逻辑错误后再提交");
        } else {
            DialogUtils.success(AppContext.getApplication(), "提示", LocalizationUtils._T("你已完成表单"));
        }
    }

    public void save() {
    }

    /**
     * Does not stop at the first failure, so every invalid field is logged before the method
     * returns false.
     */
    public boolean validate() {
        boolean hasError = false;
        for (Map.Entry<String, FieldModel> entry : getFieldModels().entrySet()) {
            if (!entry.getValue().validate()) {
                LogUtils.error("%s[%s] 验证错误",
                        entry.getValue().getField().getLabel(),
                        entry.getValue().getField().getCode());
                hasError = true;
            }
        }
        return !hasError;
    }

    /**
     * Same walk as validate(), but each failure is also passed to the callback as "label[code]"
     * text. A null callback is allowed. An exception thrown by the callback is logged and does not
     * stop the remaining fields from being checked.
     */
    public boolean validate(Consumer<String> onValidateError) {
        boolean hasError = false;
        for (Map.Entry<String, FieldModel> entry : getFieldModels().entrySet()) {
            if (!entry.getValue().validate()) {
                LogUtils.error("%s[%s] 验证错误",
                        entry.getValue().getField().getLabel(),
                        entry.getValue().getField().getCode());
                 if (onValidateError != null) {
                     try {
                         onValidateError.accept(String.format("%s[%s] 验证错误",
                                 entry.getValue().getField().getLabel(),
                                 entry.getValue().getField().getCode()));
                     } catch (Exception e) {
                         LogUtils.error(e);
                     }
                 }
                hasError = true;
            }
        }
        return !hasError;
    }

    /**
     * An index outside the section list is ignored. The boolean result is dropped, so the only
     * feedback is the toast from validateGroups.
     */
    public void validateSection(int sectionIndex) {
        if (sectionIndex < 0 || getSectionModels().size() <= sectionIndex) {
            return;
        }
        SectionModel sectionModel = getSectionModels().get(sectionIndex);
        validateGroups(sectionModel.getGroupModels());
    }

    public boolean validateGroups(List<GroupModel> groupModels) {
        return validateGroups(groupModels, true);
    }

    /**
     * A null or empty list counts as valid and shows no toast. markErrorMessage is passed to each
     * field's validate and also decides whether a summary toast appears.
     */
    public boolean validateGroups(List<GroupModel> groupModels, boolean markErrorMessage) {
        if (groupModels == null || groupModels.size() == 0) return true;
        boolean hasError = false;
        for (GroupModel groupModel : groupModels) {
            for (RowModel rowModel : groupModel.getRowModels()) {
                for (CellModel cellModel : rowModel.getCellModels()) {
                    if (cellModel instanceof FieldModel) {
                        FieldModel fieldModel = (FieldModel) cellModel;
                        if (!fieldModel.validate(markErrorMessage)) {
                            hasError = true;
                        }
                    }
                }
            }
        }
        if (markErrorMessage) {
            if (!hasError) {
                ToastUtils.show("逻辑验证通过!");
            } else {
                ToastUtils.show("逻辑验证有错误!");
            }
        }
        return !hasError;
    }


    /**
     * Multiplying by 1.0 forces floating-point division, so 1080 over 720 gives 1.5 rather than 1.
     * A page width of 0 yields infinity instead of an exception. The layout must still be set, so
     * this cannot be called after destroy.
     */
    public void setDimension(int measuredWidth, int measuredHeight) {
        this.containerWidth = measuredWidth;
        this.containerHeight = measuredHeight;
        this.scaleRatio = measuredWidth * 1.0 / this.layout.getConfig().getPageWidth();
    }

    public boolean isDiscrepancyNoteEnabled() {
        return false;
    }

    public Boolean runBoolean(CrfDesign.Action action, GroupModel groupModel) {
        return runBoolean(action, groupModel, null);
    }

    /**
     * Evaluates with a null group id and ordinal 0. In getVariableValues, the same-group branch
     * then applies only to fields whose group id is also null.
     */
    public Boolean runBoolean(CrfDesign.Action action, GroupModel groupModel, Map<String, Object> expressionCache) {
        return runBoolean(action, null, 0, expressionCache);
    }

    public Boolean runBoolean(CrfDesign.Action action, CellModel cellModel) {
        return runBoolean(action, cellModel, null);
    }

    public Boolean runBoolean(CrfDesign.Action action, CellModel cellModel, Map<String, Object> expressionCache) {
        // The group id comes from the cell's group field and the ordinal from the cell itself, so
        // a repeated row reads its own instance of each variable that belongs to the same group.
        return runBoolean(action, cellModel.getGroupField().getGroupId(), cellModel.getOrdinal(), expressionCache);
    }

    /**
     * The cache key is the JSON of the expression code plus the resolved parameters, so the same
     * expression with different values gets separate entries. If serialization fails, the key
     * stays null and the cache is neither read nor written. A cached ScriptException is rethrown
     * as is, and any other cached exception is rethrown as a RuntimeException carrying its
     * message. This method itself stores only Boolean results.
     */
    public Boolean runBoolean(CrfDesign.Action action, String groupId, Integer ordinal, Map<String, Object> expressionCache) {
        List<VariableInfo> variableInfos = Expressions.getVariables(action.getCode());
        Map<String, Object> params = getVariableValues(groupId, ordinal, variableInfos);
        String cacheKey = null;
        if (expressionCache != null) {
            JSONObject cacheObject = new JSONObject();
            cacheObject.put("code", action.getCode());
            cacheObject.put("params", params);
            try {
                cacheKey = JsonUtils.toJsonString(cacheObject);
            } catch (Exception ex) {
            }
            if (cacheKey != null && expressionCache.containsKey(cacheKey)) {
                Object result = expressionCache.get(cacheKey);
                if (result instanceof ScriptException) {
                    throw (ScriptException) result;
                }
                if (result instanceof Exception) {
                    throw new RuntimeException(((Exception) result).getMessage());
                }
                return (Boolean) result;
            }
        }
        // Coerces the script result. A Boolean is kept as is. A Number is true when its long value
        // is non-zero, so 0.5 truncates to 0 and gives false. Anything else is true only for the
        // text "true" in any case, and null gives false.
        Boolean result = false;
        try {
            Object value = Expressions.run(action.getCode(), params, null, null);
            if (value instanceof Boolean) {
                result = (Boolean) value;
            } else if (value instanceof Number) {
                result = ((Number) value).longValue() != 0;
            } else {
                result = value != null && value.toString().equalsIgnoreCase("true");
            }
        } catch (VariableMissedException vmex) {
            LogUtils.error(String.format("expression evaluation: %s => %s", action.getCode(), vmex.getLocalizedMessage()));
            result = false;
        } catch (Exception ex) {
            CrashReport.postCatchedException(ex);
            LogUtils.error(String.format("expression evaluation: %s => %s", action.getCode(), ex.getLocalizedMessage()));

            result = false;
        }
        if (cacheKey != null) {
            expressionCache.put(cacheKey, result);
        }
        return result;
    }

    /**
     * For each variable, the first field whose code matches ignoring case is used. If no field
     * matches, the raw database entry under the variable name is passed when that key exists. An
     * invisible field is left out of the map entirely. A field in the target group is read as code
     * + "__" + ordinal, so AGE with ordinal 2 reads "AGE__2"; any other field is read by its plain
     * code. The map key is the field's own code casing, not the variable's.
     */
    public Map<String, Object> getVariableValues(String groupId, int targetOrdinal, List<VariableInfo> variableInfos) {
        Map<String, Object> params = new HashMap<>();
        for (VariableInfo variableInfo : variableInfos) {
            FieldModel fieldModel = Stream.of(getFieldModels().values()).filter(m -> m.getField().getCode().equalsIgnoreCase(variableInfo.getName())).findFirst().orElse(null);
            if (fieldModel == null) {
                if (mSubjectModel.getDatabase().containsKey(variableInfo.getName())) {
                    params.put(variableInfo.getName(), mSubjectModel.getDatabase().get(variableInfo.getName()));
                }
                continue;
            } else if (!fieldModel.isVisible()) {
                continue;
            }
            if (Objects.equals(fieldModel.getField().getGroupId(), groupId)) {
                String uniqueId = fieldModel.getField().getCode() + "__" + targetOrdinal;
                String value = mSubjectModel.get(uniqueId, "");
                params.put(fieldModel.getField().getCode(), value);
            } else {
                String value = mSubjectModel.get(fieldModel.getField().getCode(), "");
                params.put(fieldModel.getField().getCode(), value);
            }
        }
        return params;
    }

    public void onXWebViewFilePickedEvent(String uniqueId, List<File> localFiles){
    }

    /**
     * An unknown id only shows a toast. Otherwise the raw text from the web view is passed to the
     * field with the second setValue argument as false.
     */
    public void onXWebViewValueChangedEvent(String uniqueId, String value) {
        FieldModel fieldModel = findFieldModelByUniqueId(uniqueId);
        if (fieldModel == null) {
            ToastUtils.showErrorToast("数据保存失败，请重新进入表单");
        } else {
            fieldModel.setValue(value, false);
        }
    }

    /**
     * Only a FileFieldModel opens the file chooser. A missing field or any other type shows the
     * save-failure toast.
     */
    public void onXWebViewFileUploadEvent(String uniqueId) {
        FieldModel fieldModel = findFieldModelByUniqueId(uniqueId);
        if (fieldModel == null || !(fieldModel instanceof FileFieldModel)) {
            ToastUtils.showErrorToast("数据保存失败，请重新进入表单");
        } else {
            FileFieldModel fileFieldModel = (FileFieldModel) fieldModel;
            FilePickerHelper.showFileChooser(fileFieldModel);
        }
    }

    /**
     * The attachment id is built into a single download address and shown in an image slider on
     * the application context.
     */
    public void onXWebViewFileClickedEvent(String attachmentId) {
        List<String> imageFiles = new ArrayList<>();
        imageFiles.add("https://ctms.example/api/ctms/v1/media/file/download?id=" + attachmentId);
        ImageSliderView.showImageSliderDialog(AppContext.getApplication(), imageFiles);
    }

    /**
     * Only checks that the field exists and shows a toast when it does not.
     */
    public void onXWebViewDiscrepancyNoteClickedEvent(String uniqueId) {
        FieldModel fieldModel = findFieldModelByUniqueId(uniqueId);
        if (fieldModel == null) {
            ToastUtils.showErrorToast("变量不存在");
        }
    }

    /**
     * Opens the address picker only for an AddressFieldModel. Anything else gets the localized
     * missing-variable toast.
     */
    public void onXWebViewAddressClickedEvent(String uniqueId) {
        FieldModel fieldModel = findFieldModelByUniqueId(uniqueId);
        if (fieldModel == null || !(fieldModel instanceof AddressFieldModel)) {
            ToastUtils.showErrorToast(LocalizationUtils._T("变量不存在"));
        } else {
            AddressFieldModel addressFieldModel = (AddressFieldModel) fieldModel;
            AddressPickerHelper.showAddressPickerDialog(addressFieldModel);
        }
    }

    /**
     * Opens the date picker only for a DateTimeFieldModel.
     */
    public void onXWebViewCalendarClickedEvent(String uniqueId) {
        FieldModel fieldModel = findFieldModelByUniqueId(uniqueId);
        if (fieldModel == null || !(fieldModel instanceof DateTimeFieldModel)) {
            ToastUtils.showErrorToast(LocalizationUtils._T("变量不存在"));
        } else {
            DateTimeFieldModel dateTimeFieldModel = (DateTimeFieldModel) fieldModel;
            DataTimePickerHelper.showDatePickerDialog(dateTimeFieldModel);
        }
    }

    /**
     * Same type check as the calendar event, but sets the field to today instead of opening a
     * picker.
     */
    public void onXWebViewTodayClickedEvent(String uniqueId) {
        FieldModel fieldModel = findFieldModelByUniqueId(uniqueId);
        if (fieldModel == null || !(fieldModel instanceof DateTimeFieldModel)) {
            ToastUtils.showErrorToast(LocalizationUtils._T("变量不存在"));
        } else {
            DateTimeFieldModel dateTimeFieldModel = (DateTimeFieldModel) fieldModel;
            dateTimeFieldModel.setToday();
        }
    }

    /**
     * The id is looked up in the element map, not the field map. An unknown id returns null, and
     * the getElement call then throws.
     */
    public void onXWebViewStartTimerEvent(String uniqueId) {
        ElementModel elementModel = findElementModelByUniqueId(uniqueId);
        elementModel.getElement().getValue();
        elementModel.getElement().getCounter();
    }

    public void onXWebViewStartTickEvent(String uniqueId) {

    }

    /**
     * The dialog is created on the active activity, so this needs an activity in the foreground.
     */
    public void onXWebFieldVoiceEvent(String uniqueId) {
        LogUtils.error("onXWebFieldVoiceEvent: %s", uniqueId);
        FieldModel fieldModel = findFieldModelByUniqueId(uniqueId);
        if (fieldModel == null) {
            ToastUtils.showErrorToast(LocalizationUtils._T("变量不存在"));
        } else {
            VoiceRecognitionDialog dialog = new VoiceRecognitionDialog(getContext(), fieldModel);
            dialog.show();
        }
    }

    /**
     * The group local id is matched ignoring case, and only the first matching group is handled.
     * Rows are inserted, the whole group is rendered to HTML, and the HTML is sent to the web view
     * on the UI thread when one is bound. The rendered string is captured in the event before the
     * buffer is destroyed. If no group matches, nothing happens.
     */
    public void onXWebViewInsertGroupRowsEvent(String groupId){
        for (SectionModel sectionModel : getSectionModels()) {
            for (GroupModel groupModel : sectionModel.getGroupModels()) {
                if (groupModel.getGroup().getLocalId().equalsIgnoreCase(groupId)) {
                    groupModel.insertRepeatableRowModels();
                    RenderBuffer renderBuffer = new RenderBuffer();
                    groupModel.render(renderBuffer);
                    if (mFormWebView != null) {
                        NotifyXWebViewGroupHtmlChangedEvent e = new NotifyXWebViewGroupHtmlChangedEvent(groupModel.getGroup().getLocalId(), renderBuffer.toString());
                        AppContext.runOnUiThread(() -> mFormWebView.onNotifyXWebViewGroupHtmlChangedEvent(e));
                    }
                    renderBuffer.destroy();
                    return;
                }
            }
        }
    }

    /**
     * Removal happens only if the user confirms. The cast inside the listener is sound because the
     * type was checked before the dialog was built.
     */
    public void onXWebViewRemoveAttachmentEvent(String uniqueId, String attachmentId) {
        FieldModel fieldModel = findFieldModelByUniqueId(uniqueId);
        if (fieldModel == null || !(fieldModel instanceof FileFieldModel)) {
            ToastUtils.show(LocalizationUtils._T("变量不存在"));
        } else {
            new ConfirmDialog(getContext())
                    .setTitle("操作确认")
                    .setContent("确认是否删除文件").
                    setPositiveButton("删除", v->{
                        FileFieldModel fileFieldModel = (FileFieldModel) fieldModel;
                        fileFieldModel.removeAttachment(attachmentId);
                    }).show();
        }
    }

    /**
     * Toggles an order number. A filled field is cleared. An empty field receives the smallest
     * unused number from 1 up to the count of visible, non-auto-calculated number fields in its
     * group. With three such fields holding 1, empty and 3, the count is 3 and 2 is assigned.
     * Values that are not integers still count toward the total but do not mark any number as
     * used.
     */
    public void onXWebViewClickOrderChoiceEvent(String uniqueId) {
        FieldModel fieldModel = findFieldModelByUniqueId(uniqueId);
        if (fieldModel == null || !(fieldModel instanceof NumberFieldModel)) {
            ToastUtils.show(LocalizationUtils._T("变量不存在"));
        } else {
            if (StringUtils.isEmpty(fieldModel.getValue())) {
                List<Integer> inputValues = new ArrayList<>();
                int varCount = 0;
                for (RowModel rowModel : fieldModel.getGroupModel().getRowModels()) {
                    for (CellModel cellModel : rowModel.getCellModels()) {
                        if (!cellModel.isVisible() || !(cellModel instanceof NumberFieldModel)) {
                            continue;
                        }
                        NumberFieldModel numberFieldModel = (NumberFieldModel) cellModel;
                        if (numberFieldModel.isAutoCalculateField()) {
                            continue;
                        }
                        varCount++;
                        if (!StringUtils.isEmpty(numberFieldModel.getValue())) {
                            try {
                                inputValues.add(Integer.parseInt(numberFieldModel.getValue()));
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        }
                    }
                }
                // pick the smallest order number not used yet
                for (int i = 1; i <= varCount; i++) {
                    if (!inputValues.contains(i)) {
                        // If every number from 1 to the count is already used, the loop ends
                        // without setting a value.
                        fieldModel.setValue(String.valueOf(i));
                        break;
                    }
                }
            } else {
                // Clearing a set number frees it for the next field that is clicked in this group.
                fieldModel.setValue("");
            }
        }
    }
}
