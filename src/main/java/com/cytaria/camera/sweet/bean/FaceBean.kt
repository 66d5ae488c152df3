/*
 * Mutable image string with an isFusion flag that starts false.
 */
package com.cytaria.camera.sweet.bean

class FaceBean {
    var image: String? = null
    var isFusion: Boolean = false
}
