/*
 * Mutable feedback form with device, text, contact, app version and source; feedbackType defaults
 * to 1.
 */
package com.cytaria.camera.sweet.bean

/**
 * 反馈
 */
class Feedback {
    var deviceId: String? = null
    var feedbackType: Int = 1
    var content: String? = null
    var contactInformation: String ? = null
    var appVersion: String ? = null
    var appSource: String? = null
}
