/*
 * Serializable picture record holding a URL and a creation time, both as strings.
 */
package com.cytaria.camera.sweet.bean

import java.io.Serializable

class QTMinePicBean: Serializable {

    //图片url
    var picUrl: String? = null

    //图片创建的时间
    var picTime: String? = null


}
