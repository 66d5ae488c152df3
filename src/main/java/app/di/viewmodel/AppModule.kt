/*
 * Koin module with one DataSource for the process, passed to each repository through get().
 * Repositories are factories, so every injection builds a new one. Each view model comes from its
 * Definition object, which is given the scope and the parameters.
 */
package app.di.viewmodel

import app.repository.datasource.DataSource
import app.repository.HsAiRepository
import app.repository.MaRepository
import app.repository.SplashRepository
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module

/**
 * The data source, the repositories and the view models, as the application starts them.
 */
val appModule = module {
    single { DataSource() }
    factory { RepositoryDefinition.invoke(this, it) }
    factory { MaRepository(get()) }
    factory { HsAiRepository(get()) }
    factory { SplashRepository(get()) }
    viewModel { MainViewModelDefinition.invoke(this, it) }
    viewModel { FeedbackViewModelDefinition.invoke(this, it) }
    viewModel { HsAiViewModelDefinition.invoke(this, it) }
    viewModel { SplashViewModelDefinition.invoke(this, it) }
}
