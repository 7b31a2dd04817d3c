/*
 * Maps a FeedItem to one of ArticleListAdapter's view-type constants. Most item.type values map
 * one to one. Type 0 asks FeedItemTypeResolver for a style index using position, previous type and
 * style, stores that index on item.sourceIndex, and maps it to a VIEW_TYPE_STYLE constant. Any
 * type or index with no case falls back to VIEW_TYPE_DEFAULT. isPreloadViewType tests a raw value
 * against a fixed set of numbers.
 */
package com.ss.android.application.article.feed.viewtype;

import com.ss.android.application.article.article.FeedItem;
import com.ss.android.application.article.feed.ArticleListAdapter;
import com.ss.android.application.article.feed.holder.snapshot.FeedItemTypeResolver;

public class FeedViewTypeResolver {

    /**
     * 决定列表数据的view
     *
     * @param item 数据item
     * @return 该数据的类型决定
     */
    public static int getViewType(FeedItem item, int position, int type, int style) {
        // Returned for every type without a case, for example an item.type of 3 or 100.
        int viewType = ArticleListAdapter.VIEW_TYPE_DEFAULT;
        switch (item.type) {
            case -4:
                viewType = ArticleListAdapter.VIEW_TYPE_CELL_MINUS_4;
                break;
            case -3:
                viewType = ArticleListAdapter.VIEW_TYPE_CELL_MINUS_3;
                break;
            case -2:
                viewType = ArticleListAdapter.VIEW_TYPE_CELL_MINUS_2;
                break;
            case -1:
                viewType = ArticleListAdapter.VIEW_TYPE_CELL_MINUS_1;
                break;
            // Type 0 is the only case whose result depends on position, the previous type and
            // style. The caller's type argument is passed on as prevType.
            case 0:
                viewType = resolveDetailViewType(item, position, type, style);
                break;
            case 4:
                viewType = ArticleListAdapter.VIEW_TYPE_CELL_4;
                break;
            case 5:
                viewType = ArticleListAdapter.VIEW_TYPE_CELL_5;
                break;
            case 11:
                viewType = ArticleListAdapter.VIEW_TYPE_CELL_11;
                break;
            case 21:
                viewType = ArticleListAdapter.VIEW_TYPE_CELL_21;
                break;
            case 30:
                viewType = ArticleListAdapter.VIEW_TYPE_CELL_30;
                break;
            case 50:
                viewType = ArticleListAdapter.VIEW_TYPE_CELL_50;
                break;
            case 70:
                viewType = ArticleListAdapter.VIEW_TYPE_CELL_70;
                break;
            case 90:
                viewType = ArticleListAdapter.VIEW_TYPE_CELL_90;
                break;
            case 406:
                viewType = ArticleListAdapter.VIEW_TYPE_CELL_406;
                break;
            case 408:
                viewType = ArticleListAdapter.VIEW_TYPE_CELL_408;
                break;
            case 409:
                viewType = ArticleListAdapter.VIEW_TYPE_CELL_409;
                break;
            case 410:
                viewType = ArticleListAdapter.VIEW_TYPE_CELL_410;
                break;
            case 411:
                viewType = ArticleListAdapter.VIEW_TYPE_CELL_411;
                break;
            case 414:
                viewType = ArticleListAdapter.VIEW_TYPE_CELL_414;
                break;
            case 415:
                viewType = ArticleListAdapter.VIEW_TYPE_CELL_415;
                break;
            case 417:
                viewType = ArticleListAdapter.VIEW_TYPE_CELL_417;
                break;
            case 418:
                viewType = ArticleListAdapter.VIEW_TYPE_CELL_418;
                break;
            case 419:
                viewType = ArticleListAdapter.VIEW_TYPE_CELL_419;
                break;
            case 1001:
                viewType = ArticleListAdapter.VIEW_TYPE_CELL_1001;
                break;
            case 1002:
                viewType = ArticleListAdapter.VIEW_TYPE_CELL_1002;
                break;
            case 9527:
                viewType = ArticleListAdapter.VIEW_TYPE_CELL_9527;
                break;
            case 9528:
                viewType = ArticleListAdapter.VIEW_TYPE_CELL_9528;
                break;
        }
        return viewType;
    }

