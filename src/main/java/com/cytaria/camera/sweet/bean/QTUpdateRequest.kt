/*
 * Update-check request carrying a config key, channel name and app source, all nullable.
 */
package com.cytaria.camera.sweet.bean

/**
 * 检查更新请求实体类
 */
class QTUpdateRequest {
    var configKey: String? = null

    var channelName: String? = null

    var appSource: String? = null
}
