package app.di.viewmodel

import com.cytaria.camera.sweet.model.SplashViewModel
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

/**
 * Creates a SplashViewModel for Koin by resolving its one constructor dependency through
 * scope.get(); the parameters holder is never read.
 */
object SplashViewModelDefinition : (Scope, ParametersHolder) -> SplashViewModel {
    override fun invoke(scope: Scope, params: ParametersHolder): SplashViewModel {
        return SplashViewModel(scope.get())
    }
}
