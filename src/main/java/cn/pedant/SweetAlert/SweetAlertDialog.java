// Stands in for the modified SweetAlert dialog the code was written against; its layout is built in code.
package cn.pedant.SweetAlert;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDialog;
import androidx.core.content.ContextCompat;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

/**
 * An alert with an icon by type, a title, a content text, an input (type 6) and confirm/cancel
 * buttons. A button without a click listener dismisses the dialog.
 */
public class SweetAlertDialog extends AppCompatDialog implements View.OnClickListener {
    /**
     * Type codes taken by the constructor and changeAlertType. Code 4 has no constant here, so
     * changeAlertType treats it like NORMAL_TYPE: no icon, no progress bar, no input and a blue
     * confirm button.
     */
    public static final int NORMAL_TYPE = 0;
    public static final int ERROR_TYPE = 1;
    public static final int SUCCESS_TYPE = 2;
    public static final int WARNING_TYPE = 3;
    public static final int PROGRESS_TYPE = 5;
    public static final int INPUT_TYPE = 6;

    /**
     * ARGB colours. BLUE is the default confirm background and RED replaces it for warning and
     * error. GREEN, RED and ORANGE fill the icon circle, and GRAY backs the cancel button.
     */
    private static final int BLUE = 0xFF3085D6, RED = 0xFFDD6B55, GREEN = 0xFF8CC63E, ORANGE = 0xFFF8BB86, GRAY = 0xFF9E9E9E;

    /**
     * The root vertical layout, built in the constructor and attached as the content view only in
     * onCreate. The child views sit in the order they are added: icon, progress bar, title,
     * content, input and button row.
     */
    private final LinearLayout mDialogView;
    private final TextView mIconView;
    private final ProgressBar mProgressBar;
    private final ProgressHelper mProgressHelper;
    private final TextView mTitleTextView;
    private final TextView mContentTextView;
    private final TextInputLayout mEditLayout;
    private final TextInputEditText mEditText;
    private final Button mConfirmButton;
    private final Button mCancelButton;
    /**
     * Set by the first non-null setConfirmBackground. From then on changeAlertType no longer
     * replaces the confirm background, so a type change keeps the caller's drawable.
     */
    private boolean mCustomConfirmBackground;
    /**
     * Written by the text watcher on each edit and by setText. It is null while the input is empty
     * or only whitespace.
     */
    private String mText;
    /**
     * Null turns off the watcher's error handling. When it is set, the watcher shows this message
     * under the input while the input is blank.
     */
    private String mInputErrorHint;
    private OnSweetClickListener mConfirmClickListener;
    private OnSweetClickListener mCancelClickListener;

