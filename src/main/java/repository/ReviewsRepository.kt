/*
 * Repository for reviews; adds nothing of its own.
 */
package repository

import base.BaseRepository

class ReviewsRepository : BaseRepository()
