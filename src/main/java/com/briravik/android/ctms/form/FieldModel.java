/*
 * Builds and drives the model of one form field bound to a CRF field definition. A static factory
 * picks a concrete subclass from the field's type string, loads the stored value through the form
 * model and writes the model back. Rendering wraps subclass-supplied input markup with label and
 * error blocks, and changes reach the form's web view as re-rendered HTML or visibility events
 * posted to the UI thread. Layout actions bound to the field, merged with matching edit checks,
 * drive validation ("validator") and auto-calculation ("export"). Their referenced variable names
 * form the dependency set used by isDependOn; actions and that set are each computed lazily once
 * and then cached.
 */
package com.briravik.android.ctms.form;

import com.alibaba.fastjson.JSONObject;
import com.annimon.stream.Stream;
import com.briravik.android.AppContext;
import com.briravik.android.ctms.events.NotifyXWebViewModelHtmlChangedEvent;
import com.briravik.android.ctms.events.NotifyXWebViewModelVisibilityChangedEvent;
import com.briravik.android.ctms.form.fields.AddressFieldModel;
import com.briravik.android.ctms.form.fields.CheckboxFieldModel;
import com.briravik.android.ctms.form.fields.DateTimeFieldModel;
import com.briravik.android.ctms.form.fields.FileFieldModel;
import com.briravik.android.ctms.form.fields.NumberFieldModel;
import com.briravik.android.ctms.form.fields.OptionItemFieldModel;
import com.briravik.android.ctms.form.fields.ParagraphFieldModel;
import com.briravik.android.ctms.form.fields.RadioFieldModel;
import com.briravik.android.ctms.form.fields.SelectFieldModel;
import com.briravik.android.ctms.form.fields.SwitchFieldModel;
import com.briravik.android.ctms.form.fields.TextFieldModel;
import com.briravik.android.ctms.model.CrfDesign;
import com.briravik.android.ctms.model.EditCheck;
import com.briravik.android.dialog.DialogUtils;
import com.briravik.android.expression.Expressions;
import com.briravik.android.expression.ScriptException;
import com.briravik.android.expression.VariableInfo;
import com.briravik.android.expression.VariableMissedException;
import com.briravik.android.utils.JsonUtils;
import com.briravik.android.utils.LocalizationUtils;
import com.briravik.android.utils.LogUtils;
import com.briravik.android.utils.RenderBuffer;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.text.StringEscapeUtils;
import org.greenrobot.eventbus.Subscribe;

public abstract class FieldModel extends CellModel {

  /**
   * 与对已字段的定义
   */
  private CrfDesign.Field field;
  /**
   * 当前字段的值
   */
  private String value;
  /**
   * 背书的动作列表
   */
  List<CrfDesign.Action> actions;
  /**
   * 字段出现错误时的消息
   */
  private List<String> errors = new ArrayList<>();
  /**
   * 背书的动作相关的变量名列表
   */
  private Set<String> relatedActionCodes;

  /**
   * Only the field definition is captured here; value stays null until build or setValue assigns
   * it, and getValue maps null to "".
   */
  public FieldModel(RowModel row, CrfDesign.GroupField groupField) {
    super(row, groupField);

    this.field = groupField.getField();
  }

  /**
   * 按照字段类型创建字段数据模型
   *
   * @param row
   * @param groupField
   * @return
   */
  public static CellModel build(RowModel row, CrfDesign.GroupField groupField) {
    CrfDesign.Field field = groupField.getField();

    FieldModel result;

    // A null type falls back to a text field; other types match case-insensitively, so "Radio"
    // gives a RadioFieldModel, and both "date" and "datetime" give a DateTimeFieldModel.
    if (field.getFieldType() == null) {
      result = new TextFieldModel(row, groupField);
    } else if (field.getFieldType().equalsIgnoreCase("radio")) {
      result = new RadioFieldModel(row, groupField);
    } else if (field.getFieldType().equalsIgnoreCase("optionItem")) {
      result = new OptionItemFieldModel(row, groupField);
    } else if (field.getFieldType().equalsIgnoreCase("text")) {
      result = new TextFieldModel(row, groupField);
    } else if (field.getFieldType().equalsIgnoreCase("checkbox")) {
      result = new CheckboxFieldModel(row, groupField);
    } else if (field.getFieldType().equalsIgnoreCase("date")) {
      result = new DateTimeFieldModel(row, groupField);
    } else if (field.getFieldType().equalsIgnoreCase("datetime")) {
      result = new DateTimeFieldModel(row, groupField);
    } else if (field.getFieldType().equalsIgnoreCase("select")) {
      result = new SelectFieldModel(row, groupField);
    } else if (field.getFieldType().equalsIgnoreCase("switch")) {
      result = new SwitchFieldModel(row, groupField);
    } else if (field.getFieldType().equalsIgnoreCase("number")) {
      result = new NumberFieldModel(row, groupField);
    } else if (field.getFieldType().equalsIgnoreCase("paragraph")) {
      result = new ParagraphFieldModel(row, groupField);
    } else if (field.getFieldType().equalsIgnoreCase("address")) {
      result = new AddressFieldModel(row, groupField);
    } else if (field.getFieldType().equalsIgnoreCase("file")) {
      result = new FileFieldModel(row, groupField);
    } else {
      // An unknown type raises an alert showing the raw type string, then still yields a text
      // field instead of failing.
      DialogUtils.alert(AppContext.getApplication(), LocalizationUtils._T("未知类型"), field.getFieldType());
      result = new TextFieldModel(row, groupField);
    }

    // The stored value is looked up with the constructed model itself, so this must follow
    // construction; visibility is forced true before the model is written back through
    // updateDatabase.
    String value = row.getFormModel().getValueFromDatabase(result);
    result.value = value;
    result.visible = true;
    row.getFormModel().updateDatabase(result);

    return result;
  }

