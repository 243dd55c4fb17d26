/*
 * A dialog for filling one form field at a time by typing, by speech recognition, or by tapping a
 * suggested word in a word cloud. onCreate inflates the layout, binds the views, creates the
 * speech engine and loads the current field's label, value and candidate words. Engine callbacks
 * arrive in onEvent, which copies any recognized text into the edit box. Word-cloud taps arrive as
 * EventBus events. Confirm writes the text to the field model and saves it as a candidate word,
 * and confirm-next walks the form to the next editable field inside the same dialog. onStop
 * detaches both listeners, so a dialog is meant to be created and stopped once.
 */
package com.briravik.android.ctms.views;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.baidu.ocr.sdk.OCR;
import com.baidu.ocr.sdk.OnResultListener;
import com.baidu.ocr.sdk.exception.OCRError;
import com.baidu.ocr.sdk.model.AccessToken;
import com.baidu.speech.EventListener;
import com.baidu.speech.EventManager;
import com.baidu.speech.EventManagerFactory;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.briravik.android.AppContext;
import com.briravik.android.ctms.R;
import com.briravik.android.ctms.events.XWebViewSelectWordEvent;
import com.briravik.android.ctms.form.CellModel;
import com.briravik.android.ctms.form.FieldModel;
import com.briravik.android.ctms.form.GroupModel;
import com.briravik.android.ctms.form.RowModel;
import com.briravik.android.ctms.form.SectionModel;
import com.briravik.android.ctms.form.fields.NumberFieldModel;
import com.briravik.android.ctms.form.fields.ParagraphFieldModel;
import com.briravik.android.ctms.form.fields.TextFieldModel;
import com.briravik.android.ctms.model.CandidateDao;
import com.briravik.android.ctms.model.WordCandidates;
import com.briravik.android.utils.LocalizationUtils;
import com.briravik.android.utils.LogUtils;
import com.briravik.android.utils.ToastUtils;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import pl.droidsonroids.gif.GifImageView;

public class VoiceRecognitionDialog extends Dialog implements EventListener {

    /**
     * The field currently being edited. switchToNextField reassigns it, so every handler,
     * including confirm, word selection and candidate saving, acts on whichever field is current
     * at the time.
     */
    private FieldModel fieldModel;
    private TextView titleTextView;
    private EditText textView;
    private GifImageView startVoiceButton;
    private WordCloudWebView webView;

