/*
 * Opens a camera screen for the front of an identity card, sends the captured image to the OCR
 * SDK, and turns the recognised fields into a string map for a listener. startIDCardScanScan saves
 * the output image path in a static field and registers a result callback on the activity before
 * starting the camera, so the callback can find the file later. processIDCard collects name,
 * gender, address, birthday, ID number and a computed age. On the application handler it then
 * shows a success or error dialog and passes the map, or null, to the listener.
 */
package com.briravik.android.calling.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.baidu.ocr.sdk.OCR;
import com.baidu.ocr.sdk.OnResultListener;
import com.baidu.ocr.sdk.exception.OCRError;
import com.baidu.ocr.sdk.model.IDCardParams;
import com.baidu.ocr.sdk.model.IDCardResult;
import com.baidu.ocr.ui.camera.CameraActivity;
import com.talvatia.utilseverywhere.DateUtils;
import com.briravik.android.calling.baseclass.BaseActivity;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;

public class IDCardScanHelper {
    /**
     * The result callback ignores any activity result whose request code differs from this one.
     */
    private static int REQUEST_CODE_IDCARD_CAMERA = 128;

    /**
     * Shared by every caller, so starting a second scan before the first returns overwrites the
     * path the first callback will read.
     */
    private static String mTempIDCardImageFileName;

    public static void startIDCardScanScan(BaseActivity activity, OnIDCardScanResultListener idCardScanResultListener) {
        // The image path is the cache directory plus the current time in milliseconds, with no
        // extension.
        mTempIDCardImageFileName = activity.getCacheDir().getAbsolutePath() + File.separator + System
                .currentTimeMillis();
        // 跳转到拍照界面
        Intent intent = new Intent(activity, CameraActivity.class);
        // 存储路径
        intent.putExtra("outputFilePath", mTempIDCardImageFileName);
        // 身份证正面
        intent.putExtra("contentType", "IDCardFront");
        // The callback is registered before startActivityForResult so the result cannot arrive
        // first. If resultCode is not RESULT_OK, neither a dialog nor the listener is triggered.
        activity.setOnActivityResultCallback((activity1, requestCode, resultCode, data) -> {
            if (requestCode == REQUEST_CODE_IDCARD_CAMERA) {
                // 识别成功回调，身份证识别
                if (resultCode == Activity.RESULT_OK) {
                    if (data != null) {
                        String type = data.getStringExtra("contentType");
                        if (!TextUtils.isEmpty(type)) {
                            if ("IDCardFront".equals(type)) {
                                processIDCard(activity1, "front", mTempIDCardImageFileName,
                                        idCardScanResultListener);
                                return;
                            } else if ("IDCardBack".equals(type)) {
                                processIDCard(activity1, "back", mTempIDCardImageFileName,
                                        idCardScanResultListener);
                                return;
                            }
                        }
                    }
                    // Reached when the result is OK but the intent is missing or carries an
                    // unknown or empty contentType.
                    AlertUtils.INSTANCE.showAlert(activity1, SweetAlertDialog.ERROR_TYPE, "错误", "身份证识别失败").show();
                    idCardScanResultListener.onIDCardResult(null);
                }
            }
        });
        activity.startActivityForResult(intent, REQUEST_CODE_IDCARD_CAMERA);
    }

    /**
     * Counts whole years between birthDay and now and throws if birthDay lies in the future.
     * Example: now 2024-03-10 and birth 2000-03-15 start at 24; the months match and 10 < 15, so
     * the result is 23.
     */
    public static int getAge(Date birthDay) {
        Calendar cal = Calendar.getInstance();
        if (cal.getTime().before(birthDay)) {
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
            throw new IllegalArgumentException(String.format("#age 出生日期 %s 不能晚于 %s", simpleDateFormat.format
                    (birthDay), simpleDateFormat.format(cal.getTime())));
        }
        int yearNow = cal.get(Calendar.YEAR);
        int monthNow = cal.get(Calendar.MONTH);
        int dayOfMonthNow = cal.get(Calendar.DAY_OF_MONTH);
        cal.setTime(birthDay);

        int yearBirth = cal.get(Calendar.YEAR);
        int monthBirth = cal.get(Calendar.MONTH);
        int dayOfMonthBirth = cal.get(Calendar.DAY_OF_MONTH);
        int age = yearNow - yearBirth;

        if (monthNow <= monthBirth) {
            if (monthNow == monthBirth) {
                // monthNow == monthBirth
                if (dayOfMonthNow < dayOfMonthBirth) {
                    age--;
                }
            } else {
                // monthNow < monthBirth
                age--;
            }
        }
        return age;
    }

