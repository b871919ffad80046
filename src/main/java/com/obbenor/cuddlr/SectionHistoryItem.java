/*
 * A header row holding its title and the number of rows in its section. It is the only row type
 * whose isSectionHeader returns true.
 */
package com.obbenor.cuddlr;

/**
 * A section header of the requests list.
 */
class SectionHistoryItem extends ListItem {
    private final String title;
    private final int itemCount;

    SectionHistoryItem(String title, int itemCount) {
        this.title = title;
        this.itemCount = itemCount;
    }

    String getTitle() {
        return title;
    }

    int getItemCount() {
        return itemCount;
    }

    @Override
    boolean isSectionHeader() {
        return true;
    }
}
