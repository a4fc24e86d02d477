/*
 * Edit actions of the action-mode menu; reordering the constants changes every later item's id.
 */
package actionmode

/**
 * The ordinals are the menu item ids and order.
 */
enum class MenuOption {
    Copy,
    Paste,
    Cut,
    SelectAll
}
