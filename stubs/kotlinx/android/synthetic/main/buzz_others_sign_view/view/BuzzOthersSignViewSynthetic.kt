// Stand-in for the view properties that the retired kotlin-android-extensions plug-in made from the
// layout buzz_others_sign_view: each property finds its view by id under the receiver.
package kotlinx.android.synthetic.main.buzz_others_sign_view.view

import android.view.View
import com.ss.android.article.mynews.br.R
import com.ss.android.uilib.base.SSImageView

val View.account_login_fb: SSImageView get() = findViewById(R.id.account_login_fb)
val View.account_login_google: SSImageView get() = findViewById(R.id.account_login_google)
val View.account_login_twitter: SSImageView get() = findViewById(R.id.account_login_twitter)
val View.account_login_tiktok: SSImageView get() = findViewById(R.id.account_login_tiktok)
