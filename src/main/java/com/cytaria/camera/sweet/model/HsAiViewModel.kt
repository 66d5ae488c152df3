/*
 * View model with no members that takes an HsAiRepository but keeps no reference to it.
 */
package com.cytaria.camera.sweet.model

import app.repository.HsAiRepository
import com.cytaria.camera.sweet.model.base.BaseViewModel

class HsAiViewModel(hsRepository :HsAiRepository) : BaseViewModel() {


}
