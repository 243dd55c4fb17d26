/*
 * Loads the list of form fields for one subject from the network, shows each field in a
 * RecyclerView row whose binder is chosen by the field's type, and sends the edited list back.
 * onCreate reads the subject id from the intent and builds the Retrofit service, then init sets up
 * the list and fetches the form. The adapter holds the same ReplenishFormItem objects that the row
 * binders edit in place, so both requestReplenish and submitReplenish send whatever the rows
 * currently hold. The date, input and array binders call requestReplenish after an edit, which
 * saves the data and reloads the form on success. The submit button posts the same data to a
 * separate endpoint and closes the screen once the success notice is dismissed.
 */
package com.briravik.android.calling.biz.subject_replenish;

import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.LinearLayoutManager;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.drakeet.multitype.ItemViewDelegate;
import com.drakeet.multitype.JavaClassLinker;
import com.drakeet.multitype.MultiTypeAdapter;
import com.briravik.android.calling.R;
import com.briravik.android.calling.baseclass.BaseActivity;
import com.briravik.android.calling.biz.subject_replenish.binder.ArrayViewBinder;
import com.briravik.android.calling.biz.subject_replenish.binder.DateViewBinder;
import com.briravik.android.calling.biz.subject_replenish.binder.InputViewBinder;
import com.briravik.android.calling.biz.subject_replenish.binder.RadioViewBinder;
import com.briravik.android.calling.biz.subject_replenish.binder.SelectViewBinder;
import com.briravik.android.calling.biz.subject_replenish.binder.SpinnerViewBinder;
import com.briravik.android.calling.biz.subject_replenish.network.ApiClient;
import com.briravik.android.calling.biz.subject_replenish.network.ApiService;
import com.briravik.android.calling.biz.subject_replenish.response.CommonResponse;
import com.briravik.android.calling.biz.subject_replenish.response.ReplenishFormItem;
import com.briravik.android.calling.biz.subject_replenish.response.ReplenishFormResponse;
import com.briravik.android.calling.biz.subject_replenish.vo.ReplenishSaveVo;
import com.briravik.android.calling.biz.subject_replenish.vo.ReplenishVo;
import com.briravik.android.calling.common.AlertUtils;
import com.briravik.android.calling.databinding.ActivitySubjectReplenishBinding;
import com.briravik.android.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SubjectReplenishActivity extends BaseActivity {
    private ActivitySubjectReplenishBinding binding;
    /**
     * Backing list handed to the adapter; it is cleared and refilled on each successful form load,
     * so the adapter keeps pointing at this same list object.
     */
    private List<ReplenishFormItem> itemList = new ArrayList<>();
    private ApiService apiService;
    /**
     * Stays null when the intent has no "subjectId" extra, and is sent as is in every request.
     */
    private String subjectId;
    private MultiTypeAdapter adapter;
    /**
     * Set on each tap of the submit button; the submit callbacks turn it into the result notice
     * and dismiss it.
     */
    private SweetAlertDialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_subject_replenish);
        binding.titleBar.showBackButton();
        if (getIntent().getStringExtra("subjectId") != null) {
            subjectId = getIntent().getStringExtra("subjectId");
        }
        // The service must exist before init runs, because requestFormData uses it straight away.
        apiService = ApiClient.getRetrofit().create(ApiService.class);
        init();
    }

    private void init() {
        initRecyclerView();
        requestFormData();

        binding.submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is shown before the request is sent, so the submit callbacks always
                // find this field set.
                dialog = AlertUtils.INSTANCE.showAlert(SubjectReplenishActivity.this, SweetAlertDialog.PROGRESS_TYPE, "提交中", "请稍后...");
                dialog.getProgressHelper().spin();
                dialog.show();
                submitReplenish();
            }
        });
    }


    private void initRecyclerView() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        binding.recyclerView.setLayoutManager(layoutManager);
        adapter = new MultiTypeAdapter();
        binding.recyclerView.setAdapter(adapter);

        // Registers six binders for the same item class; the linker below picks one per item from
        // its field type.
        adapter.register(ReplenishFormItem.class).to(
                new InputViewBinder(this),
                new DateViewBinder(this),
                new SelectViewBinder(this),
                new RadioViewBinder(),
                new SpinnerViewBinder(this),
                new ArrayViewBinder(this)
        ).withJavaClassLinker(new JavaClassLinker<ReplenishFormItem>() {
            @Override
            public Class<? extends ItemViewDelegate<ReplenishFormItem, ?>> index(int i, ReplenishFormItem replenishFormItem) {
                // Example: "select" and "radio" both map to SpinnerViewBinder, "array" to
                // ArrayViewBinder, and any other type, such as "text", to InputViewBinder. A null
                // field type throws here, because a string switch calls hashCode on its value.
                switch (replenishFormItem.getFieldType()) {
                    case "date":
                        return DateViewBinder.class;
                    case "select":
                    case "radio":
                        return SpinnerViewBinder.class;
                    case "array":
                        return ArrayViewBinder.class;
                    default:
                        return InputViewBinder.class;
                }
            }
        });
    }

    private void requestFormData() {
        // The dialog spins while the request runs; the callbacks turn it into a success or error
        // notice and dismiss it 700 ms later.
        SweetAlertDialog progress = AlertUtils.INSTANCE.showAlert(this, SweetAlertDialog.PROGRESS_TYPE, "请求中", "请稍后...");
        progress.getProgressHelper().spin();
        progress.show();
        // On Android, Retrofit runs these callbacks on the main thread, so they can change the
        // adapter and the dialog directly.
        apiService.getReplenishForm(new ReplenishVo(subjectId)).enqueue(new Callback<ReplenishFormResponse>() {
            @Override
            public void onResponse(Call<ReplenishFormResponse> call, Response<ReplenishFormResponse> response) {
                // Retrofit gives a null body for non-2xx responses. That is shown here as a
                // failed request.
                if (response.body() == null) {
                    onFailure(call, new Exception("HTTP " + response.code()));
                    return;
                }
                // The rows are replaced only when the server reports success and sends data;
                // otherwise the old rows stay and the server's message is shown as a toast.
                if (response.body().getSuccess() && response.body().getData() != null) {
                    itemList.clear();
                    itemList.addAll(response.body().getData());
                    // setItems is handed the same itemList each time, so it is
                    // notifyDataSetChanged that makes the rows redraw.
                    adapter.setItems(itemList);
                    adapter.notifyDataSetChanged();
                } else {
                    ToastUtils.showToast(response.body().getMsgInfo());
                }

                // Repeats the condition above to pick the dialog texts, so a success flag with
                // null data is shown as a failed request.
                boolean loaded = response.body().getSuccess() && response.body().getData() != null;
                progress.getProgressHelper().stopSpinning();
                progress.setText(loaded ? "成功提示" : "错误提示");
                progress.setContentText(loaded ? "请求成功" : "请求失败");
                progress.changeAlertType(loaded ? SweetAlertDialog.SUCCESS_TYPE : SweetAlertDialog.ERROR_TYPE);

                // Keeps the result notice visible for 700 ms before it is dismissed.
                postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        progress.dismissWithAnimation();
                    }
                }, 700);
            }

            @Override
            public void onFailure(Call<ReplenishFormResponse> call, Throwable t) {
                // Also reached from onResponse when the body is null, so both failure paths end in
                // the same error notice.
                Log.i("=======failure========", t.toString());
                Log.i("=======failure========", call.toString());
                progress.getProgressHelper().stopSpinning();
                progress.setText("错误提示");
                progress.setContentText("请求失败");
                progress.changeAlertType(SweetAlertDialog.ERROR_TYPE);
                postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        progress.dismissWithAnimation();
                    }
                }, 700);
            }
        });
    }

    /**
     * Public so the row binders can call it after an edit. It saves the adapter's current items,
     * which are the objects the rows edit, and on success calls requestFormData, which replaces
     * the list with fresh server data and shows a new progress dialog.
     */
    public void requestReplenish() {
        ReplenishSaveVo replenishSaveVo = new ReplenishSaveVo();
        replenishSaveVo.setSubjectId(subjectId);
        replenishSaveVo.setData(adapter.getItems());
        apiService.saveReplenishData(replenishSaveVo).enqueue(new Callback<CommonResponse>() {
            @Override
            public void onResponse(Call<CommonResponse> call, Response<CommonResponse> response) {
                // Unlike the other callbacks, a null body is only logged here: no toast or dialog
                // is shown, and the form is not reloaded.
                if (response.body() == null) {
                    Log.i("=======failure========", "HTTP " + response.code());
                    return;
                }
                Log.i("=======success========", response.body().toString());
                if (response.body().getSuccess()) {
                    requestFormData();
                } else {
                    ToastUtils.showToast(response.body().getMsgInfo());
                }
            }

            @Override
            public void onFailure(Call<CommonResponse> call, Throwable t) {
                Log.i("=======failure========", t.toString());
                Log.i("=======failure========", call.toString());
            }
        });

    }

    /**
     * Sends the same payload as requestReplenish, but to the submit endpoint, and reports the
     * outcome in the dialog that the submit button opened.
     */
    private void submitReplenish() {
        ReplenishSaveVo replenishSaveVo = new ReplenishSaveVo();
        replenishSaveVo.setSubjectId(subjectId);
        replenishSaveVo.setData(adapter.getItems());
        apiService.submitReplenishData(replenishSaveVo).enqueue(new Callback<CommonResponse>() {
            @Override
            public void onResponse(Call<CommonResponse> call, Response<CommonResponse> response) {
                // A null body is passed on to onFailure, so the dialog still ends in the error
                // state.
                if (response.body() == null) {
                    onFailure(call, new Exception("HTTP " + response.code()));
                    return;
                }
                if (response.body().getSuccess()) {
                    dialog.getProgressHelper().stopSpinning();
                    dialog.setText("提示");
                    dialog.setContentText("提交成功");
                    dialog.changeAlertType(SweetAlertDialog.SUCCESS_TYPE);
                    // Finishing is tied to dismissal, so the screen closes only after the success
                    // notice has been dismissed, either by the delayed call below or by the user.
                    dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            finish();
                        }
                    });

                } else {
                    dialog.getProgressHelper().stopSpinning();
                    dialog.setText("错误提示");
                    dialog.setContentText(response.body().getMsgInfo());
                    dialog.changeAlertType(SweetAlertDialog.ERROR_TYPE);
                }
                // Both branches dismiss the dialog 500 ms later; only the success branch has set a
                // listener that closes the activity.
                postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        dialog.dismissWithAnimation();
                    }
                }, 500);
            }

            @Override
            public void onFailure(Call<CommonResponse> call, Throwable t) {
                Log.i("=======failure========", t.toString());
                Log.i("=======failure========", call.toString());
                dialog.getProgressHelper().stopSpinning();
                dialog.setText("错误提示");
                // A fixed text is used because no server message is available on this path.
                dialog.setContentText("提交失败");
                dialog.changeAlertType(SweetAlertDialog.ERROR_TYPE);
                postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        dialog.dismissWithAnimation();
                    }
                }, 500);
            }
        });
    }


}
