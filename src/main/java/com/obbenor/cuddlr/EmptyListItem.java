package com.obbenor.cuddlr;

/**
 * The row shown in a section of the requests list that has no requests.
 */
class EmptyListItem extends ListItem {
}
