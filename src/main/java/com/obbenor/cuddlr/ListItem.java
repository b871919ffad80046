package com.obbenor.cuddlr;

/**
 * A row of the requests list.
 */
abstract class ListItem {
    boolean isSectionHeader() {
        return false;
    }
}
