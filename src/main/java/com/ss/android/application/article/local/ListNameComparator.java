package com.ss.android.application.article.local;

import java.util.Comparator;

/**
 * Orders CityItem values by listName with String.compareTo, which compares case-sensitively by
 * UTF-16 code unit.
 */
class ListNameComparator implements Comparator {

    @Override
    public int compare(Object o1, Object o2) {
        return compareListNames((CityItem) o1, (CityItem) o2);
    }

    public int compareListNames(CityItem s1, CityItem s2) {
        // A null item or a null listName gives -1 whatever the argument order.
        if (s1 == null || s2 == null || s1.listName == null || s2.listName == null) {
            return -1;
        } else {
            return s1.listName.compareTo(s2.listName);
        }
    }
}
