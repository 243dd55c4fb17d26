/*
 * Runs the pick, upload and attach flow. showFileChooser adds a UI-less PickerFragment holding the
 * field and launches the chooser from it. The fragment's onActivityResult hands the chosen Uri to
 * upload, which reads the content and posts it on a background thread, then adds the returned
 * attachment id in the API callback. The field model lives only in the fragment's plain field, so
 * a fragment the system recreates has none, and its result is skipped by the null check.
 */
package com.briravik.android.ctms.form.helper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.OpenableColumns;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.briravik.android.AppContext;
import com.briravik.android.ctms.api.ApiServiceFactory;
import com.briravik.android.ctms.form.fields.FileFieldModel;
import com.briravik.android.ctms.model.Attachment;
import com.briravik.android.http.ApiCallback;
import com.briravik.android.utils.ToastUtils;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

/**
 * Lets the user choose a file (ACTION_GET_CONTENT, result taken by a headless fragment), uploads
 * it, and adds the returned attachment id to the field.
 */
public final class FilePickerHelper {

    private static final String TAG = "FilePickerHelper";

    public static void showFileChooser(FileFieldModel fieldModel) {
        Context context = fieldModel.getContext();
        // A fragment needs a FragmentActivity host; any other context gets an error toast instead.
        if (!(context instanceof FragmentActivity)) {
            ToastUtils.showErrorToast("无法选择文件");
            return;
        }
        PickerFragment fragment = new PickerFragment();
        fragment.fieldModel = fieldModel;
        ((FragmentActivity) context).getSupportFragmentManager().beginTransaction().add(fragment, TAG).commitNow();
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT).setType("*/*").addCategory(Intent.CATEGORY_OPENABLE);
        fragment.startActivityForResult(Intent.createChooser(intent, null), FileFieldModel.REQUEST_CODE_PICK_FILE);
    }

    static void upload(Context context, Uri uri, FileFieldModel fieldModel) {
        // Everything below runs off the UI thread. Errors from the name query are swallowed, so
        // the Uri's last path segment stays as the fallback name.
        AppContext.runOnBackgroundThread(() -> {
            String name = uri.getLastPathSegment();
            try (Cursor cursor = context.getContentResolver().query(uri, null, null, null, null)) {
                // getColumnIndex returns -1 when the provider has no DISPLAY_NAME column, so that
                // case is checked before reading it.
                if (cursor != null && cursor.moveToFirst() && cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME) >= 0) {
                    name = cursor.getString(cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME));
                }
            } catch (Exception ignore) {
            }
            // The whole file is buffered in memory, 8 KB at a time, before the request is built,
            // so a large file costs its full size in heap.
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            try (InputStream in = context.getContentResolver().openInputStream(uri)) {
                byte[] buffer = new byte[8192];
                int len;
                while ((len = in.read(buffer)) != -1) {
                    bytes.write(buffer, 0, len);
                }
            } catch (Exception e) {
                // Toasts are posted to the UI thread, and nothing is uploaded after a read
                // failure.
                AppContext.runOnUiThread(() -> ToastUtils.showErrorToast("文件读取失败"));
                return;
            }
            String type = context.getContentResolver().getType(uri);
            // A provider that reports no MIME type gets application/octet-stream.
            RequestBody body = RequestBody.create(MediaType.parse(type == null ? "application/octet-stream" : type), bytes.toByteArray());
            // The multipart part is named "file", with the display name as its file name.
            MultipartBody.Part part = MultipartBody.Part.createFormData("file", name, body);
            // enqueue runs the call asynchronously. This callback overrides only the success path
            // and adds the id only for a non-null attachment.
            ApiServiceFactory.api().uploadFile(part, null, null, null).enqueue(new ApiCallback<Attachment>() {
                @Override
                protected void onApiRequestSuccess(Attachment attachment) {
                    if (attachment != null) {
                        fieldModel.addAttachment(attachment.getId());
                    }
                }
            });
        });
    }

    /**
     * Stays public static with the implicit no-arg constructor so the FragmentManager can recreate
     * it.
     */
    public static class PickerFragment extends Fragment {
        FileFieldModel fieldModel;

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            super.onActivityResult(requestCode, resultCode, data);
            if (requestCode == FileFieldModel.REQUEST_CODE_PICK_FILE && resultCode == Activity.RESULT_OK
                    && data != null && data.getData() != null && fieldModel != null) {
                // The application context is passed because upload outlives this fragment, which
                // is removed just below.
                upload(requireContext().getApplicationContext(), data.getData(), fieldModel);
            }
            // Removal runs for every result, cancelled or not, so picker fragments do not pile up.
            // A plain commit throws once the activity's state is saved, and
            // commitAllowingStateLoss tolerates that.
            getParentFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
        }
    }
}
