package app.eldanex.gui;

import t3.utils.gui.TextMenuItem;

/**
 * The Database menu items that open the users and roles managers.
 */
record UserRoleItems(TextMenuItem usersItem, TextMenuItem rolesItem) {
}