    /**
     * Returns VIEW_TYPE_DEFAULT for a null item. Otherwise it writes item.sourceIndex as a side
     * effect before mapping the index.
     */
    private static int resolveDetailViewType(FeedItem item, int position, int prevType, int style) {
        int viewType = ArticleListAdapter.VIEW_TYPE_DEFAULT;
        if (item == null) {
            return viewType;
        }

        int sourceIndex = FeedItemTypeResolver.resolveViewType(position, item, prevType, style);
        // Stored on the item so code that runs later can tell apart style indices that share one
        // view type, such as 48, 52 and 53.
        item.sourceIndex = sourceIndex;
        switch (sourceIndex) {
            case 0:
                viewType = ArticleListAdapter.VIEW_TYPE_STYLE_0;
                break;
            case 1:
                viewType = ArticleListAdapter.VIEW_TYPE_STYLE_1;
                break;
            case 2:
                viewType = ArticleListAdapter.VIEW_TYPE_STYLE_2;
                break;
            case 3:
                viewType = ArticleListAdapter.VIEW_TYPE_STYLE_3;
                break;
            case 4:
                viewType = ArticleListAdapter.VIEW_TYPE_STYLE_4;
                break;
            // Style indices 5 and 16 share the STYLE_5 layout.
            case 5:
                // fall-through
            case 16:
                viewType = ArticleListAdapter.VIEW_TYPE_STYLE_5;
                break;
            case 6:
                viewType = ArticleListAdapter.VIEW_TYPE_STYLE_6;
                break;
            case 8:
                viewType = ArticleListAdapter.VIEW_TYPE_STYLE_8;
                break;
            case 11:
                viewType = ArticleListAdapter.VIEW_TYPE_STYLE_11;
                break;
            case 12:
                viewType = ArticleListAdapter.VIEW_TYPE_STYLE_12;
                break;
            case 13:
                viewType = ArticleListAdapter.VIEW_TYPE_STYLE_13;
                break;
            case 17:
                viewType = ArticleListAdapter.VIEW_TYPE_STYLE_17;
                break;
            case 18:
                viewType = ArticleListAdapter.VIEW_TYPE_STYLE_18;
                break;
            case 19:
                viewType = ArticleListAdapter.VIEW_TYPE_STYLE_19;
                break;
            case 20:
                viewType = ArticleListAdapter.VIEW_TYPE_STYLE_20;
                break;
            case 21:
                viewType = ArticleListAdapter.VIEW_TYPE_STYLE_21;
                break;
            case 22:
                viewType = ArticleListAdapter.VIEW_TYPE_STYLE_22;
                break;
            case 23:
                viewType = ArticleListAdapter.VIEW_TYPE_STYLE_23;
                break;
            case 24:
                viewType = ArticleListAdapter.VIEW_TYPE_STYLE_24;
                break;
            case 31:
                viewType = ArticleListAdapter.VIEW_TYPE_STYLE_31;
                break;
            case 32:
                viewType = ArticleListAdapter.VIEW_TYPE_STYLE_32;
                break;
            case 46:
                viewType = ArticleListAdapter.VIEW_TYPE_STYLE_46;
                break;
            case 47:
                viewType = ArticleListAdapter.VIEW_TYPE_STYLE_47;
                break;
            // Indices 52 and 53 reuse the STYLE_48 layout. Both numbers are also in the
            // isPreloadViewType set.
            case 48:
            case 52:
            case 53:
                viewType = ArticleListAdapter.VIEW_TYPE_STYLE_48;
                break;
            case 49:
                viewType = ArticleListAdapter.VIEW_TYPE_STYLE_49;
                break;
            case 50:
                viewType = ArticleListAdapter.VIEW_TYPE_STYLE_50;
                break;
            case 51:
                viewType = ArticleListAdapter.VIEW_TYPE_STYLE_51;
                break;
            case 55:
                viewType = ArticleListAdapter.VIEW_TYPE_STYLE_55;
                break;
            case 56:
                viewType = ArticleListAdapter.VIEW_TYPE_STYLE_56;
                break;
            case 59:
                viewType = ArticleListAdapter.VIEW_TYPE_STYLE_59;
                break;
            case 70:
                viewType = ArticleListAdapter.VIEW_TYPE_STYLE_70;
                break;
            case 71:
                viewType = ArticleListAdapter.VIEW_TYPE_STYLE_71;
                break;
            case 72:
                viewType = ArticleListAdapter.VIEW_TYPE_STYLE_72;
                break;
            case 73:
                viewType = ArticleListAdapter.VIEW_TYPE_STYLE_73;
                break;
            case 74:
                viewType = ArticleListAdapter.VIEW_TYPE_STYLE_74;
                break;
            case 75:
                viewType = ArticleListAdapter.VIEW_TYPE_STYLE_75;
                break;
            case 76:
                viewType = ArticleListAdapter.VIEW_TYPE_STYLE_76;
                break;
            case 1000:
                viewType = ArticleListAdapter.VIEW_TYPE_STYLE_1000;
                break;
            // Indices 1005 and 1006 reuse the STYLE_1001 layout and are also in the
            // isPreloadViewType set.
            case 1001:
            case 1005:
            case 1006:
                viewType = ArticleListAdapter.VIEW_TYPE_STYLE_1001;
                break;
            case 1002:
                viewType = ArticleListAdapter.VIEW_TYPE_STYLE_1002;
                break;
            case 1003:
                viewType = ArticleListAdapter.VIEW_TYPE_STYLE_1003;
                break;
            case 1004:
                viewType = ArticleListAdapter.VIEW_TYPE_STYLE_1004;
                break;
            case 1007:
                viewType = ArticleListAdapter.VIEW_TYPE_STYLE_1007;
                break;
        }
        // An index without a case, for example 7 or 14, still reaches the default value.
        return viewType;
    }

    /**
     * Compares against the literal numbers 52, 53, 1005 and 1006, not against ArticleListAdapter
     * constants. The same numbers appear as style indices folded into STYLE_48 and STYLE_1001
     * above.
     */
    public static boolean isPreloadViewType(int viewType) {
        return viewType == 52 || viewType == 53 || viewType == 1005
                || viewType == 1006;
    }
}
