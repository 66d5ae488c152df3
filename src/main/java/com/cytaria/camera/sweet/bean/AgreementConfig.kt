/*
 * Mutable holder for one protocol entry: app source, type, URL and channel.
 */
package com.cytaria.camera.sweet.bean

/**
 * 协议配置表
 */
class AgreementConfig {
    var appSource: String? = null
    var protocolType: Int? = null
    var protocolUrl: String? = null
    var channel: String? = null
}
