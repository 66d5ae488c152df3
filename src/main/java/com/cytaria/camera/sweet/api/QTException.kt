/*
 * Carries a response's error code and message; QTCommonResult.apiData throws it.
 */
package com.cytaria.camera.sweet.api

class QTException(code: Int, message: String) : RuntimeException() {
    var code: Int = code

    override var message: String = message
}