  @Override
  public boolean isDependOn(FieldModel other) {
    // Dependency means the other field's code is among the variable names referenced by this
    // field's actions; e.g. an export action reading "weight" makes the field coded "weight" a
    // dependency. The set lookup is an exact, case-sensitive match.
    return getRelatedActionCodes().contains(other.getField().getCode());
  }

  /**
   * Returns the first action typed "export" (any case) in getActions order, where layout actions
   * precede merged edit checks, so a layout export wins over an edit check of type 1; null when
   * there is none.
   */
  public CrfDesign.Action getAutoCalculateAction() {
    for (CrfDesign.Action action : getActions()) {
      if ("export".equalsIgnoreCase(action.getType())) {
        return action;
      }
    }

    return null;
  }

  public CrfDesign.Field getField() {
    return this.field;
  }

  /**
   * 返回当前字段背书的动作列表
   *
   * @return
   */
  @Override
  @Subscribe
  public List<CrfDesign.Action> getActions() {
    // Built once on first call; later changes to the layout or edit checks are not picked up.
    if (this.actions == null) {
      // Keeps only layout actions whose bind list contains this group field's local id.
      this.actions = Stream.of(this.getLayout().getActions())
          .filter(m -> m.getBindLocalIds().contains(this.getGroupField().getLocalId())).toList();

      // EditCheck 与 Action型的校验动作整合在一起
      for (EditCheck check : this.getFormModel().getEditChecks()) {
        // Entity id is compared case-insensitively with the field id.
        if (check.getEntityId().equalsIgnoreCase(this.getField().getId())) {
          CrfDesign.Action action = new CrfDesign.Action();
          // Type 0 maps to "validator" and 1 to "export"; any other type leaves the type unset, so
          // the check neither validates nor auto-calculates, though its expression still feeds
          // getRelatedActionCodes.
          if (check.getType() == 0) {
            action.setType("validator");
          } else if (check.getType() == 1) {
            action.setType("export");
          }
          // The expression serves as both code and template, and the description becomes the
          // message shown when validation fails.
          action.setCode(check.getExpression());
          action.setTemplate(check.getExpression());
          action.setMessage(check.getDescription());
          List<String> relatedLocalIds = new ArrayList<>();
          relatedLocalIds.add(this.getGroupField().getLocalId());
          action.setBindLocalIds(relatedLocalIds);
          this.actions.add(action);
        }
      }
    }

    return this.actions;
  }

  public CrfDesign.Layout getLayout() {
    return this.getFormModel().getLayout();
  }

