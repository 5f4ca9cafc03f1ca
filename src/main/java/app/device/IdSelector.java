/*
 * Pairs a UserRecord with two id lists that include and exclude keep free of duplicates. The
 * included list is the caller's own list, stored as given, while excluded always starts empty.
 */
package app.device;

import java.util.ArrayList;

import app.protocol.UserRecord;

/**
 * Keeps the included and excluded ids of a source.
 */
public final class IdSelector {
    public UserRecord source;
    public ArrayList<Integer> included;
    public ArrayList<Integer> excluded;

    public IdSelector(UserRecord source, ArrayList<Integer> included) {
        excluded = new ArrayList<Integer>();

        this.source = source;
        this.included = included;
    }

    public void include(int id) {
        Integer val = new Integer(id);

        if (!included.contains(val)) {
            included.add(val);
        }
    }

    public void exclude(int id) {
        Integer val = new Integer(id);

        if (!excluded.contains(val)) {
            excluded.add(val);
        }
    }

    public void removeIncluded(int id) {
        // The id is boxed, so remove(Object) deletes it by equality rather than treating it as a
        // list index.
        included.remove(new Integer(id));
    }

    public void removeExcluded(int id) {
        Integer val = new Integer(id);

        excluded.remove(val);
    }
}
