/*
 * Mutable update notice with version id, body text and download URL; mustUpdate is a String, not a
 * Boolean.
 */
package com.cytaria.camera.sweet.bean

/**
 * 升级信息实体类
 */
class QTUpdateInfoBean {

    var versionId: String? = null
    var versionBody: String? = null
    var downloadUrl: String? = null
    var mustUpdate: String? = null
}