    public VoiceRecognitionDialog(Context context, FieldModel fieldModel) {
        super(context);
        this.fieldModel = fieldModel;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.dialog_common_voice_recognition);
        this.initializeViews();
        // Registration comes after initializeViews because the subscriber writes to textView;
        // onStop undoes it.
        EventBus.getDefault().register(this);
    }

    public void initializeViews() {
        titleTextView = (TextView) this.findViewById(R.id.dialog_voice_recognition_title);
        textView = (EditText) this.findViewById(R.id.dialog_voice_recognition_text);
        startVoiceButton = (GifImageView) this.findViewById(R.id.dialog_voice_recognition_voiceicon);
        webView = (WordCloudWebView) this.findViewById(R.id.dialog_voice_recognition_webview);
        startVoiceButton.setOnClickListener(v -> startVoiceRecord());
        this.findViewById(R.id.dialog_voice_recognition_cancel).setOnClickListener(v -> onClickCancelButton());
        this.findViewById(R.id.dialog_voice_recognition_confirm).setOnClickListener(v -> onClickConfirmButton());
        this.findViewById(R.id.dialog_voice_recognition_confirmnext).setOnClickListener(v -> onClickConfirmNextButton());

        // This call creates eventManager, which startVoiceRecord dereferences, so it must run
        // before any click can reach that method. initializeFieldViews runs after the views are
        // bound, because it writes to them.
        initializeVoiceRecognitionEngine();
        initializeFieldViews();
        // The keyboard is requested only once the dialog is actually shown; initializeFieldViews
        // repeats the request with a delay for later field switches.
        this.setOnShowListener(dialog -> {
            InputMethodManager imm = (InputMethodManager) this.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(textView, InputMethodManager.SHOW_IMPLICIT);
        });
    }

    /**
     * Sends the start command with its options serialized as a JSON string. Nothing is returned
     * here: recognized text and state changes arrive later through onEvent.
     */
    public void startVoiceRecord() {
        final JSONObject jsonObject = new JSONObject();
        jsonObject.put("decoder", 2);
        jsonObject.put("accept-audio-data", false);
        jsonObject.put("vad.endpoint-timeout", 2500);
        jsonObject.put("disable-punctuation", false);
        jsonObject.put("accept-audio-volume", false);
        jsonObject.put("pid", 1536);
        eventManager.send("asr.start", jsonObject.toJSONString(), null, 0, 0);
    }

    public void onClickCancelButton() {
        this.dismiss();
    }

    /**
     * The untrimmed text becomes the field value, while the candidate list receives the trimmed
     * form.
     */
    public void onClickConfirmButton() {
        String textValue = textView.getText().toString();
        fieldModel.setValue(textValue);
        addWordToCandidates(textValue);
        this.dismiss();
    }

    /**
     * Saves the value like confirm but keeps the dialog open. switchToNextField either loads the
     * next field or dismisses the dialog when there is none.
     */
    public void onClickConfirmNextButton() {
        String textValue = textView.getText().toString();
        fieldModel.setValue(textValue);
        addWordToCandidates(textValue);
        switchToNextField();
    }

    /**
     * Runs on the main thread because it updates views. When the field is still blank, a tapped
     * word is stored and the dialog closes at once. Otherwise the word only replaces the edit box
     * text and waits for a confirm. Neither path adds the word to the candidates.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onXWebViewSelectWordEvent(XWebViewSelectWordEvent event) {
        textView.setText(event.getWord());
        if (StringUtils.isBlank(fieldModel.getValue())) {
            fieldModel.setValue(event.getWord());
            this.dismiss();
        }
    }

    // *****************************************************************************
    // 语音识别
    // *****************************************************************************
    private EventManager eventManager;

    /**
     * Target type for the JSON params of engine callbacks. processVoiceRecognitionResponse reads
     * only subError and resultsRecognition, and does so through the fields directly.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class VoiceRecognitionResponse {
        private String desc;
        private String error;
        private OriginResult originResult;
        private List<String> resultsRecognition;
        private String subError;

        public void setDesc(final String desc) {
            this.desc = desc;
        }

        public void setError(final String error) {
            this.error = error;
        }

        public void setOriginResult(final OriginResult originResult) {
            this.originResult = originResult;
        }

        public void setResultsRecognition(final List<String> resultsRecognition) {
            this.resultsRecognition = resultsRecognition;
        }

        public void setSubError(final String subError) {
            this.subError = subError;
        }

        public OriginResult getOriginResult() {
            return originResult;
        }

        public String getError() {
            return error;
        }

        public String getDesc() {
            return desc;
        }

        public String getSubError() {
            return subError;
        }

        public List<String> getResultsRecognition() {
            return resultsRecognition;
        }

        /**
         * Shape of the nested object under the originResult key of a callback payload.
         */
        @JsonIgnoreProperties(ignoreUnknown = true)
        public static class OriginResult {
            private String desc;
            private String error;
            private String errorNo;
            private String sn;
            private String subError;
            private List<String> word;

            public void setDesc(final String desc) {
                this.desc = desc;
            }

            public void setError(final String error) {
                this.error = error;
            }

            public void setErrorNo(final String errorNo) {
                this.errorNo = errorNo;
            }

            public void setSn(final String sn) {
                this.sn = sn;
            }

            public void setSubError(final String subError) {
                this.subError = subError;
            }

            public void setWord(final List<String> word) {
                this.word = word;
            }

            public String getSn() {
                return sn;
            }

            public String getError() {
                return error;
            }

            public String getDesc() {
                return desc;
            }

            public String getSubError() {
                return subError;
            }

            public String getErrorNo() {
                return errorNo;
            }

            public List<String> getWord() {
                return word;
            }
        }
    }

    /**
     * Every callback's params are parsed before the event name is checked, so any event that
     * carries recognition results, partial ones included, updates the edit box. The icon switches
     * to the recording image on ready and begin and back to the idle image on end, finish or
     * error.
     */
    @Override
    public void onEvent(String name, String params, byte[] data, int offset, int length) {
        this.processVoiceRecognitionResponse(params);
        if (name.equals("asr.ready")) {
            LogUtils.error("CALLBACK_EVENT_ASR_READY: %s", params);
            startVoiceButton.setImageResource(R.mipmap.common_voice_ing);
        } else if (name.equals("asr.begin")) {
            LogUtils.error("CALLBACK_EVENT_ASR_BEGIN: %s", params);
            startVoiceButton.setImageResource(R.mipmap.common_voice_ing);
        } else if (name.equals("asr.end")) {
            LogUtils.error("CALLBACK_EVENT_ASR_END: %s", params);
            startVoiceButton.setImageResource(R.mipmap.common_voice);
        } else if (name.equals("asr.partial")) {
            LogUtils.error("CALLBACK_EVENT_ASR_PARTIAL: %s", params);
        } else if (name.equals("asr.finish")) {
            LogUtils.error("CALLBACK_EVENT_ASR_FINISH: %s", params);
            startVoiceButton.setImageResource(R.mipmap.common_voice);
        } else if (name.equals("asr.error")) {
            LogUtils.error("CALLBACK_EVENT_ASR_ERROR: %s", params);
            startVoiceButton.setImageResource(R.mipmap.common_voice);
        }
    }

    @Override
    protected void onStop() {
        // The listener is removed before the cancel is sent, so callbacks produced by the cancel
        // no longer reach this dialog. Exceptions are swallowed so that the EventBus unregister
        // and super.onStop still run.
        if (eventManager != null) {
            try {
                eventManager.unregisterListener(VoiceRecognitionDialog.this);
                eventManager.send("asr.cancel", "{}", null, 0, 0);
            } catch (Exception e) {
            }
        }
        EventBus.getDefault().unregister(this);
        super.onStop();
    }

    /**
     * The word set is the words stored in CandidateDao for the field's candidate name, plus either
     * the predefined words for that name or the words split out of the name itself. A blank name
     * leaves results null, which hides the web view, and loadDataWithBaseURL then renders an empty
     * container.
     */
    protected void initializeWordCloud() {
        Set<String> results = null;
        String candidateName = this.fieldModel.getField().getFieldOptions().getCandidates();
        if (!StringUtils.isBlank(candidateName)) {
            results = new CandidateDao(this.getContext()).getCandidates(candidateName);
            if (results == null) {
                results = new HashSet<>();
            }
            if (WordCandidates.contains(candidateName)) {
                results.addAll(WordCandidates.getWords(candidateName));
            } else if (!StringUtils.isBlank(candidateName)) {
                results.addAll(WordCandidates.splitWords(candidateName));
            }
        }
        if (results == null || results.size() == 0) {
            webView.setVisibility(View.GONE);
        } else {
            webView.setVisibility(View.VISIBLE);
        }
        webView.loadDataWithBaseURL(results);
    }

    /**
     * Null or whitespace-only input is ignored. Fields without a candidate name store nothing.
     */
    protected void addWordToCandidates(final String word) {
        if (word == null) return;
        String newWord = word.trim();
        if (StringUtils.isBlank(newWord)) return;
        String candidateName = this.fieldModel.getField().getFieldOptions().getCandidates();
        if (!StringUtils.isBlank(candidateName)) {
            new CandidateDao(this.getContext()).updateCandidate(candidateName, newWord);
        }
    }

    /**
     * Recognized pieces are trimmed and joined with no separator: ["hello ", " world"] becomes
     * "helloworld". An empty join leaves the current text untouched. A subError of 10005 shows a
     * long toast and skips the results. Parse failures are printed and ignored, so callbacks with
     * params that are not JSON do no harm.
     */
    protected void processVoiceRecognitionResponse(final String params) {
        try {
            VoiceRecognitionResponse response = JSONObject.parseObject(params, VoiceRecognitionResponse.class);
            if (response == null) return;
            if (response.subError != null && response.subError.equals("10005")) {
                ToastUtils.showToastLong("语音识别引擎初始化失败，请尝试在有网环境下使用.");
                return;
            }
            if (response.resultsRecognition != null) {
                StringBuffer stringBuffer = new StringBuffer();
                for (final String string : response.resultsRecognition) {
                    stringBuffer.append(string == null ? "" : string.trim());
                }
                if (stringBuffer.length() > 0 && this.textView != null) {
                    this.textView.setText(stringBuffer.toString());
                }
            }
        } catch (final Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * A new engine is created and this dialog is registered as its listener on each
     * initializeViews. The load command carries decoder 2, the same value that startVoiceRecord
     * sends.
     */
    protected void initializeVoiceRecognitionEngine() {
        eventManager = EventManagerFactory.create(this.getContext(), "asr");
        eventManager.registerListener(this); //  EventListener 中 onEvent方法

        JSONObject jsonObject = new JSONObject();
        jsonObject.put("decoder", 2);
        eventManager.send("asr.kws.load", jsonObject.toJSONString(), null, 0, 0);
    }

    // *****************************************************************************
    // 文字识别
    // *****************************************************************************
    protected void initializeOCREngine() {
        OCR.getInstance(this.getContext()).initAccessTokenWithAkSk(new OnResultListener<AccessToken>() {
            @Override
            public void onResult(final AccessToken result) {
                result.getAccessToken();
            }

            @Override
            public void onError(final OCRError error) {
            }
        }, this.getContext(), "YOUR_OCR_API_KEY", "YOUR_OCR_SECRET_KEY");
    }

    /**
     * Walks sections, groups, rows and cells in order. Only visible, non-auto-calculated text,
     * number and paragraph fields count. Once the current field is found by identity, the next
     * counting field becomes current. For example, with A, B hidden and C, confirming A moves to
     * C. If the current field is last or is never found, the loop ends and the dialog closes.
     */
    protected void switchToNextField() {
        boolean findNextField = false;
        List<SectionModel> sectionModels = this.fieldModel.getFormModel().getSectionModels();
        for (SectionModel sectionModel : sectionModels) {
            List<GroupModel> groupModels = sectionModel.getGroupModels();
            for (GroupModel groupModel : groupModels) {
                List<RowModel> rowModels = groupModel.getRowModels();
                for (RowModel rowModel : rowModels) {
                    List<CellModel> cellModels = rowModel.getCellModels();
                    for (CellModel cellModel : cellModels) {
                        if (cellModel instanceof TextFieldModel
                                || cellModel instanceof NumberFieldModel
                                || cellModel instanceof ParagraphFieldModel) {
                            if (!cellModel.isVisible()) continue;
                            FieldModel fieldModel = (FieldModel) cellModel;
                            if (fieldModel.isAutoCalculateField()) continue;
                            if (fieldModel == this.fieldModel) {
                                findNextField = true;
                            } else if (findNextField) {
                                this.switchToNextField(fieldModel);
                                return;
                            }
                        }
                    }
                }
            }
        }
        this.dismiss();
    }

    /**
     * Keeps the same dialog and speech engine and refreshes only the field-dependent views.
     */
    protected void switchToNextField(FieldModel fieldModel) {
        this.fieldModel = fieldModel;
        this.initializeFieldViews();
    }

    /**
     * Rebuilds the word cloud, title and text for the current field. Number fields get a decimal
     * numeric keyboard and all other fields get plain text.
     */
    private void initializeFieldViews() {
        this.initializeWordCloud();
        String windowTitle = this.fieldModel.getField().getLabel();
        titleTextView.setText(LocalizationUtils._T("文本录入：%s", windowTitle));
        this.textView.setText(this.fieldModel.getValue());

        if (this.fieldModel instanceof NumberFieldModel) {
            this.textView.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        } else {
            this.textView.setInputType(InputType.TYPE_CLASS_TEXT);
        }
        // Focus and keyboard requests are posted through AppContext.runOnUiThread with 300, so
        // they come after the new content and input type have been set.
        AppContext.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                VoiceRecognitionDialog.this.textView.setFocusable(true);
                VoiceRecognitionDialog.this.textView.setFocusableInTouchMode(true);
                VoiceRecognitionDialog.this.textView.requestFocus();
                InputMethodManager imm = (InputMethodManager) VoiceRecognitionDialog.this.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(VoiceRecognitionDialog.this.textView, InputMethodManager.SHOW_IMPLICIT);
            }
        }, 300);
    }

}
