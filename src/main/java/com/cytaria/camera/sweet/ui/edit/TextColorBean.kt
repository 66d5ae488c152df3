/*
 * Pairs a color string with its selection flag for the color adapters.
 */
package com.cytaria.camera.sweet.ui.edit

class TextColorBean(
      var isSelect : Boolean? = false,
      var colorStr : String? = null)
