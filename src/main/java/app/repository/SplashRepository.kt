package app.repository

import app.repository.datasource.DataSource

/**
 * Takes a DataSource but has no body, so it adds no members of its own.
 */
class SplashRepository(splashDataSource: DataSource)
