/*
 * Declares the Retrofit endpoints for loading a subject's replenish form and for saving or
 * submitting its field data, each sent as a POST with a request body.
 */
package com.briravik.android.calling.biz.subject_replenish.network;

import com.briravik.android.calling.biz.subject_replenish.response.CommonResponse;
import com.briravik.android.calling.biz.subject_replenish.response.ReplenishFormResponse;
import com.briravik.android.calling.biz.subject_replenish.vo.ReplenishSaveVo;
import com.briravik.android.calling.biz.subject_replenish.vo.ReplenishVo;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

public interface ApiService {

    @POST("v1/subject/crf/field/data")
    Call<ReplenishFormResponse> getReplenishForm(@Body ReplenishVo replenishVo);

    /**
     * Save and submit take the same ReplenishSaveVo body and return CommonResponse; only the path
     * differs.
     */
    @POST("v1/subject/crf/field/save")
    Call<CommonResponse> saveReplenishData(@Body ReplenishSaveVo replenishVo);

    @POST("v1/subject/crf/field/submit")
    Call<CommonResponse> submitReplenishData(@Body ReplenishSaveVo replenishVo);

}
