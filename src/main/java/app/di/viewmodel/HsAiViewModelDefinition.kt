package app.di.viewmodel

import com.cytaria.camera.sweet.model.HsAiViewModel
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

/**
 * Invoked by Koin to create an HsAiViewModel; scope.get() resolves the constructor's argument by
 * its inferred type, and params go unused.
 */
object HsAiViewModelDefinition : (Scope, ParametersHolder) -> HsAiViewModel {
    override fun invoke(scope: Scope, params: ParametersHolder): HsAiViewModel {
        return HsAiViewModel(scope.get())
    }
}
