/*
 * Mutable location record with coordinates, administrative names, an area name and a code, all
 * nullable.
 */
package com.cytaria.camera.sweet.bean

class CityBean {
    var latitude: Double? = null
    var longitude: Double? = null
    var province: String? = null
    var city: String? = null
    var district: String? = null
    var aoiName: String? = null
    /**
     * state starts at 0 rather than null.
     */
    var state: Int? = 0
    var code: String? = null
}
