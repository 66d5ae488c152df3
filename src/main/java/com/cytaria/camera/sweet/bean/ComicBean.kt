/*
 * Mutable pair of an image string and a nullable Long log_id.
 */
package com.cytaria.camera.sweet.bean

class ComicBean {
    var image: String? = null
    var log_id: Long? = null
}