  @Override
  public void renderHtml(RenderBuffer container) {
    LogUtils.error("%s %s %s = %s", this.getField().getLabel(), this.getField().getCode(), this.getUniqueId(), this.getValue());

    CrfDesign.Field.FieldOptions options = this.getField().getFieldOptions();

    // The error block is rendered first because whether it is empty decides the wrapper's
    // error-0/error-1 class.
    RenderBuffer _errorBlockBuffer = new RenderBuffer();
    this.renderErrorBlockHtml(_errorBlockBuffer);
    String errorBlock = _errorBlockBuffer.toString();

    // Type defaults to "text" and is lowercased; e.g. a hidden number field with errors gets
    // classes "crf-field crf-field-number ... display-0 error-1".
    container.append("<div data-id='%s' data-type='%s' class='crf-field crf-field-%s width-%s display-%s error-%s'>",
        this.getUniqueId(),
        StringUtils.defaultString(this.getField().getFieldType(), "text").toLowerCase(),
        StringUtils.defaultString(this.getField().getFieldType(), "text").toLowerCase(),
        options.getWidthSize(),
        this.isVisible() ? "1" : "0",
        StringUtils.isEmpty(errorBlock) ? "0" : "1"
    );

    RenderBuffer _labelBlockBuffer = new RenderBuffer();
    // The label is rendered only when the group field's export type contains "$$label" and the
    // buffer is in default layout mode.
    if (this.getGroupField().getExportType().contains("$$label") && container.getLayoutMode() == RenderBuffer.LayoutMode.DEFAULT) {
      this.renderLabelBlockHtml(_labelBlockBuffer);
    }

    RenderBuffer _inputBlockBuffer = new RenderBuffer();
    this.renderInputBlockHtml(_inputBlockBuffer);

    String labelBlock = _labelBlockBuffer.toString();
    String inputBlock = _inputBlockBuffer.toString();

    _labelBlockBuffer.destroy();
    _inputBlockBuffer.destroy();
    _errorBlockBuffer.destroy();

    // Inline option 1 in default mode places label and input side by side, but only when both are
    // non-blank; otherwise they are simply concatenated.
    if (Objects.equals(options.getInline(), 1) && container.getLayoutMode() == RenderBuffer.LayoutMode.DEFAULT) {
      if(StringUtils.isBlank(labelBlock) || StringUtils.isBlank(inputBlock)) {
        container.append("%s %s", labelBlock, inputBlock);
      } else {
        container.append("<div class='inner-content'><div class='i-label'>%s</div><div class='i-content'>%s</div></div>", labelBlock, inputBlock);
      }
    } else {
      container.append("%s %s", labelBlock, inputBlock);
    }

    // Errors come after label and input, still inside the wrapper div.
    container.append(errorBlock);

    container.append("</div>");
  }

  /**
   * Subclasses write their control markup here; renderInputBlockHtml calls it inside the
   * crf-field-input div.
   */
  public abstract void renderInputHtml(RenderBuffer container);

  @Override
  public String getCellType() {
    return "field";
  }

  @Override
  public String toString() {
    return String.format("%s - %s - %s", this.field.getId(), this.field.getCode(), this.field.getLabel());
  }

  @Override
  public String getUniqueId() {
    // Field id plus ordinal, e.g. "f12_0" for ordinal 0; it is the wrapper's data-id and addresses
    // web-view events, while getCodeUniqueId uses the code and a double underscore instead.
    return this.getField().getId() + "_" + this.getOrdinal();
  }

  public String getCodeUniqueId() {
    return this.getField().getCode() + "__" + this.getOrdinal();
  }

  @Override
  public void onVisibilityChanged(boolean isVisible) {
    // The form model is notified on every visibility change, even with no web view attached.
    this.getFormModel().onUpdateCrfFieldData(this);

    if (this.getFormModel().getFormWebView() != null) {
      NotifyXWebViewModelVisibilityChangedEvent event = new NotifyXWebViewModelVisibilityChangedEvent(this.getUniqueId(), isVisible);
      AppContext.runOnUiThread(() -> {
        this.getFormModel().getFormWebView().onNotifyXWebViewModelVisibilityChangedEvent(event);
      });
    }
  }

  public void renderLabelBlockHtml(RenderBuffer container) {
    CrfDesign.Field.FieldOptions options = this.getField().getFieldOptions();
    // A null or zero label width adds no width style; 120 gives "width: 120px;".
    Integer labelWidth = this.getGroupField().getStyle().getLabelWidth();

    container.append("<div class='crf-field-label-block' style='color: %s; background-color: ; font-size: %s; %s'>",
        StringEscapeUtils.escapeHtml4(this.getGroupField().getStyle().getLabelColor()),
        options.getLabelSize(),
        labelWidth == null || labelWidth == 0 ? "" : String.format("width: %dpx;", labelWidth)
    );

    container.indent().append("<div class='crf-field-label'>%s</div>", StringEscapeUtils.escapeHtml4(this.getField().getLabel()));

    container.append("</div>");
  }

