/*
 * Open base repository for profile data; adds nothing of its own.
 */
package repository

import base.BaseRepository

open class ProfileRepository : BaseRepository()
