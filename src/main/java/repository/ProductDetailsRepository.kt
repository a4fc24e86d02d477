/*
 * Repository for product details; adds nothing of its own.
 */
package repository

import base.BaseRepository

class ProductDetailsRepository : BaseRepository()
