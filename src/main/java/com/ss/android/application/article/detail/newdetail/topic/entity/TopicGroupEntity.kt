/*
 * A TopicBase subclass that holds a group's label, id and source through plain getter and setter
 * pairs, along with a list of TopicModule entries that callers fill in through getItems rather
 * than through any setter.
 */
package com.ss.android.application.article.detail.newdetail.topic.entity

import com.google.gson.annotations.Expose
import com.ss.android.application.app.topic.model.TopicBase
import com.ss.android.application.article.detail.newdetail.topic.refactor.TopicModule
import java.util.ArrayList

class TopicGroupEntity : TopicBase() {
  private var label: String? = null
  private var groupId: Long = 0
  private var source: String? = null

  // Marked as neither serialized nor deserialized by Gson
  @Expose(serialize = false, deserialize = false)
  private val items = arrayListOf<TopicModule>()

  fun getLabel(): String? {
    return label
  }

  fun setLabel(label: String?) {
    this.label = label
  }

  fun setGroupId(cId: Long) {
    groupId = cId
  }

  fun getGroupId(): Long {
    return groupId
  }

  fun setSource(src: String?) {
    source = src
  }

  fun getSource(): String? {
    return source
  }

  /**
   * Returns the backing list itself, not a copy, so callers add or clear modules in place; the
   * reference itself never changes because items is a val.
   */
  fun getItems(): ArrayList<TopicModule> {
    return items
  }
}