    /**
     * context must be a BaseActivity, because every dialog path casts it to one.
     */
    private static void processIDCard(Context context,
                                      String idCardSide,
                                      String filePath,
                                      OnIDCardScanResultListener idCardScanResultListener) {
        IDCardParams param = new IDCardParams();
        param.setImageFile(new File(filePath));
        // 设置身份证正反面
        param.setIdCardSide(idCardSide);
        // 设置方向检测
        param.setDetectDirection(true);

        OCR.getInstance(context).recognizeIDCard(param, new OnResultListener<IDCardResult>() {
            @Override
            public void onResult(IDCardResult result) {
                if (result != null) {
                    LogUtils.w("result: IDCardResult received", 2023112909);
                    Map<String, String> data = new HashMap<>();
                    if (result.getName() != null && !TextUtils.isEmpty(result.getName().toString())) {
                        data.put("NAME", result.getName().toString());
                    }
                    // The gender text "男" maps to "1" and "女" maps to "2". Any other value, or
                    // none, leaves GENDER out.
                    if (Objects.equals((result.getGender() == null ? "" : result.getGender().toString()), "男")) {
                        data.put("GENDER", "1");
                    } else if (Objects.equals((result.getGender() == null ? "" : result.getGender().toString()),
                                               "女")) {
                        data.put("GENDER", "2");
                    }
                    if (result.getAddress() != null && !TextUtils.isEmpty(result.getAddress().toString())) {
                        data.put("ADDRESS", result.getAddress().toString());
                    }
                    String birthDay = result.getBirthday() == null ? "" : result.getBirthday().toString();
                    // An eight-digit yyyyMMdd birthday such as "19900815" becomes "1990-08-15".
                    // Shorter strings are not stored but are still passed to the age parse below.
                    if (!TextUtils.isEmpty(birthDay) && birthDay.length() >= 8) {
                        birthDay = String.format("%s-%s-%s",
                                                 birthDay.substring(0, 4),
                                                 birthDay.substring(4, 6),
                                                 birthDay.substring(6, 8));
                        data.put("BIRTHDAY", birthDay);
                    }
                    String idNumber = result.getIdNumber() == null ? "" : result.getIdNumber().toString();
                    if (!TextUtils.isEmpty(idNumber)) {
                        data.put("ID_NUMBER", idNumber);
                    }
                    // Any exception from parsing or from getAge, such as an empty or future
                    // birthday, just leaves AGE out of the map.
                    try {
                        int age = getAge(new Date(DateUtils.parse(birthDay)));
                        data.put("AGE", String.valueOf(age));
                    } catch (Exception ignore) {
                    }
                    // On success the dialog is dismissed after 1.5 s, and the listener gets the
                    // map 1 s after that. The listener therefore runs about 2.5 s after the post.
                    if (data.size() > 0) {
                        CallingApplication.getHandler().post(() -> {
                            SweetAlertDialog dialog = AlertUtils.INSTANCE.showAlert((BaseActivity) context, SweetAlertDialog.SUCCESS_TYPE, "成功", "身份证识别成功");
                            dialog.show();
                            CallingApplication.getHandler().postDelayed(() -> {
                                dialog.dismissWithAnimation();
                                CallingApplication.getHandler().postDelayed(
                                        () -> idCardScanResultListener.onIDCardResult(data),
                                        1000);
                            }, 1500);
                        });
                    } else {
                        CallingApplication.getHandler().post(() -> {
                            AlertUtils.INSTANCE.showAlert((BaseActivity) context, SweetAlertDialog.ERROR_TYPE, "错误", "身份证识别失败").show();
                            idCardScanResultListener.onIDCardResult(null);
                        });
                    }
                } else {
                    // A null result is treated the same way as an empty map: an error dialog and a
                    // null callback.
                    CallingApplication.getHandler().post(() -> {
                        AlertUtils.INSTANCE.showAlert((BaseActivity) context, SweetAlertDialog.ERROR_TYPE, "错误", "身份证识别失败").show();
                        idCardScanResultListener.onIDCardResult(null);
                    });
                }
            }

            @Override
            public void onError(OCRError error) {
                LogUtils.w(error, 50);
                CallingApplication.getHandler().post(() -> {
                    AlertUtils.INSTANCE.showAlert((BaseActivity) context, SweetAlertDialog.ERROR_TYPE, "错误", "身份证识别失败:" + error.getMessage()).show();
                    idCardScanResultListener.onIDCardResult(null);
                });
            }
        });
    }

    /**
     * scanInfo is null on every failure path. Otherwise it holds any of the keys NAME, GENDER,
     * ADDRESS, BIRTHDAY, ID_NUMBER and AGE that were found.
     */
    public interface OnIDCardScanResultListener {
        void onIDCardResult(Map<String, String> scanInfo);
    }
}
