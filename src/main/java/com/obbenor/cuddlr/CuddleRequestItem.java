package com.obbenor.cuddlr;

import com.parse.ParseObject;

/**
 * A cuddle request row of the requests list; position is its section (1 active, 2 received, 3 sent, 4 completed).
 */
class CuddleRequestItem extends ListItem {
    private final ParseObject object;
    final int position;

    CuddleRequestItem(ParseObject object, int position) {
        this.object = object;
        this.position = position;
    }

    ParseObject getObject() {
        return object;
    }

    int getPosition() {
        return position;
    }
}
