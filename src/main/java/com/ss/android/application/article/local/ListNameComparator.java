/*
 * Orders CityItem objects by listName. CityPickFragment uses it to sort the states list.
 */
package com.ss.android.application.article.local;

import java.util.Comparator;

class ListNameComparator implements Comparator {

    @Override
    public int compare(Object o1, Object o2) {
        // Because this is a raw Comparator, any argument that is not a CityItem throws
        // ClassCastException.
        return compareListNames((CityItem) o1, (CityItem) o2);
    }

    public int compareListNames(CityItem s1, CityItem s2) {
        // A null item or a null listName sorts before any non-null listName.
        String n1 = s1 == null ? null : s1.listName;
        String n2 = s2 == null ? null : s2.listName;
        if (n1 == null || n2 == null) {
            return n1 == null ? (n2 == null ? 0 : -1) : 1;
        } else {
            // String.compareTo is case-sensitive, so an uppercase name such as Zion sorts before
            // albany.
            return s1.listName.compareTo(s2.listName);
        }
    }
}
