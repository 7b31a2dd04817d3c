/*
 * Captures the full generic type of the favor-select response so Gson can deserialize the nested
 * data model.
 */
package com.ss.android.application.app.football.cards.viewholder

import com.google.gson.reflect.TypeToken
import com.ss.android.application.app.football.myfavor.model.FootballFavorSelectModel
import com.ss.android.utils.network.BaseResp

class FavorSelectRespType: TypeToken<BaseResp<FootballFavorSelectModel>>() {

}
