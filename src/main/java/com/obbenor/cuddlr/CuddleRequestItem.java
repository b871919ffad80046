package com.obbenor.cuddlr;

import com.parse.ParseObject;

/**
 * A cuddle request row of the requests list, in its section (1 active, 2 received, 3 sent, 4 completed).
 */
class CuddleRequestItem extends ListItem {
    private final ParseObject object;
    final int section;

    CuddleRequestItem(ParseObject object, int section) {
        this.object = object;
        this.section = section;
    }

    ParseObject getObject() {
        return object;
    }

    int getSection() {
        return section;
    }
}
