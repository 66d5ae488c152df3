package com.cytaria.camera.sweet.util

import com.cytaria.camera.sweet.api.OTHER_URL
import com.cytaria.camera.sweet.api.getHost
import org.json.JSONObject
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder

/**
 * Fetches the image service's access token from its token endpoint and keeps it under
 * "access_token", which the image requests send. The client key and secret come from the
 * settings api.key.other and api.secret.other. Blocking: call it off the main thread.
 */
object AuthService {
    fun getAuth(): String? {
        // A missing setting becomes an empty value; encoding keeps the key and secret intact
        // inside the query string.
        val key = URLEncoder.encode(System.getProperty("api.key.other") ?: "", "UTF-8")
        val secret = URLEncoder.encode(System.getProperty("api.secret.other") ?: "", "UTF-8")
        val tokenUrl = getHost(OTHER_URL) + "oauth/2.0/token?grant_type=client_credentials" +
                "&client_id=" + key + "&client_secret=" + secret
        try {
            val connection = URL(tokenUrl).openConnection() as HttpURLConnection
            connection.requestMethod = "GET"
            connection.connectTimeout = 10000
            connection.readTimeout = 10000
            // HttpURLConnection throws here on an error status, which ends in the catch below.
            val text = connection.inputStream.bufferedReader().use { it.readText() }
            connection.disconnect()
            // A reply without "access_token" throws, so the result is null.
            val token = JSONObject(text).getString("access_token")
            // Stored only on success; a failed call leaves the earlier stored token in place.
            MmkvUtil.set("access_token", token)
            return token
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return null
    }
}
