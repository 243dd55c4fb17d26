/*
 * Shows a FormModel as HTML in a web view and carries events both ways between page and model.
 * setFormModel binds the model and starts a background task that initializes it, renders every
 * section into one buffer and loads the HTML through the view's handler. Page scripts call the
 * @JavascriptInterface methods, which hand each event to the model: ten of them run it on the UI
 * thread, two on the calling bridge thread and one on a background thread. The onNotify methods
 * send model changes back by calling named page functions. All these paths read mFormModel, so
 * setFormModel must run before any page or bus event arrives, or the calls hit a null model.
 */
package com.briravik.android.ctms.views;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.JavascriptInterface;

import com.briravik.android.AppContext;
import com.briravik.android.ctms.events.ExternalCodeDataChangedEvent;
import com.briravik.android.ctms.events.NotifyXWebViewGroupHtmlChangedEvent;
import com.briravik.android.ctms.events.NotifyXWebViewGroupVisibilityChangedEvent;
import com.briravik.android.ctms.events.NotifyXWebViewModelHtmlChangedEvent;
import com.briravik.android.ctms.events.NotifyXWebViewModelVisibilityChangedEvent;
import com.briravik.android.ctms.form.FieldModel;
import com.briravik.android.ctms.form.FormModel;
import com.briravik.android.ctms.form.SectionModel;
import com.briravik.android.event.BroadcastEvent;
import com.briravik.android.task.WeakReferenceAsyncTask;
import com.briravik.android.ui.views.XWebView;
import com.briravik.android.utils.LogUtils;
import com.briravik.android.utils.RenderBuffer;
import com.briravik.android.utils.ThreadUtils;

import java.util.Map;

import org.greenrobot.eventbus.Subscribe;

public class FormWebView extends XWebView {

    /**
     * Null until setFormModel is called. It is read by the bridge methods, by the bus handler and
     * by the load task through its weak reference.
     */
    private FormModel mFormModel;

    public FormWebView(Context context) {
        super(context);
    }

    public FormWebView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public FormWebView(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
    }

