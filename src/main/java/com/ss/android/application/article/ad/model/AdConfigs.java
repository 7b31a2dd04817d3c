/*
 * Holds fixed lists of ad id strings as public constants, grouped into nested holder classes, and
 * only declares them. filteredCodes is allCodes without 10010501, 10830101 and 10840101.
 * specialCodes holds those last two, and filterSpecialCodes holds the first two entries of
 * allCodes.
 */
package com.ss.android.application.article.ad.model;

import java.util.Arrays;
import java.util.List;

public class AdConfigs {
    public static class AdIdLists{
        /**
         * Arrays.asList gives a fixed-size list, so add or remove on this empty list, or on
         * specialIds, throws UnsupportedOperationException.
         */
        public static final List<String> emptyList = Arrays.asList();
        public static final List<String> specialIds = Arrays.asList(
                "10600101",
                "106003001"
        );
    }

    /**
     * 以下这些数组都是对应不同广告种类的广告id
     */
    public static class AdCodeGroups {

        public static final String[] allCodes = new String[]{
                "10010301",
                "10010401",
                "10030401",
                "10030501",
                "10011001",
                "10010801",
                "10010501",
                "10011201",
                "10830101",
                "10840101",
                "10090101",
                "10910101",
                "11010101"};

        public static final String[] filteredCodes = new String[]{
                "10010301",
                "10010401",
                "10030401",
                "10030501",
                "10011001",
                "10010801",
                "10011201",
                "10090101",
                "10910101",
                "11010101",
        };

        public static final String[] specialCodes = new String[]{
                "10830101",
                "10840101",
        };

        public static final String[] filterSpecialCodes = new String[]{
                "10010301",
                "10010401",
        };
    }

}