    /**
     * Registered on mEditText in the constructor and returned by getTextWatcher. Only
     * afterTextChanged does anything.
     */
    private final TextWatcher mTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Whitespace counts as blank. "  " makes mText null, while " a " is stored untrimmed
            // as " a ".
            boolean blank = s == null || s.toString().trim().isEmpty();
            mText = blank ? null : s.toString();
            // Without an error hint the layout's error state is left alone. An error set
            // elsewhere, for example by a confirm listener, stays while the user types.
            if (mInputErrorHint != null) {
                // The error is disabled again once the text is non-blank, which removes both the
                // message and its reserved space. Deleting back to blank shows it again.
                mEditLayout.setErrorEnabled(blank);
                mEditLayout.setError(blank ? mInputErrorHint : null);
            }
        }
    };

    /**
     * Callback for the confirm and cancel buttons. It receives the dialog so it can read the input
     * or close the dialog. Once a listener is set, onClick no longer dismisses, so the listener
     * must do it.
     */
    public interface OnSweetClickListener {
        void onClick(SweetAlertDialog sweetAlertDialog);
    }

    public SweetAlertDialog(Context context) {
        this(context, NORMAL_TYPE);
    }

    /**
     * Builds the whole view tree before the window exists, so setters called before show() act on
     * real views. changeAlertType runs last, after every view it touches has been created.
     */
    public SweetAlertDialog(Context context, int alertType) {
        super(context);
        Context c = getContext();
        mDialogView = new LinearLayout(c);
        mDialogView.setOrientation(LinearLayout.VERTICAL);
        mDialogView.setGravity(Gravity.CENTER_HORIZONTAL);
        // Sizes pass through dp so they scale with screen density. At density 2.0, a minimum width
        // of 280 becomes 560 px.
        mDialogView.setMinimumWidth(dp(280));
        mDialogView.setPadding(dp(24), dp(20), dp(24), dp(20));
        mDialogView.setBackground(rounded(Color.WHITE));

        mIconView = new TextView(c);
        mIconView.setGravity(Gravity.CENTER);
        mIconView.setTextColor(Color.WHITE);
        mIconView.setTextSize(32);
        mIconView.setTypeface(Typeface.DEFAULT_BOLD);
        mDialogView.addView(mIconView, new LinearLayout.LayoutParams(dp(64), dp(64)));

        // The horizontal style makes setProgress draw a filled bar. With a max of 100,
        // ProgressHelper's 0..1 values map onto 0..100.
        mProgressBar = new ProgressBar(c, null, android.R.attr.progressBarStyleHorizontal);
        mProgressBar.setMax(100);
        mProgressHelper = new ProgressHelper(mProgressBar);
        mDialogView.addView(mProgressBar, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, dp(16)));

        // The title and content are added after the progress bar, so they sit below the icon and
        // the bar. The content starts hidden until setContentText or showContentText shows it.
        mTitleTextView = addText(20, 0xFF575757);
        mTitleTextView.setTypeface(Typeface.DEFAULT_BOLD);
        mContentTextView = addText(15, 0xFF797979);
        mContentTextView.setVisibility(View.GONE);

        mEditLayout = new TextInputLayout(c);
        mEditText = new TextInputEditText(mEditLayout.getContext());
        // The watcher is registered before any text is set. Text that callers put into the edit
        // text before show() therefore already updates mText and the error state.
        mEditText.addTextChangedListener(mTextWatcher);
        mEditLayout.addView(mEditText);
        mDialogView.addView(mEditLayout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        LinearLayout buttons = new LinearLayout(c);
        buttons.setGravity(Gravity.CENTER);
        buttons.setPadding(0, dp(16), 0, 0);
        // Cancel is added before confirm, so it sits on the left. It starts hidden and appears
        // only through showCancelButton(true).
        mCancelButton = addButton(buttons, "取消", GRAY);
        mCancelButton.setVisibility(View.GONE);
        mConfirmButton = addButton(buttons, "确定", BLUE);
        mDialogView.addView(buttons);

        // The back key closes the dialog, but a touch outside it does not.
        setCancelable(true);
        setCanceledOnTouchOutside(false);
        // Sets the visibility of the icon, progress bar, input and buttons, and the confirm
        // colour, for the starting type.
        changeAlertType(alertType);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // A transparent window background leaves only the rounded white background of mDialogView
        // visible. setContentView then attaches the views built in the constructor.
        super.onCreate(savedInstanceState);
        if (getWindow() != null) {
            getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        setContentView(mDialogView);
    }

    /**
     * Restyles the dialog for NORMAL, ERROR, SUCCESS, WARNING, PROGRESS or INPUT; texts and
     * listeners stay.
     */
    public void changeAlertType(int alertType) {
        // Only ERROR, SUCCESS and WARNING get a symbol. A null symbol hides the icon for every
        // other type.
        String symbol = alertType == ERROR_TYPE ? "\u2715" : alertType == SUCCESS_TYPE ? "\u2713" : alertType == WARNING_TYPE ? "!" : null;
        mIconView.setVisibility(symbol == null ? View.GONE : View.VISIBLE);
        mIconView.setText(symbol);
        // The circle colour is set even when the icon is hidden. Any type other than error and
        // success gets ORANGE.
        mIconView.setBackground(oval(alertType == ERROR_TYPE ? RED : alertType == SUCCESS_TYPE ? GREEN : ORANGE));
        mProgressBar.setVisibility(alertType == PROGRESS_TYPE ? View.VISIBLE : View.GONE);
        mEditLayout.setVisibility(alertType == INPUT_TYPE ? View.VISIBLE : View.GONE);
        if (!mCustomConfirmBackground) {
            mConfirmButton.setBackground(buttonBackground(alertType == WARNING_TYPE || alertType == ERROR_TYPE ? RED : BLUE));
        }
        // A progress alert is closed by its owner, so it shows no buttons.
        mConfirmButton.setVisibility(alertType == PROGRESS_TYPE ? View.GONE : View.VISIBLE);
        // A type change hides the cancel button for progress but never shows it again. Leaving
        // PROGRESS_TYPE needs showCancelButton(true) to bring it back, unlike the confirm button,
        // whose visibility is restored above.
        if (alertType == PROGRESS_TYPE) {
            mCancelButton.setVisibility(View.GONE);
        }
    }

    public ProgressHelper getProgressHelper() {
        return mProgressHelper;
    }

    public String getTitleText() {
        return mTitleTextView.getText().toString();
    }

    public SweetAlertDialog setTitleText(String text) {
        mTitleTextView.setText(text);
        // Null or empty text hides the title so it takes no space.
        mTitleTextView.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
        return this;
    }

    public String getContentText() {
        return mContentTextView.getText().toString();
    }

    public SweetAlertDialog setContentText(String text) {
        mContentTextView.setText(text);
        // Only null hides the content. An empty string still shows the view as an empty, padded
        // line.
        return showContentText(text != null);
    }

    public SweetAlertDialog showContentText(boolean isShow) {
        mContentTextView.setVisibility(isShow ? View.VISIBLE : View.GONE);
        return this;
    }

    public SweetAlertDialog showCancelButton(boolean isShow) {
        mCancelButton.setVisibility(isShow ? View.VISIBLE : View.GONE);
        return this;
    }

    public SweetAlertDialog setConfirmText(String text) {
        mConfirmButton.setText(text);
        return this;
    }

    public SweetAlertDialog setCancelText(String text) {
        mCancelButton.setText(text);
        return this;
    }

    public SweetAlertDialog setConfirmBackground(Drawable background) {
        // A null drawable is ignored, so both the current background and mCustomConfirmBackground
        // stay as they were.
        if (background != null) {
            mCustomConfirmBackground = true;
            mConfirmButton.setBackground(background);
        }
        return this;
    }

    public SweetAlertDialog setConfirmBackground(int resId) {
        return setConfirmBackground(ContextCompat.getDrawable(getContext(), resId));
    }

    public SweetAlertDialog setCancelBackground(int resId) {
        // The cancel background is not tracked because changeAlertType never replaces it.
        mCancelButton.setBackground(ContextCompat.getDrawable(getContext(), resId));
        return this;
    }

    public SweetAlertDialog setConfirmTextColor(ColorStateList colors) {
        mConfirmButton.setTextColor(colors);
        return this;
    }

    public SweetAlertDialog setConfirmClickListener(OnSweetClickListener listener) {
        mConfirmClickListener = listener;
        return this;
    }

    public SweetAlertDialog setCancelClickListener(OnSweetClickListener listener) {
        mCancelClickListener = listener;
        return this;
    }

    /**
     * The message the input shows while it is blank.
     */
    public SweetAlertDialog setInputErrorHint(String hint) {
        // This takes effect at the next text change. The error currently shown is not refreshed
        // here.
        mInputErrorHint = hint;
        return this;
    }

    /**
     * The input's text, null while it is blank.
     */
    public String getText() {
        return mText;
    }

    /**
     * An input alert keeps the text as its input's value (getText); any other shows it as its title.
     */
    public void setText(String text) {
        // The choice depends on the input's current visibility, which is VISIBLE only when the
        // last changeAlertType was INPUT_TYPE. Only mText changes here, not the edit text's
        // content.
        if (mEditLayout.getVisibility() == View.VISIBLE) {
            mText = text;
        } else {
            setTitleText(text);
        }
    }

    public EditText getEditText() {
        return mEditText;
    }

    public TextInputLayout getEditLayout() {
        return mEditLayout;
    }

    public TextWatcher getTextWatcher() {
        return mTextWatcher;
    }

    public Button getConfirmButton() {
        return mConfirmButton;
    }

    /**
     * Closes the dialog; the window's exit animation plays.
     */
    public void dismissWithAnimation() {
        dismiss();
    }

    @Override
    public void onClick(View v) {
        // Any view other than the confirm button counts as cancel. addButton registers this
        // listener on the two buttons only.
        OnSweetClickListener listener = v == mConfirmButton ? mConfirmClickListener : mCancelClickListener;
        if (listener != null) {
            listener.onClick(this);
        } else {
            dismissWithAnimation();
        }
    }

    /**
     * Each call appends to mDialogView, so the order of calls in the constructor fixes the layout
     * order.
     */
    private TextView addText(int sp, int color) {
        TextView textView = new TextView(getContext());
        textView.setTextSize(sp);
        textView.setTextColor(color);
        textView.setGravity(Gravity.CENTER);
        textView.setPadding(0, dp(8), 0, 0);
        mDialogView.addView(textView);
        return textView;
    }

    private Button addButton(LinearLayout parent, String text, int color) {
        Button button = new Button(getContext());
        button.setText(text);
        button.setTextColor(Color.WHITE);
        button.setBackground(buttonBackground(color));
        button.setOnClickListener(this);
        // Each button is 110 by 44 dp, with 8 dp margins on both sides.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(dp(110), dp(44));
        params.setMargins(dp(8), 0, dp(8), 0);
        parent.addView(button, params);
        return button;
    }

    private StateListDrawable buttonBackground(int color) {
        StateListDrawable drawable = new StateListDrawable();
        // StateListDrawable uses the first state that matches, so disabled wins over pressed. The
        // empty state set matches everything and therefore has to be added last.
        drawable.addState(new int[]{-android.R.attr.state_enabled}, rounded(0xFFD0D0D0));
        // The pressed shade scales each channel by 4/5 with integer division. BLUE's channels 48,
        // 133 and 214 become 38, 106 and 171, with full alpha from Color.rgb.
        drawable.addState(new int[]{android.R.attr.state_pressed}, rounded(Color.rgb(Color.red(color) * 4 / 5, Color.green(color) * 4 / 5, Color.blue(color) * 4 / 5)));
        drawable.addState(new int[0], rounded(color));
        return drawable;
    }

    /**
     * Used for the dialog background and for every button state. The corner radius is 6 dp.
     */
    private GradientDrawable rounded(int color) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(color);
        drawable.setCornerRadius(dp(6));
        return drawable;
    }

    private static GradientDrawable oval(int color) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.OVAL);
        drawable.setColor(color);
        return drawable;
    }

    /**
     * Rounds to the nearest pixel. At density 1.5, 6 dp gives 9 px and 7 dp gives 10.5, which
     * rounds to 11.
     */
    private int dp(int value) {
        return Math.round(value * getContext().getResources().getDisplayMetrics().density);
    }
}
