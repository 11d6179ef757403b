/*
 * Declares one query telling callers whether the options menu is hidden.
 */
package lock

interface Lockable {
    fun isMenuHidden(): Boolean
}
