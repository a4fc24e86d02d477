/*
 * Plain repository for HomeFragment; adds nothing of its own.
 */
package repository

class CartRepository : Repository()
