package com.ss.android.application.app.alert

/**
 * One alert to show: texts, the actions of its buttons (button0 is the positive/right button,
 * button1 the negative/left one) and what its analytics events carry. Built from an sslocal
 * "alert" uri (AlertManager.parseAlert) or from a server alert (TopBuzzRateDialogManager).
 */
class AlertSpec {
    @JvmField var id: String? = null
    @JvmField var title: String? = null
    @JvmField var message: String? = null
    @JvmField var cancelId: String? = null
    @JvmField var cancelTitle: String? = null
    @JvmField var cancelAction: String? = null
    @JvmField var button0Id: String? = null
    @JvmField var button0Action: String? = null
    @JvmField var button0Title: String? = null
    @JvmField var button1Id: String? = null
    @JvmField var button1Action: String? = null
    @JvmField var button1Title: String? = null
    @JvmField var neutralTitle: String? = null
    @JvmField var logExtra: String? = null
    @JvmField var customStyle: Int = -1
    @JvmField var eventName: String? = null
    @JvmField var options: String? = null
    @JvmField var forceDisplay: Boolean = false
    @JvmField var enterFrom: String? = null
    /** The alert's kind from the server's extra ("type"). */
    @JvmField var type: String? = null

    var leftBtId: String?
        get() = button1Id
        set(value) { button1Id = value }
    var leftBtAction: String?
        get() = button1Action
        set(value) { button1Action = value }
    var leftBtText: String?
        get() = button1Title
        set(value) { button1Title = value }
    var rightBtId: String?
        get() = button0Id
        set(value) { button0Id = value }
    var rightBtAction: String?
        get() = button0Action
        set(value) { button0Action = value }
    var rightBtText: String?
        get() = button0Title
        set(value) { button0Title = value }
    var actionSource: String?
        get() = enterFrom
        set(value) { enterFrom = value }
}
