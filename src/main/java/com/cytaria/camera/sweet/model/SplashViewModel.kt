/*
 * View model with no members that takes a SplashRepository but keeps no reference to it.
 */
package com.cytaria.camera.sweet.model

import app.repository.SplashRepository
import com.cytaria.camera.sweet.model.base.BaseViewModel

class SplashViewModel(wmSplashRepository :SplashRepository) : BaseViewModel() {


}
