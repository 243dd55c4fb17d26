/*
 * Shows one event CRF form in a web view and saves its field values back to the server. When the
 * view is created, an RxJava chain on the io scheduler makes sure an event exists, loads the CRF
 * definition, makes sure an event CRF exists, fetches its stored data, and then builds a FormModel
 * on the main thread for the web view. Along the way the chain writes the event id, the event CRF
 * id and the revision into the shared EventCrfCombined, and the validate, save and submit buttons
 * read these later. A save can only run once the load has produced both a form model and an event
 * CRF.
 */
package com.briravik.android.calling.biz.eventcrf;

import android.accounts.NetworkErrorException;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.briravik.android.AppContext;
import com.briravik.android.calling.R;
import com.briravik.android.calling.baseclass.BaseFragment;
import com.briravik.android.calling.common.AlertUtils;
import com.briravik.android.calling.common.LogUtils;
import com.briravik.android.calling.common.RequestEngineer;
import com.briravik.android.calling.data.model.event_crf.CreateEventResponse;
import com.briravik.android.calling.data.model.event_crf.CrfResponse;
import com.briravik.android.calling.data.model.event_crf.SaveEventCrfResponse;
import com.briravik.android.calling.data.request.EventCrfRequest;
import com.briravik.android.ctms.form.FieldModel;
import com.briravik.android.ctms.form.FormModel;
import com.briravik.android.ctms.form.SubjectModel;
import com.briravik.android.ctms.model.CrfFieldDataItem;
import com.briravik.android.ctms.model.Event;
import com.briravik.android.ctms.model.EventContext;
import com.briravik.android.ctms.model.EventCrf;
import com.briravik.android.ctms.model.EventCrfCombined;
import com.briravik.android.ctms.views.FormWebView;
import com.briravik.android.utils.ToastUtils;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class EventCrfContentFragment extends BaseFragment {

    private EventContext mEventContext;
    /**
     * Shared state that the load chain and each successful save update; every save sends the event
     * CRF id and revision it holds.
     */
    private EventCrfCombined mEventCrfCombined;
    /**
     * Stays null until a load returns a CRF definition; validate and save refuse to run while it
     * is null.
     */
    private FormModel mFormModel;
    private String mStudyId;

    private FormWebView mFormWebView;
    private View mBtnAbandon;
    private View mBtnSave;
    private View mBtnValidate;
    private View mBtnSubmit;

    private SubjectModel mSubjectModel;
    private SweetAlertDialog mShowAlert;
    /**
     * Kept so that onDestroyView can cancel a load that is still running.
     */
    private Disposable mLoadDisposable;

    /**
     * onCreateView reads the arguments back under the same three keys; the event context must
     * carry a subject, because its id is read without a null check.
     */
    public static EventCrfContentFragment newInstance(String studyId, EventContext eventContext, EventCrfCombined eventCrfCombined) {
        Bundle bundle = new Bundle();
        bundle.putParcelable("eventContext", eventContext);
        bundle.putParcelable("eventCrfCombined", eventCrfCombined);
        bundle.putString("studyId", studyId);
        EventCrfContentFragment eventContentFragment = new EventCrfContentFragment();
        eventContentFragment.setArguments(bundle);
        return eventContentFragment;
    }

    @Override
    public View onCreateView(final LayoutInflater inflater,
                             final ViewGroup container,
                             final Bundle savedInstanceState) {
        Bundle bundle = getArguments();
        if (bundle != null) {
            mEventContext = bundle.getParcelable("eventContext");
            mEventCrfCombined = bundle.getParcelable("eventCrfCombined");
            mStudyId = bundle.getString("studyId");
        }
        final View view = inflater.inflate(R.layout.fragment_eventcrf_content, container, false);
        mSubjectModel = new SubjectModel();
        mFormWebView = view.findViewById(R.id.eventCrfWebView);
        mBtnAbandon = view.findViewById(R.id.btn_abandon_response);
        mBtnSave = view.findViewById(R.id.btn_save_response);
        mBtnValidate = view.findViewById(R.id.btn_validate_response);
        mBtnSubmit = view.findViewById(R.id.btn_submit_response);

        mBtnSave.setOnClickListener(v -> onSaveResponse());
        mBtnSubmit.setOnClickListener(v -> onSubmitResponse());
        mBtnValidate.setOnClickListener(v -> validateEventCrfData());

        // The load chain uses this client; saves use RequestEngineer's service builder instead.
        EventCrfRequest eventCrfRequest = RequestEngineer.getRetrofit("https://console.example/api/rcs/").create(EventCrfRequest.class);
        String studyId = this.mStudyId;
        String subjectId = this.mEventContext.getSubject().getId();
        // A one-element array, because lambdas can capture only effectively final locals; the CRF
        // response stored in the map step reaches the subscriber through it.
        CrfResponse[] crfResponses = new CrfResponse[1];
        // Without a combined event CRF no load starts, and mFormModel stays null.
        if (this.mEventCrfCombined != null) {
            // Observable.just in RxJava 2 rejects null, so a missing event id becomes blank here
            // and the next step treats it as "no event yet".
            if (this.mEventCrfCombined.getEventId() == null) {
                this.mEventCrfCombined.setEventId("");
            }
            // Any step that sees an unsuccessful response throws NetworkErrorException; that skips
            // the remaining steps and ends in the error callback at the bottom of the chain.
            mLoadDisposable = Observable.just(mEventCrfCombined.getEventId())
                      .subscribeOn(Schedulers.io())
                      .observeOn(Schedulers.io())
                      .flatMap(eventId -> {
                          // A blank event id means the event must first be created on the server
                          // for this subject and event definition.
                          if (StringUtils.isBlank(mEventCrfCombined.getEventId())) {
                              EventCrfRequest.CreateEventReqArgs eventReqArgs = new EventCrfRequest.CreateEventReqArgs();
                              eventReqArgs.setSubjectId(subjectId);
                              eventReqArgs.setEventDefinitionId(mEventCrfCombined.getEventDefinition().getId());
                              eventReqArgs.setEventDefinitionReferenceId(mEventCrfCombined.getEventDefinition().getReferenceUuid());
                              return eventCrfRequest.createEvent(studyId, eventReqArgs);
                          } else {
                              // An event that already exists gets a synthetic successful response
                              // carrying its id, so the next step handles both cases the same way.
                              CreateEventResponse createEventResponse = new CreateEventResponse();
                              createEventResponse.setCode(200);
                              createEventResponse.setSuccess(true);
                              createEventResponse.data = new Event();
                              createEventResponse.data.setId(mEventCrfCombined.getEventId());
                              return Observable.just(createEventResponse);
                          }
                      })
                      .flatMap(createEventResponse -> {
                          if (!createEventResponse.getSuccess()) {
                              throw new NetworkErrorException(createEventResponse.getErrorMsg().getMessage());
                          }
                          // 成功
                          this.mEventCrfCombined.setEventId(createEventResponse.data.getId());
                          return eventCrfRequest.getCrf(studyId, mEventCrfCombined.getEventDefinitionCrf().getCrfId());
                      })
                      .map(crfResponse -> {
                          if (!crfResponse.getSuccess()) {
                              throw new NetworkErrorException(crfResponse.getErrorMsg().getMessage());
                          }
                          // 成功
                          crfResponses[0] = crfResponse;
                          return crfResponse.data;
                      })
                      .flatMap(crf -> {
                          // With no event CRF, or one with an empty id, a new one is created for
                          // the event and site and then its view is fetched; otherwise the
                          // existing event CRF's view is fetched directly.
                          if (mEventCrfCombined.getEventCrf() == null || TextUtils.isEmpty(mEventCrfCombined.getEventCrf().getId())) {
                              EventCrfRequest.CreateEventCrfReqArgs createEventCrfReqArgs = new EventCrfRequest.CreateEventCrfReqArgs();
                              createEventCrfReqArgs.setCrfId(mEventCrfCombined.getEventDefinitionCrf().getCrfId());
                              createEventCrfReqArgs.setEventId(mEventCrfCombined.getEventId());
                              createEventCrfReqArgs.setSiteId(mEventContext.getSubject().getSiteId());
                              // The nested subscribeOn and observeOn keep the create and view
                              // requests on the io scheduler as well.
                              return eventCrfRequest.createEventCrf(studyId, createEventCrfReqArgs)
                                                    .subscribeOn(Schedulers.io())
                                                    .observeOn(Schedulers.io())
                                                    .map(createEventCrfResponse -> {
                                                        if (!createEventCrfResponse.getSuccess()) {
                                                            throw new NetworkErrorException(createEventCrfResponse.getErrorMsg().getMessage());
                                                        }
                                                        return createEventCrfResponse;
                                                    })
                                                    .flatMap(createEventCrfResponse -> {
                                                        EventCrfRequest.EventCrfReqArgs eventCrfReqArgs = new EventCrfRequest.EventCrfReqArgs();
                                                        eventCrfReqArgs.setSubjectId(subjectId);
                                                        // The new id and revision are written into the
                                                        // shared event CRF, creating it if needed, so a
                                                        // later save sends them.
                                                        if (mEventCrfCombined.getEventCrf() == null) {
                                                            mEventCrfCombined.setEventCrf(new EventCrf());
                                                        }
                                                        mEventCrfCombined.getEventCrf().setId(createEventCrfResponse.data.getId());
                                                        mEventCrfCombined.getEventCrf().setRevision(createEventCrfResponse.data.getRevision());
                                                        eventCrfReqArgs.setEventDefinitionId(mEventCrfCombined.getEventDefinition().getId());
                                                        Integer revision = createEventCrfResponse.data.getRevision() == null ? 0 : createEventCrfResponse.data.getRevision();
                                                        return eventCrfRequest.getEventCrfView(
                                                          studyId,
                                                          createEventCrfResponse.data.getId()
                                                                              );
                                                    });
                          } else {
                              // An event CRF that already exists has its view checked here, so a
                              // failed fetch ends the load with an error.
                              EventCrf eventCrf = mEventCrfCombined.getEventCrf();
                              Integer revision = mEventCrfCombined.getEventCrf().getRevision() == null ? 0 : mEventCrfCombined.getEventCrf().getRevision();
                              return eventCrfRequest.getEventCrfView(
                                studyId,
                                eventCrf.getId()
                                                                    ).map(viewResponse -> {
                                                                        if (!viewResponse.getSuccess()) {
                                                                            throw new NetworkErrorException(viewResponse.getErrorMsg().getMessage());
                                                                        }
                                                                        return viewResponse;
                                                                    });
                          }
                      })
                      .map(eventCrfResponse -> {
                          // A failed view fetch of a newly created event CRF becomes a success with null data, so the
                          // subscriber takes the "no data" path and builds an empty form instead
                          // of ending in an error.
                          if (!eventCrfResponse.getSuccess()) {
                              eventCrfResponse.setSuccess(true);
                              eventCrfResponse.setCode(200);
                              eventCrfResponse.data = null;
                          } else if (mEventCrfCombined.getEventCrf() == null) {
                              mEventCrfCombined.setEventCrf(eventCrfResponse.data.getEventCrf());
                          }

                          return eventCrfResponse;
                      })
                      .observeOn(AndroidSchedulers.mainThread())
                      .subscribe(eventCrfResponse -> {
                          // The subject model is recreated if it is null, so the FormModel
                          // constructors always receive one.
                          if (mSubjectModel == null) {
                              mSubjectModel = new SubjectModel();
                          }
                          // A form is built only if the CRF definition loaded. With stored field
                          // data it is prefilled; with none, for example after a failed fetch of a
                          // newly created event CRF, it is built empty. Without a definition a
                          // load-error alert appears instead.
                          if (crfResponses[0] != null && crfResponses[0].data != null) {
                              if (eventCrfResponse != null &&
                                  eventCrfResponse.data != null &&
                                  eventCrfResponse.data.getData() != null) {
                                  // 正常
                                  if (mEventCrfCombined.getEventCrf() == null) {
                                      mEventCrfCombined.setEventCrf(eventCrfResponse.data.getEventCrf());
                                  } else {
                                      // The revision is refreshed from the server view, so the
                                      // next save sends the current revision.
                                      mEventCrfCombined.getEventCrf()
                                                       .setRevision(eventCrfResponse.data.getEventCrf().getRevision());
                                  }
                                  mSubjectModel.setData(eventCrfResponse.data.getData());
                                  mFormModel = new FormModel(mSubjectModel, crfResponses[0].data, eventCrfResponse.data.getData());
                              } else {
                                  // 无数据
                                  mFormModel = new FormModel(mSubjectModel, crfResponses[0].data);
                              }
                          } else {
                              // 缺少表单数据
                              AlertUtils.INSTANCE.showAlert(this,
                                                            1,
                                                            "加载错误",
                                                            "加载错误，缺少数据！")
                                                 .show();
                          }
                          // This runs after either branch, so the web view receives whatever
                          // mFormModel holds at this point.
                          AppContext.runOnUiThread(() -> mFormWebView.setFormModel(mFormModel));
                      }, throwable -> {
                          // Errors from any step or request end up here; mFormModel is not
                          // assigned on this path, so the buttons keep reporting that the form is
                          // not ready.
                          LogUtils.w(throwable, 10);
                          AlertUtils.INSTANCE.showAlert(this,
                                                        1,
                                                        "加载错误",
                                                        "加载失败，请重试！")
                                             .show();
                      });
        }
        return view;
    }

    @Override
    public void onDestroyView() {
        // Cancelling the load stops the subscriber from touching views or showing alerts after the
        // view is destroyed.
        if (mLoadDisposable != null) {
            mLoadDisposable.dispose();
        }
        super.onDestroyView();
    }

    /**
     * 校验表单数据
     */
    private boolean validateEventCrfData() {
        // The return value tells onSubmitResponse whether to mark the response complete; a missing
        // form counts as a failed validation.
        if (this.mFormModel == null) {
            ToastUtils.showErrorToast("表单未准备好");
            return false;
        }
        ArrayList<String> errorMsgs = new ArrayList<>();
        StringBuilder errorMsgStr = new StringBuilder();
        // FormModel.validate calls the callback once for each error message, and each message is
        // followed by a newline, so errors "A" and "B" give the content text "A\nB\n", one per
        // line.
        boolean isOk = this.mFormModel.validate(errorMsg -> {
            errorMsgs.add(errorMsg);
            errorMsgStr.append(errorMsg);
            errorMsgStr.append("\n");
        });
        if (!isOk) {
            mShowAlert = AlertUtils.INSTANCE.showAlert(this,
                                                       1,
                                                       "错误",
                                                       "校验失败，原因为：");
            mShowAlert.setContentText(errorMsgStr.toString());
        } else {
            mShowAlert = AlertUtils.INSTANCE.showAlert(this,
                                                       2,
                                                       "恭喜",
                                                       "校验无异常");
        }
        // An alert is shown in both cases, so a submit always shows the validation result before
        // it saves.
        mShowAlert.show();
        return isOk;
    }

    /**
     * If validation passes, the response is saved with the complete mark 1 and a loading dialog.
     * If it fails, the entered values are still saved with mark 0, without a loading dialog and
     * without the success alert.
     */
    private void onSubmitResponse() {
        // 校验表单数据
        boolean validateEventCrfData = this.validateEventCrfData();
        // 保存到服务器
        if (validateEventCrfData) {
            this.saveResponseCore(1, true);
        } else {
            this.saveResponseCore(0, false);
        }
    }

    /**
     * A plain save never marks the response complete, and it always shows the loading dialog and,
     * on success, the success alert.
     */
    protected void onSaveResponse() {
        this.saveResponseCore(0, true);
    }

    /**
     * Sends every field value of the form to the server in one request. It needs both an event CRF
     * and a form model, so it does nothing before the load has succeeded.
     */
    private void saveResponseCore(int submitMark, boolean isShowDialog) {
        if (this.mEventCrfCombined.getEventCrf() == null
            || this.mFormModel == null) {
            ToastUtils.showErrorToast("表单未准备好");
            return;
        }
        EventCrfRequest.SaveEventCrfReqArgs saveEventCrfReqArgs = new EventCrfRequest.SaveEventCrfReqArgs();
        saveEventCrfReqArgs.setCrfId(this.mEventCrfCombined.getEventDefinitionCrf().getCrfId());
        saveEventCrfReqArgs.setEventCrfId(this.mEventCrfCombined.getEventCrf().getId());
        saveEventCrfReqArgs.setPad(1);
        // This is the revision from the last load or save, which the success callback below
        // updates.
        saveEventCrfReqArgs.setRevision(this.mEventCrfCombined.getEventCrf().getRevision());
        saveEventCrfReqArgs.setMarkForComplete(submitMark);
        List<CrfFieldDataItem> crfFieldDataItems = new ArrayList<>();
        // 抽取并扁平化表单字段数据
        for (FieldModel fieldModel : this.mFormModel.getFieldModels().values()) {
            CrfFieldDataItem crfFieldDataItem = new CrfFieldDataItem();
            crfFieldDataItem.setFieldId(fieldModel.getField().getId());
            crfFieldDataItem.setOrdinal(fieldModel.getOrdinal());
            crfFieldDataItem.setValue(fieldModel.getValue());
            crfFieldDataItems.add(crfFieldDataItem);
        }
        saveEventCrfReqArgs.setData(crfFieldDataItems);
        // A holder the loading-dialog callback fills, so the success callback can close that
        // dialog before it shows field errors; it stays null when no dialog is shown.
        SweetAlertDialog[] tempDialog = new SweetAlertDialog[1];

        RequestEngineer.RequestService<SaveEventCrfResponse, EventCrfRequest> service =
                RequestEngineer.INSTANCE.createService(SaveEventCrfResponse.class, EventCrfRequest.class)
                          .call(eventCrfRequest -> eventCrfRequest.saveEventCrf(mStudyId, saveEventCrfReqArgs));
        // Submitting after a failed validation hides the loading dialog, because the validation
        // alert is already on screen.
        if (isShowDialog) {
            service = service.showLoadingDialog(this, sweetAlertDialog -> tempDialog[0] = sweetAlertDialog);
        } else {
            service = service.hideLoadingDialog();
        }
        service.setOnError(throwable -> LogUtils.w(throwable, 2020090100))
                          .setOnSuccess(saveEventCrfResponse -> {
                              // The revision and modified flag are updated before the errors are
                              // checked, so even a save that returns field errors moves to the
                              // server's new revision, which is parsed from a string.
                              List<SaveEventCrfResponse.SaveEventCrfData.SaveEventCrfDataErrors> errors = saveEventCrfResponse.getData().getErrors();
                              if (this.mEventCrfCombined.getEventCrf() != null) {
                                  this.mEventCrfCombined.getEventCrf().setRevision(Integer.parseInt(saveEventCrfResponse.getData().getRevision()));
                                  this.mEventCrfCombined.getEventCrf().setModified(0);
                              }
                              // Field errors in a successful response are shown as an alert, and
                              // the success alert is skipped.
                              if (errors != null && !errors.isEmpty()) {
                                  if (tempDialog[0] != null) {
                                      tempDialog[0].dismiss();
                                  }
                                  StringBuilder errorsStr = new StringBuilder();
                                  errorsStr.append("提交失败，原因为：\n");
                                  // Messages follow the iteration order of the form's fields; for
                                  // each field only the first error with a matching id is used,
                                  // and errors that match no field are left out.
                                  for (FieldModel fieldModel : this.mFormModel.getFieldModels().values()) {
                                      for (SaveEventCrfResponse.SaveEventCrfData.SaveEventCrfDataErrors errorsData : errors) {
                                          if (TextUtils.equals(fieldModel.getField().getId(), errorsData.getId())) {
                                              errorsStr.append(fieldModel.getField().getLabel());
                                              errorsStr.append("(");
                                              errorsStr.append(fieldModel.getField().getCode());
                                              errorsStr.append(")");
                                              errorsStr.append(errorsData.getMessage());
                                              errorsStr.append("\n");
                                              break;
                                          }
                                      }
                                  }
                                  AlertUtils.INSTANCE.showAlert(EventCrfContentFragment.this,
                                                                1,
                                                                "错误",
                                                                errorsStr.toString())
                                                     .show();
                              } else {
                                  // A save without errors shows the success alert only when
                                  // dialogs are enabled, so the silent save after a failed
                                  // validation shows nothing more.
                                  if (isShowDialog) {
                                      AlertUtils.INSTANCE.showAlert(EventCrfContentFragment.this,
                                                                    2,
                                                                    "恭喜",
                                                                    "保存成功")
                                                         .show();
                                  }
                              }
                          })
                          .request();
    }
}