  public void renderInputBlockHtml(RenderBuffer container) {
    Integer contentWidth = this.getGroupField().getStyle().getContentWidth();
    // A null or zero content width means "100%"; e.g. 300 gives "300px".
    container.indent(1).append("<div class='crf-field-input-block' style='width: %s;'>",
        contentWidth == null || contentWidth == 0 ? "100%" : contentWidth + "px"
    );

    boolean dnEnabled = this.getFormModel().isDiscrepancyNoteEnabled();
    // The discrepancy-note flag is always emitted and hidden with display none when notes are
    // disabled.
    container.indent(3).append("<i class='fa fa-flag dn-button' data-id='%s' style='display: %s; vertical-align:middle;'></i>", this.getUniqueId(), dnEnabled ? "" : "none");

    container.indent(2).append("<div class='crf-field-input'>");
    this.renderInputHtml(container.indent(3));
    container.indent(2).append("</div>");

    container.indent(1).append("</div>");
  }

  public void renderUnitsHtml(RenderBuffer container) {
    String unit = this.getField().getUnits();
    if (!StringUtils.isBlank(unit)) {
      container.append("<span class='units'>%s</span>", StringEscapeUtils.escapeHtml4(unit));
    }
  }

  public void renderErrorBlockHtml(RenderBuffer container) {
    // With no errors nothing is written, which yields the wrapper's error-0 class.
    if (this.errors.size() > 0) {
      container.append("<div class='crf-field-error-block'>");

      for (String error : this.errors) {
        container.indent(1).append("<div class='crf-field-error'><i class='fa fa-exclamation-triangle'></i>&nbsp;&nbsp;&nbsp;%s</div>", StringEscapeUtils.escapeHtml4(error));
      }

      container.append("</div>");
    }
  }

  public String getValue() {
    return this.value == null ? "" : this.value;
  }

  public void setValue(String value) {
    // The single-argument form always refreshes the web view on change.
    this.setValue(value, true);
  }

  /**
   * 更新字段的值，如果值发生改变，那么需要重新构建DOM树
   *
   * @param value
   */
  public void setValue(String value, boolean needUpdateWebView) {
    // Null and "" are treated alike, so setting null on an empty field counts as no change and
    // triggers nothing.
    String oldValue = this.value == null ? "" : this.value;
    String newValue = value == null ? "" : value;

    boolean valueHasChanged = !newValue.equals(oldValue);

    this.value = newValue;

    // 值发生改变的话，需要重载界面
    if (valueHasChanged) {
      this.getFormModel().onUpdateCrfFieldData(this);

      // 如果当前字段拥有错误的话，需要重新校验
      if (this.errors.size() > 0) {
        // Only fields already showing errors are revalidated, so editing can clear existing errors
        // but a clean field gets marked only by an explicit validate call.
        this.validate();
      }

      // validate may already have re-rendered when it changed the errors; this renders again for
      // the new value.
      if (needUpdateWebView) {
        this.invalidateView();
      }
    }
  }

  public boolean hasValue() {
    // Whitespace-only values count as empty.
    return !StringUtils.isBlank(this.getValue());
  }

  public boolean isAutoCalculateField() {
    return this.getAutoCalculateAction() != null;
  }

  public void calculateAutoValue(Map<String, Object> statModel) {
    // Hidden fields skip calculation and keep whatever value they hold.
    if (!this.isVisible()) {
      return;
    }

    int ordinal = this.getOrdinal();
    CrfDesign.Action action = this.getAutoCalculateAction();
    if (action == null) {
      return;
    }

    List<VariableInfo> fields = Expressions.getVariables(action.getCode());

    LogUtils.error(String.format("开始触发 -> %s(%s) 的自动计算逻辑 %s", this.getField().getLabel(), this.getField().getCode(), action.getCode()));
    // Values for the expression's variables are gathered from the form model for this field's
    // group and ordinal.
    Map<String, Object> dataModel = this.getFormModel().getVariableValues(this.getGroupField().getGroupId(), ordinal, fields);

    Object autoValue = null;
    String cacheKey = null;

    // The optional statModel caches results keyed by the JSON of code plus parameters, so fields
    // evaluating the same expression on the same inputs share one run; e.g. two fields computing
    // "a+b" with a=1, b=2 reuse one entry.
    if (statModel != null) {
      JSONObject statParam = new JSONObject();
      statParam.put("code", action.getCode());
      statParam.put("params", dataModel);

      // A serialization failure leaves the key null, which turns caching off for this call.
      try {
        cacheKey = JsonUtils.toJsonString(statParam);
      } catch (Exception ex) {
      }

      if (cacheKey != null && statModel.containsKey(cacheKey)) {
        autoValue = statModel.get(cacheKey);
        // An exception found in the cache is rethrown: a ScriptException as is, others as a
        // RuntimeException carrying the message.
        if (autoValue instanceof ScriptException) {
          throw (ScriptException) autoValue;
        } else if (autoValue instanceof Exception) {
          throw new RuntimeException(((Exception) autoValue).getMessage());
        }
      }
    }

    // A cached null cannot be told apart from a miss, so null results are evaluated again.
    if (autoValue == null) {
      LogUtils.error(String.format("expression params: %s", JSONObject.toJSONString(dataModel)));
      // Evaluation failures are only logged; autoValue stays null and the field ends up set to "".
      try {
        autoValue = Expressions.run(action.getCode(), dataModel, null, null);
      } catch (VariableMissedException vmex) {
        LogUtils.error(String.format("expression evaluation: %s => %s", action.getCode(), vmex.getLocalizedMessage()));
      } catch (Exception ex) {
        LogUtils.error(String.format("expression evaluation: %s => %s", action.getCode(), ex.getLocalizedMessage()));
      }
    }

    // The result is cached even when null.
    if (cacheKey != null) {
      statModel.put(cacheKey, autoValue);
    }

    String value = autoValue == null ? "" : autoValue.toString();
    this.setValue(value.toString());
  }

