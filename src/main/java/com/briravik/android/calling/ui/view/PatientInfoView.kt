/*
 * Displays one patient's details in a layout inflated into this frame, and loads the patient's
 * photo. refreshPatientInfoUI fills the text fields from the given allocation info. When the host
 * is a BaseActivity, it then requests process info by the subject reference id. On success it
 * stores the response, notifies the listener, and sets the photo with a tap-to-enlarge viewer. Set
 * the listener before calling refreshPatientInfoUI, or that call's response is not delivered to
 * it.
 */
package com.briravik.android.calling.ui.view

import android.content.Context
import android.graphics.Bitmap
import android.net.Uri
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import androidx.recyclerview.widget.GridLayoutManager
import com.facebook.common.executors.UiThreadImmediateExecutorService
import com.facebook.common.references.CloseableReference
import com.facebook.datasource.DataSource
import com.facebook.drawee.backends.pipeline.Fresco
import com.facebook.fresco.helper.photoview.PhotoX
import com.facebook.imagepipeline.common.ImageDecodeOptions
import com.facebook.imagepipeline.common.RotationOptions
import com.facebook.imagepipeline.core.ImagePipelineFactory
import com.facebook.imagepipeline.datasource.BaseBitmapDataSubscriber
import com.facebook.imagepipeline.image.CloseableImage
import com.facebook.imagepipeline.request.ImageRequest
import com.facebook.imagepipeline.request.ImageRequestBuilder
import com.briravik.android.calling.R
import com.briravik.android.calling.baseclass.BaseActivity
import com.briravik.android.calling.common.RequestEngineer
import com.briravik.android.calling.data.model.bases.BaseResourceAllocationInfo
import com.briravik.android.calling.data.model.patient_info.PatientProcessResponse
import com.briravik.android.calling.data.request.PatientRequest
import io.reactivex.functions.Consumer
import io.reactivex.functions.Function

/**
 * JvmOverloads generates the two-argument constructor that layout inflation uses. Unset arguments
 * default to null and 0.
 */
