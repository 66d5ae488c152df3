package app.di.viewmodel

import app.repository.FeedbackRepository
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

/**
 * Koin definition producing a FeedbackRepository, whose single constructor argument is looked up
 * in the scope by type, ignoring params.
 */
object RepositoryDefinition : (Scope, ParametersHolder) -> FeedbackRepository {
    override fun invoke(scope: Scope, params: ParametersHolder): FeedbackRepository {
        return FeedbackRepository(scope.get())
    }
}
