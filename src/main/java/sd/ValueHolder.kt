/*
 * A mutable box for one value, so the value can be swapped after construction.
 */
package sd

class ValueHolder<T>(var value: T)
