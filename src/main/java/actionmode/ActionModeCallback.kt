/*
 * Builds and drives an action-mode menu of copy, paste, cut and select-all entries from four
 * optional callbacks. populateMenu adds one entry for each callback that is set. updateMenuItem
 * later adds or removes a single entry when its callback is set or cleared. handleMenuClick routes
 * a tapped entry back to its callback. All three use the MenuOption ordinal as the item ID, so
 * they agree on which ID means which action.
 */
package actionmode

import android.view.ActionMode
import android.view.Menu
import android.view.MenuItem

import geometry.Bounds

class ActionModeCallback(val onInitialize: () -> Unit) {

    var state = Bounds.EMPTY

    /**
     * A non-null callback is what makes its entry appear, so set these before populateMenu runs,
     * or use updateMenuItem afterwards.
     */
    var onCopy: (() -> Unit)? = null
    var onPaste: (() -> Unit)? = null
    var onCut: (() -> Unit)? = null
    var onSelectAll: (() -> Unit)? = null

    companion object {
        /**
         * Adds an item to the action mode's context menu.
         */
        fun addMenuItem(menu: Menu, item: MenuOption) {
            val titleRes = when (item) {
                MenuOption.Copy -> android.R.string.copy
                MenuOption.Paste -> android.R.string.paste
                MenuOption.Cut -> android.R.string.cut
                MenuOption.SelectAll -> android.R.string.selectAll
            }
            // The ordinal serves as both item ID and sort order, so entries appear in MenuOption
            // declaration order.
            menu.add(0, item.ordinal, item.ordinal, titleRes)
                .setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM)
        }

        fun updateMenuItem(menu: Menu, item: MenuOption, callback: (() -> Unit)?) {
            if (callback == null) {
                // Remove item if present
                if (menu.findItem(item.ordinal) != null) {
                    menu.removeItem(item.ordinal)
                }
            } else if (menu.findItem(item.ordinal) == null) {
                // Add item if not already added
                addMenuItem(menu, item)
            }
        }
    }

    fun handleMenuClick(mode: ActionMode?, item: MenuItem): Boolean {
        // An ID matching a MenuOption counts as handled even when its callback is null. Any other
        // ID returns false and leaves the mode open.
        when (item.itemId) {
            MenuOption.Copy.ordinal -> onCopy?.invoke()
            MenuOption.Paste.ordinal -> onPaste?.invoke()
            MenuOption.Cut.ordinal -> onCut?.invoke()
            MenuOption.SelectAll.ordinal -> onSelectAll?.invoke()
            else -> return false
        }
        mode?.finish()
        return true
    }

    fun populateMenu(mode: ActionMode?, menu: Menu?) {
        // Either null argument throws IllegalArgumentException before any entry is added.
        requireNotNull(menu) { "onCreateActionMode requires a non-null menu" }
        requireNotNull(mode) { "onCreateActionMode requires a non-null mode" }
        if (onCopy != null) addMenuItem(menu, MenuOption.Copy)
        if (onPaste != null) addMenuItem(menu, MenuOption.Paste)
        if (onCut != null) addMenuItem(menu, MenuOption.Cut)
        if (onSelectAll != null) addMenuItem(menu, MenuOption.SelectAll)
    }
}