    @Override
    protected void initialize() {
        // Base setup runs first, and only then are this form's stylesheets and scripts registered.
        super.initialize();
        registerStylesheets(
                "css/font-awesome.min.css",
                "css/material-design-iconic-font.min.css",
                "css/pretty-checkbox.min.css",
                "css/application.css"
        );
        registerJavascript(
                "js/jquery.min.js",
                "js/application.js"
        );
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    public void setFormModel(FormModel formModel) {
        // The field is assigned before the task starts, because doInBackground reads mFormModel
        // from the view. Each call starts a fresh load. The thread-pool executor lets that load
        // run alongside other tasks instead of queuing behind them.
        this.mFormModel = formModel;
        formModel.bindWebView(this);
        final LoadFormModelHtmlTask loadFormModelHtmlTask = new LoadFormModelHtmlTask(this);
        loadFormModelHtmlTask.executeOnExecutor(ThreadUtils.getThreadPoolExecutor());
    }

    @SuppressWarnings("unused")
    @JavascriptInterface
    public void postValueChangeEvent(String uniqueId, String value) {
        LogUtils.debug("XWebView:postValueChangeEvent");
        mFormModel.onXWebViewValueChangedEvent(uniqueId, value);
    }

    @SuppressWarnings("unused")
    @JavascriptInterface
    public void postFileUploadEvent(String uniqueId) {
        LogUtils.debug("XWebView:postFileUploadEvent");
        // Posted to the UI thread, because the bridge call arrives on a background thread.
        AppContext.runOnUiThread(() -> mFormModel.onXWebViewFileUploadEvent(uniqueId));
    }

    @SuppressWarnings("unused")
    @JavascriptInterface
    public void postFileClickedEvent(String attachmentId) {
        LogUtils.debug("XWebView:postFileClickedEvent");
        AppContext.runOnUiThread(() -> mFormModel.onXWebViewFileClickedEvent(attachmentId));
    }

    @SuppressWarnings("unused")
    @JavascriptInterface
    public void postDiscrepancyNoteClickedEvent(String uniqueId) {
        LogUtils.debug("XWebView:postDiscrepancyNoteClickedEvent");
        AppContext.runOnUiThread(() -> mFormModel.onXWebViewDiscrepancyNoteClickedEvent(uniqueId));
    }

    @SuppressWarnings("unused")
    @JavascriptInterface
    public void postAddressClickedEvent(String uniqueId) {
        LogUtils.debug("XWebView:postAddressClickedEvent");
        AppContext.runOnUiThread(() -> mFormModel.onXWebViewAddressClickedEvent(uniqueId));
    }
    
    @SuppressWarnings("unused")
    @JavascriptInterface
    public void postCalendarClickedEvent(String uniqueId) {
        LogUtils.debug("XWebView:postCalendarClickedEvent");
        AppContext.runOnUiThread(() -> mFormModel.onXWebViewCalendarClickedEvent(uniqueId));
    }

    @SuppressWarnings("unused")
    @JavascriptInterface
    public void postTodayClickedEvent(String uniqueId) {
        LogUtils.debug("XWebView:postTodayClickedEvent");
        AppContext.runOnUiThread(() -> mFormModel.onXWebViewTodayClickedEvent(uniqueId));
    }

    @SuppressWarnings("unused")
    @JavascriptInterface
    public void postInsertRowsEvent(String groupId) {
        LogUtils.debug("XWebView:postInsertRowsEvent");
        // Unlike the other bridge events, row insertion is handed to a background thread, not the
        // UI thread.
        AppContext.runOnBackgroundThread(() -> mFormModel.onXWebViewInsertGroupRowsEvent(groupId));
    }

    @SuppressWarnings("unused")
    @JavascriptInterface
    public void postStartTimerEvent(String uniqueId) {
        LogUtils.debug("XWebView:postStartTimerEvent");
        AppContext.runOnUiThread(() -> mFormModel.onXWebViewStartTimerEvent(uniqueId));
    }

    @SuppressWarnings("unused")
    @JavascriptInterface
    public void postStartTickEvent(String uniqueId) {
        LogUtils.debug("XWebView:postStartTickEvent");
        AppContext.runOnUiThread(() -> mFormModel.onXWebViewStartTickEvent(uniqueId));
    }

    @SuppressWarnings("unused")
    @JavascriptInterface
    public void postRemoveAttachmentEvent(String uniqueId, String attachmentId) {
        LogUtils.debug("XWebView:postRemoveAttachmentEvent");
        // Runs directly on the bridge thread, like postValueChangeEvent.
        mFormModel.onXWebViewRemoveAttachmentEvent(uniqueId, attachmentId);
    }

    @SuppressWarnings("unused")
    @JavascriptInterface
    public void postClickOrderChoiceEvent(String uniqueId) {
        LogUtils.debug("XWebView:postClickOrderChoiceEvent");
        AppContext.runOnUiThread(()-> mFormModel.onXWebViewClickOrderChoiceEvent(uniqueId));
    }

    @SuppressWarnings("unused")
    @JavascriptInterface
    public void postFieldVoiceEvent(String uniqueId) {
        LogUtils.debug("XWebView:postFieldVoiceEvent");
        AppContext.runOnUiThread(()-> mFormModel.onXWebFieldVoiceEvent(uniqueId));
    }

    @Subscribe
    public void onBroadcastEvent(BroadcastEvent event) {
    }

    @Subscribe
    public void onExternalCodeDataChangedEvent(ExternalCodeDataChangedEvent event) {
        // Each entry maps a field code to a new value, and the value is set with true as the
        // second argument. Codes that match no field in the current model are skipped. For
        // example, with entries A="x" and B="y", where only A matches a field, only A's value
        // changes.
        for (final Map.Entry<String, String> entry : event.getData().entrySet()) {
            FieldModel fieldModel = mFormModel.findFieldModelByCode(entry.getKey());
            if (fieldModel != null) {
                fieldModel.setValue(entry.getValue(), true);
            }
        }
    }

    public void onNotifyXWebViewGroupVisibilityChangedEvent(NotifyXWebViewGroupVisibilityChangedEvent event) {
        LogUtils.info("XWebView:onModelHtmlChangedEvent");
        callJavascriptFunction("updateGroupVisible", event);
    }

    public void onNotifyXWebViewModelHtmlChangedEvent(NotifyXWebViewModelHtmlChangedEvent event) {
        LogUtils.info("XWebView:onModelHtmlChangedEvent");
        callJavascriptFunction("updateModelHtml", event);
    }

    public void onNotifyXWebViewGroupHtmlChangedEvent(NotifyXWebViewGroupHtmlChangedEvent event) {
        LogUtils.info("XWebView:onGroupHtmlChangedEvent");
        callJavascriptFunction("updateGroupHtml", event);
    }

    public void onNotifyXWebViewModelVisibilityChangedEvent(NotifyXWebViewModelVisibilityChangedEvent event) {
        LogUtils.info("XWebView:onNotifyXWebViewModelVisibilityChangedEvent");
        callJavascriptFunction("updateModelVisible", event);
    }

    /**
     * Static, so it holds no hidden reference to the view. It reaches the view through
     * getContext(), and each step checks that value for null in case the view is gone.
     */
    private static class LoadFormModelHtmlTask extends WeakReferenceAsyncTask<FormWebView, Void, Void, String> {

        public LoadFormModelHtmlTask(FormWebView context) {
            super(context);
        }

        @Override
        protected String doInBackground(Void... voids) {
            // Runs off the UI thread. It initializes the model, then appends each section's markup
            // in order into one buffer. If the view or model is missing it returns null, and
            // onPostExecute then loads nothing.
            FormWebView formWebView = getContext();
            if (formWebView != null && formWebView.mFormModel != null) {
                formWebView.mFormModel.initializeModel();
                RenderBuffer renderBuffer = new RenderBuffer();
                for (SectionModel sectionModel : formWebView.mFormModel.getSectionModels()) {
                    sectionModel.render(renderBuffer);
                }
                return renderBuffer.toString();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String html) {
            FormWebView formWebView = getContext();
            // Loads only when the view still exists, has a handler and HTML was produced.
            // Otherwise the result is dropped with no error.
            if (formWebView != null && formWebView.getHandler() != null && html != null) {
                // The load is posted to the view's handler, not run inline, so it waits behind
                // work already queued on that handler's thread.
                formWebView.getHandler().post(() -> {
                    formWebView.loadPartialData(html);
                });
            }
        }
    }
}
