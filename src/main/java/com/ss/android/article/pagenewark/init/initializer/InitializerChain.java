/*
 * Lazily created singleton that collects FeatureInitializers and runs them. addInitializer returns
 * the chain so calls can be chained, and init2 calls each stored initializer's init2 in insertion
 * order.
 */
package com.ss.android.article.pagenewark.init.initializer;

import android.app.Application;

import com.bytedance.i18n.business.framework.init.service.FeatureInitializer;

import java.util.ArrayList;
import java.util.List;

/**
 * 初始化初始器链
 */
public class InitializerChain implements FeatureInitializer {

  private static InitializerChain instance = null;

  /**
   * Static, so every caller shares the list. Null entries and ones already present by equals are
   * ignored.
   */
  private static List<FeatureInitializer> initializers = new ArrayList<>();

  private InitializerChain() {
  }

  public static InitializerChain getInstance() {
    if (null == instance) {
      instance = new InitializerChain();
    }
    return instance;
  }

  public InitializerChain addInitializer(FeatureInitializer initializer) {
    if (null == initializer) {
      return this;
    }
    if (initializers.contains(initializer)) {
      return this;
    }

    initializers.add(initializer);
    return this;
  }

  @Override
  public void init2(Application application) {
    // The index loop rereads size on each pass, so initializers added during the run are executed
    // too.
    for (int index = 0; index < initializers.size(); index++) {
      initializers.get(index).init2(application);
    }
  }

  @Override
  public void load(String from) {

  }
}
