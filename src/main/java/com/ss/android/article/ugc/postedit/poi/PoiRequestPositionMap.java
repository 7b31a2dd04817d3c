/*
 * Holds three lookup tables, each indexed by a RequestPosition ordinal and filled once in the
 * static initializer.
 */
package com.ss.android.article.ugc.postedit.poi;

// Switch tables that map RequestPosition ordinals to case labels.
public final class PoiRequestPositionMap {
    /**
     * Sized to the enum's constant count, so every ordinal is a valid index; entries that are
     * never set stay 0.
     */
    public static final int[] $SwitchMap$com$ss$android$article$ugc$postedit$poi$RequestPosition = new int[RequestPosition.values().length];
    public static final int[] $SwitchMap$com$ss$android$article$ugc$postedit$poi$RequestPosition$;
    public static final int[] $SwitchMap$com$ss$android$article$ugc$postedit$poi$RequestPosition$$;

    static {
        $SwitchMap$com$ss$android$article$ugc$postedit$poi$RequestPosition[RequestPosition.ENTER_UGC.ordinal()] = 1;
        // The second table matches the first: only ENTER_UGC maps to 1.
        $SwitchMap$com$ss$android$article$ugc$postedit$poi$RequestPosition$ = new int[RequestPosition.values().length];
        $SwitchMap$com$ss$android$article$ugc$postedit$poi$RequestPosition$[RequestPosition.ENTER_UGC.ordinal()] = 1;
        $SwitchMap$com$ss$android$article$ugc$postedit$poi$RequestPosition$$ = new int[RequestPosition.values().length];
        // The third table maps ENTER_UGC to 1 and ADD_LOCATION to 2; any other constant keeps 0.
        $SwitchMap$com$ss$android$article$ugc$postedit$poi$RequestPosition$$[RequestPosition.ENTER_UGC.ordinal()] = 1;
        $SwitchMap$com$ss$android$article$ugc$postedit$poi$RequestPosition$$[RequestPosition.ADD_LOCATION.ordinal()] = 2;
    }
}
