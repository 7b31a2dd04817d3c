package com.ss.android.article.pagenewark

import com.ss.android.network.threadpool.awaitThePools
import org.robolectric.TestLifecycleApplication
import java.lang.reflect.Method

/**
 * The manifest's application as Robolectric creates it in tests (it takes a class named "Test" + the manifest's
 * application name in its place). After each test, before Robolectric resets its state, it waits for the work that the
 * test's start left on the app's pools: Robolectric's reset drops preference writes still in flight, and a pool thread
 * waiting for such a write waited for ever; with one thread a processor, two such threads were the whole common pool
 * on a machine of two cores, and every later start waited for its init work in vain.
 */
class TestArticleBusinessApplication : ArticleBusinessApplication(), TestLifecycleApplication {

    override fun beforeTest(method: Method) = Unit

    override fun prepareTest(test: Any) = Unit

    override fun afterTest(method: Method) = awaitThePools()
}
