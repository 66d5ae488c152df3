package app.repository

import app.repository.datasource.Datasource

/**
 * Takes a Datasource but has no body, so it adds no members of its own.
 */
class HsAiRepository(hsAiRepository: Datasource)
