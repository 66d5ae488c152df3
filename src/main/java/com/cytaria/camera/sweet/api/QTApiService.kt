/*
 * Declares the Retrofit suspend endpoints in two groups. The JSON-body and bodiless calls return a
 * QTCommonResult wrapper, whose apiData throws QTException unless code is 200. The form-encoded
 * image-process calls send a parameter map and return a ComicBean directly.
 */
package com.cytaria.camera.sweet.api

import com.cytaria.camera.sweet.bean.AgreementConfig
import com.cytaria.camera.sweet.bean.ComicBean
import com.cytaria.camera.sweet.bean.Feedback
import com.cytaria.camera.sweet.bean.QTUpdateBean
import com.cytaria.camera.sweet.bean.QTUpdateRequest

import retrofit2.http.Body
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

/**
 * Without this, Map<String, Any> compiles to a wildcard value type in the Java signatures, which
 * Retrofit refuses as a parameter type.
 */
@JvmSuppressWildcards
interface QTApiService {
    //获取更新版本信息
    @POST("ntyyap/agmbrv/configInfo/list.json")
    suspend fun getUpdate(@Body request: QTUpdateRequest):QTCommonResult<QTUpdateBean>

    /**
     * Each map entry becomes one URL-encoded form field, and Retrofit accepts FieldMap only
     * together with FormUrlEncoded.
     */
    @FormUrlEncoded
    @POST("rest/2.0/image-process/v1/selfie_anime")
    suspend fun getSelfieAnime(@FieldMap params : Map<String,Any>):ComicBean

    //上色
    @FormUrlEncoded
    @POST("rest/2.0/image-process/v1/colourize")
    suspend fun getColourize(@FieldMap params : Map<String,Any>):ComicBean

    //色彩增强 返回值一样
    @FormUrlEncoded
    @POST("rest/2.0/image-process/v1/contrast_enhance")
    suspend fun getContrastEnhance(@FieldMap params : Map<String,Any>):ComicBean

    //去雾
    @FormUrlEncoded
    @POST("rest/2.0/image-process/v1/dehaze")
    suspend fun getDehaze(@FieldMap params : Map<String,Any>):ComicBean

    @FormUrlEncoded
    @POST("rest/2.0/image-process/v1/style_trans")
    suspend fun getStyleTranse(@FieldMap params : Map<String,Any>):ComicBean

    @FormUrlEncoded
    @POST("rest/2.0/image-process/v1/stretch_restore")
    suspend fun getTXLSHF(@FieldMap params : Map<String,Any>):ComicBean


    @FormUrlEncoded
    @POST("rest/2.0/image-process/v1/image_quality_enhance")
    suspend fun getTXWSFD(@FieldMap params : Map<String,Any>):ComicBean


    /**
     * With no parameters, Retrofit sends this POST with an empty body.
     */
    @POST("ntyyap/agmbrv/protocol/config/getConfig.json")
    suspend fun getAgreementConfig():QTCommonResult<List<AgreementConfig>>

    //填写反馈
    @POST("ntyyap/agmbrv/feedback/add.json")
    suspend fun getFeedResult(@Body params: Feedback): QTCommonResult<String>
}
