/*
 * getHost picks a base URL by type, and a JVM system property, when set, overrides the built-in
 * default.
 */
package com.cytaria.camera.sweet.api

const val IS_DEBUG = false

const val NEW_URL = 2

const val OTHER_URL = 3

const val newUrl: String = "http://app-api.service.example/"

const val debugUrl: String = "http://app-api.service.example/"

const val bd_api: String = "https://aip.baidubce.com/"
fun getHost(type: Int): String {
    // A type other than NEW_URL or OTHER_URL leaves host unset, so the return throws.
    lateinit var host: String
    when (type) {
        NEW_URL -> {
            host = System.getProperty("api.host.new") ?: newUrl
        }
       OTHER_URL ->
           host = System.getProperty("api.host.other") ?: bd_api
    }
    return host
}
