// Stand-in for the view properties that the retired kotlin-android-extensions plug-in made from the
// layout buzz_sign_up_view: each property finds its view by id under the receiver.
package kotlinx.android.synthetic.main.buzz_sign_up_view.view

import android.view.View
import android.widget.TextView
import com.ss.android.application.social.view.v1.BuzzOthersSignView
import com.ss.android.article.mynews.br.R

val View.layout_other_sign: BuzzOthersSignView get() = findViewById(R.id.layout_other_sign)
val View.account_login_sign_in_button: TextView get() = findViewById(R.id.account_login_sign_in_button)
