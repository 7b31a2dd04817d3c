// Stand-in for the view properties that the retired kotlin-android-extensions plug-in made from the
// layout buzz_sign_up_view_half_screen: each property finds its view by id under the receiver.
package kotlinx.android.synthetic.main.buzz_sign_up_view_half_screen.view

import android.view.View
import android.widget.TextView
import com.ss.android.application.social.view.v1.BuzzOthersSignView
import com.ss.android.article.mynews.br.R
import com.ss.android.buzz.login.common.UrlSpanTextView

val View.empty_view: View get() = findViewById(R.id.empty_view)
val View.account_login_hint_tv: UrlSpanTextView? get() = findViewById(R.id.account_login_hint_tv)
val View.feedback_text: TextView? get() = findViewById(R.id.feedback_text)
val View.layout_other_sign: BuzzOthersSignView? get() = findViewById(R.id.layout_other_sign)
val View.sign_in_with_phone_button: TextView? get() = findViewById(R.id.sign_in_with_phone_button)
val View.login_guide_text: TextView? get() = findViewById(R.id.login_guide_text)
