/*
 * Koin definition function that builds a FeedbackViewModel, fetching its constructor argument from
 * the scope by inferred type and ignoring params.
 */
package app.di.viewmodel

import com.cytaria.camera.sweet.model.FeedbackViewModel
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

object FeedbackViewModelDefinition : (Scope, ParametersHolder) -> FeedbackViewModel {
    override fun invoke(scope: Scope, params: ParametersHolder): FeedbackViewModel {
        return FeedbackViewModel(scope.get())
    }
}
