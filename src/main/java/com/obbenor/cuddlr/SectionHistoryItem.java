package com.obbenor.cuddlr;

/**
 * A section header of the requests list.
 */
class SectionHistoryItem extends ListItem {
    private final String title;
    private final int sectionIndex;

    SectionHistoryItem(String title, int sectionIndex) {
        this.title = title;
        this.sectionIndex = sectionIndex;
    }

    String getTitle() {
        return title;
    }

    int getSectionIndex() {
        return sectionIndex;
    }

    @Override
    boolean isPlaceholder() {
        return true;
    }
}
