package app.di.viewmodel

import com.cytaria.camera.sweet.model.MainViewModel
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

/**
 * Builds a MainViewModel for Koin, resolving its single constructor dependency from the scope by
 * type; any supplied params are ignored.
 */
object MainViewModelDefinition : (Scope, ParametersHolder) -> MainViewModel {
    override fun invoke(scope: Scope, params: ParametersHolder): MainViewModel {
        return MainViewModel(scope.get())
    }
}
