package com.cytaria.camera.sweet.api

import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * Retrofit client of QTApiService for the host that getHost gives for the type (NEW_URL or OTHER_URL).
 */
class QTRetrofitClient(type: Int) {

    /**
     * Built once per client. Retrofit rejects a base URL whose path does not end in '/'.
     */
    val service: QTApiService = Retrofit.Builder()
        .baseUrl(getHost(type))
        .addConverterFactory(GsonConverterFactory.create())
        .build()
        .create(QTApiService::class.java)
}
