/*
 * Open base repository with nothing added to BaseRepository.
 */
package repository

import base.BaseRepository

open class Repository : BaseRepository()
