/*
 * Mutable update configuration record pairing a configKey with a configValue, plus a previous
 * value, channel and app source; the numeric fields default to 0 and the text fields to null.
 */
package com.cytaria.camera.sweet.bean

/**
 * 升级实体类
 */
class QTUpdateBean {

    var id: Int = 0
    var name: String? = null
    var remark: String? = null
    var type: Int = 0
    var status: Int = 0
    var updateTime: String? = null
    var createTime: String? = null
    var deleted: Int = 0
    var configKey: String? = null
    var configValue: String? = null
    var lastValues: String? = null
    var channelName: String? = null
    var appSource: String? = null

}
