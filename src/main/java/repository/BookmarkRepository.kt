/*
 * Profile repository adding nothing of its own.
 */
package repository

class BookmarkRepository : ProfileRepository()
