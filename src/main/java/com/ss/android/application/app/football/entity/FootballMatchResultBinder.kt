/*
 * Extension that writes a match result into a nullable text view as "home:away" and colours its
 * parts with foreground spans; the span ranges come from the length of the home score's string,
 * and nothing happens when the view is null.
 */
package com.ss.android.application.app.football.entity

import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import androidx.core.content.ContextCompat
import com.ss.android.article.mynews.br.R
import com.ss.android.uilib.base.SSTextView

fun FootballMatchResultModel.bindMatchResult(view: SSTextView?) {
  view?.apply {
    val homeScoreColor = ContextCompat.getColor(context, R.color.C1_test)
    val awayScoreColor = ContextCompat.getColor(context, R.color.C2_test)
    val homeScoreStr = this@bindMatchResult.homeScore.toString()
    val awayScoreStr = this@bindMatchResult.awayScore.toString()
    val resultScore = "$homeScoreStr:$awayScoreStr"

    val spannable = SpannableString(resultScore)
    spannable.apply {
      // Span ends are exclusive. For 10:2 the home part is 0 to 2, the colon is 2 to 3 and the
      // away part is 3 to 4.
      setSpan(ForegroundColorSpan(homeScoreColor), 0, homeScoreStr.length, 0)
      setSpan(ForegroundColorSpan(awayScoreColor), homeScoreStr.length, homeScoreStr.length + 1, 0)
      setSpan(ForegroundColorSpan(homeScoreColor), homeScoreStr.length + 1, spannable.length, 0)
    }
    text = spannable
  }
}