  public boolean validate() {
    return this.validate(true);
  }

  /**
   * @param markErrorMessage 是否将错误消息记录到字段上并刷新界面
   * @return
   */
  public boolean validate(boolean markErrorMessage) {
    // Hidden fields always pass and their stored errors are left untouched.
    if (!this.isVisible()) {
      return true;
    }

    this.getFormModel();

    // Only validator actions run, through the form model's runBoolean; a null result counts as a
    // pass, only an explicit false fails.
    List<CrfDesign.Action> validateActions = Stream.of(this.getActions()).filter(m -> "validator".equalsIgnoreCase(m.getType())).toList();
    List<String> errors = new ArrayList<>();

    for (CrfDesign.Action action : validateActions) {
      Boolean result = this.getFormModel().runBoolean(action, this);
      if (Objects.equals(result, false)) {
        errors.add(action.getMessage());
      }
    }

    // A required flag of 1 with a blank value adds the localized required message.
    if (this.getField().getRequired() == 1 && !this.hasValue()) {
      errors.add(LocalizationUtils._T("此变量为必填项，请核对后完成"));
    }

    // With markErrorMessage false nothing on the field changes; only the result is returned.
    if (markErrorMessage) {
      if (errors.size() > 0) {
        // Stored errors are replaced by the trimmed, de-duplicated messages, e.g. "Too high " and
        // "Too high" collapse to one, and the view re-renders each time errors are found.
        this.errors.clear();
        for (String item : errors) {
          String trim = item.trim();
          if (!this.errors.contains(trim)) {
            this.errors.add(trim);
          }
        }
        this.invalidateView();
      } else {
        // 顺便将历史遗留的历史错误消除下
        if (this.errors.size() != 0) {
          this.errors.clear();
          this.invalidateView();
        }
      }
    }


    // The result comes from this run's list, not the stored errors.
    return errors.size() == 0 ? true : false;
  }

  @Override
  protected Set<String> getRelatedActionCodes() {
    // Computed once and cached for later isDependOn calls.
    if (this.relatedActionCodes == null) {
      this.relatedActionCodes = new HashSet<>();
      List<CrfDesign.Action> actions = this.getActions();

      for (CrfDesign.Action action : actions) {
        // Variable names from every action's code are collected; the set removes duplicates.
        List<VariableInfo> infos = Expressions.getVariables(action.getCode());
        for (VariableInfo info : infos) {
          this.relatedActionCodes.add(info.getName());
        }
      }

      this.getFormModel();
      // The export action is already among getActions, so its names are added again, which the set
      // absorbs.
      CrfDesign.Action autoCalculateAction = this.getAutoCalculateAction();
      if(autoCalculateAction != null) {
        List<VariableInfo> infos = Expressions.getVariables(autoCalculateAction.getCode());
        for (VariableInfo info : infos) {
          this.relatedActionCodes.add(info.getName());
        }
      }
    }

    return this.relatedActionCodes;
  }

  /**
   * Re-renders the field and, if a web view is attached, sends it the new HTML.
   */
  protected void invalidateView() {
    // Rendering happens even without a web view; the HTML is captured now and delivered later on
    // the UI thread.
    RenderBuffer renderBuffer = new RenderBuffer();
    this.renderHtml(renderBuffer);
    if(this.getFormModel().getFormWebView() != null) {
      NotifyXWebViewModelHtmlChangedEvent event = new NotifyXWebViewModelHtmlChangedEvent(this.getUniqueId(), renderBuffer.toString());
      AppContext.runOnUiThread(() -> {
        this.getFormModel().getFormWebView().onNotifyXWebViewModelHtmlChangedEvent(event);
      });
    }
  }
}