class PatientInfoView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0, defStyleRes: Int = 0)
    : FrameLayout(context, attrs, defStyleAttr, defStyleRes) {

    var mData: BaseResourceAllocationInfo? = null

    /**
     * Called once per successful process-info response, after patientProcessResponse has been
     * assigned. A listener that reads the property therefore sees the same value it receives.
     */
    var onPatientProcessResponseChangedListener: Consumer<PatientProcessResponse>? = null
    var patientProcessResponse: PatientProcessResponse? = null

    init {
        val inflater = LayoutInflater.from(context)
        // attachToRoot is true, so the layout's children become children of this FrameLayout. The
        // findViewById-based properties at the bottom of the file rely on that to find them.
        inflater.inflate(R.layout.view_patient_info, this, true)
    }

    private fun requestHeadFace(faceUri: String?) {
        val decodeOptions = ImageDecodeOptions.newBuilder().build()
        if (!TextUtils.isEmpty(faceUri)) {
            val request = ImageRequestBuilder.newBuilderWithSource(Uri.parse(faceUri))
                    .setImageDecodeOptions(decodeOptions)
                    .setRotationOptions(RotationOptions.autoRotate())
                    .setLocalThumbnailPreviewsEnabled(true)
                    .setLowestPermittedRequestLevel(ImageRequest.RequestLevel.FULL_FETCH)
                    .setProgressiveRenderingEnabled(false)
                    .build()

            val imagePipeline = ImagePipelineFactory.getInstance()
            val dataSource = imagePipeline.imagePipeline
                    .fetchDecodedImage(request, null)

            dataSource.subscribe(object : BaseBitmapDataSubscriber() {
                override fun onNewResultImpl(response: Bitmap?) {
                    if (response == null) {
                        return
                    } else {
                        sdv.setImageBitmap(response)
                    }
                }

                override fun onFailureImpl(dataSource: DataSource<CloseableReference<CloseableImage>>) {}
            }, UiThreadImmediateExecutorService.getInstance())
        }
    }

    /**
     * Every field falls back to a placeholder string when subjectVO, userVO or the field itself is
     * null. Height and weight get a unit suffix only when present, e.g. height 170 shows "170 cm".
     */
    fun refreshPatientInfoUI(item: BaseResourceAllocationInfo) {
        tv_name.text = item.subjectVO?.patientName ?: "未填写"
        tv_identifies.text = item.subjectVO?.uniqueIdentifier ?: "未填写"
        tv_height.text = item.subjectVO?.height?.let { "$it cm" } ?: "未填写"
        tv_weight.text = item.subjectVO?.weight?.let { "$it kg" } ?: "未填写"
        // Phone uses a different placeholder string from the name, id, height, weight and creator
        // fields. Gender's fallback uses that same string.
        tv_phone.text = item.subjectVO?.phone ?: "待填写"
        tv_creator_name.text = item.userVO?.name?.let { "$it" } ?: "未填写"
        tv_creator_phone.text = item.userVO?.mobilePhone?.let { "$it" } ?: "未填写"
        // Only the codes "1", "2" and "0" get their own labels. Any other value, including null,
        // shows the placeholder.
        tv_gender.text = if (TextUtils.equals("1", item.subjectVO?.gender)) {
            "男"
        } else if (TextUtils.equals("2", item.subjectVO?.gender)) {
            "女"
        } else if (TextUtils.equals("0", item.subjectVO?.gender)) {
            "其他"
        } else {
            "待填写"
        }

        // Without a BaseActivity host, only the text is refreshed. The photo, its click handler
        // and patientProcessResponse keep whatever the previous call left.
        if (context is BaseActivity) {
            RequestEngineer.createService(PatientProcessResponse::class.java, PatientRequest::class.java)
                    .call(Function { it.getPatientProcessInfo("${item.subjectReferenceId}") })
                    .hideLoadingDialog()
                    .setOnSuccess(Consumer {
                        patientProcessResponse = it
                        onPatientProcessResponseChangedListener?.accept(
                                it
                        )
                        // Fresco's caches are cleared before each load. A photo replaced at the
                        // same URL is then fetched again instead of served from cache.
                        Fresco.getImagePipeline().clearCaches()
                        val urlPath = it.data?.attachmentVO?.downloadUrl
                        // A missing or empty URL clears both the image and the click handler.
                        // Otherwise the previous patient's photo would stay visible and tappable.
                        if (urlPath == null || TextUtils.isEmpty("$urlPath")) {
                            sdv.setImageURI(null as Uri?)
                            sdv.setOnClickListener(null)
                            return@Consumer
                        }

                        // downloadUrl is appended directly to a fixed host, so it is expected to
                        // start with a path, e.g. "/files/a.jpg".
                        val gitPhotoUrl = "https://console.example$urlPath"
                        sdv.setImageURI(gitPhotoUrl)
                        // A tap opens PhotoX with a one-column grid holding just this URL, with
                        // long-click enabled. The list is rebuilt on every tap.
                        sdv.setOnClickListener {
                            val mPhotos: ArrayList<String>? = ArrayList()
                            mPhotos?.add(gitPhotoUrl)
                            PhotoX.with(context).setLayoutManager(GridLayoutManager(context, 1)).setPhotoStringList(mPhotos).toggleLongClick(true).start()
                        }
                    })
                    .request()
        }
    }

}

// Views of the layout, looked up by id
private val android.view.View.sdv get() = findViewById<com.facebook.drawee.view.SimpleDraweeView>(R.id.sdv)
/**
 * Each of these properties runs a fresh findViewById on every access, with no caching. A missing
 * id only fails where the returned view is used.
 */
private val android.view.View.tv_name get() = findViewById<android.widget.TextView>(R.id.tv_name)
private val android.view.View.tv_identifies get() = findViewById<android.widget.TextView>(R.id.tv_identifies)
private val android.view.View.tv_height get() = findViewById<android.widget.TextView>(R.id.tv_height)
private val android.view.View.tv_weight get() = findViewById<android.widget.TextView>(R.id.tv_weight)
private val android.view.View.tv_phone get() = findViewById<android.widget.TextView>(R.id.tv_phone)
private val android.view.View.tv_creator_name get() = findViewById<android.widget.TextView>(R.id.tv_creator_name)
private val android.view.View.tv_creator_phone get() = findViewById<android.widget.TextView>(R.id.tv_creator_phone)
private val android.view.View.tv_gender get() = findViewById<android.widget.TextView>(R.id.tv_gender)
