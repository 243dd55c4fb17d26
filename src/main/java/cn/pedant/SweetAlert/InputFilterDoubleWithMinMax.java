package cn.pedant.SweetAlert;

import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Input filter for a numeric field. Returning "" rejects the insertion; returning
 * dest.subSequence(dstart, dend) keeps the selected text, so the edit is undone.
 */
public class InputFilterDoubleWithMinMax implements InputFilter {

    private final static String POINTER = ".";
    private final static String ZERO = "0";
    private final static int POINTER_LENGTH = 2;

    private double mMax = Double.MAX_VALUE;
    private double mMin = Double.MIN_VALUE;
    /**
     * Matches a whole string made only of digits and dots.
     */
    private Pattern mPattern = Pattern.compile("([0-9]|\\.)*");
    private int mDecimalScale = POINTER_LENGTH;

    public InputFilterDoubleWithMinMax(double min, double max, int decimalScale) {
        this.mMax = max;
        this.mMin = min;
        mDecimalScale = decimalScale;
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        String sourceText = source.toString();
        String destText = dest.toString();
        // 如果为空，直接返回不做处理
        if (TextUtils.isEmpty(sourceText)) {
            // Deletions arrive with an empty source and pass through unchanged.
            return "";
        }
        // 不满足格式直接返回
        Matcher matcher = mPattern.matcher(source);

         /*
            1.已经包含小数点
            2.不包含小数点
         */
        // 包含小数点，
        if (destText.contains(POINTER)) {
            if (!matcher.matches()) {
                return "";
            } else {
                // A second dot is refused once the text already has one.
                if (POINTER.equals(sourceText)) {
                    return "";
                }
                // 判断小数点后是否大于设置数
                int index = destText.indexOf(POINTER);
                // Counts the digits after the dot once the edit is made; an edit before the dot
                // adds none. Example: dest "3.14", typing "5" at the end gives 3, which is over a
                // scale of 2.
                int decimalDigitsNum = dstart > index ? destText.length() - index - 1 - (dend - dstart) + (end - start) : 0;
                if (decimalDigitsNum > mDecimalScale) {
                    return dest.subSequence(dstart, dend);
                }
            }
        } else {
            if (!matcher.matches()) {
                return "";
            } else {
                // Without a dot, a leading "." or "0" in an empty field is refused.
                if ((POINTER.equals(sourceText) || ZERO.equals(sourceText)) && TextUtils.isEmpty(destText)) {
                    return "";
                }
            }
        }

        // Parses the text as it reads after the edit; text that is no number, such as one with
        // two dots, is refused.
        double sumText;
        try {
            sumText = Double.parseDouble(destText.substring(0, dstart) + source.subSequence(start, end) + destText.substring(dend));
        } catch (NumberFormatException e) {
            return dest.subSequence(dstart, dend);
        }
        // 值大于最大值
        if (sumText > mMax) {
            return dest.subSequence(dstart, dend);
        }
        // 值小于最小值
        if (sumText < mMin) {
            return dest.subSequence(dstart, dend);
        }
        // The new text replaces the selected span.
        return source.subSequence(start, end);
    }
}
