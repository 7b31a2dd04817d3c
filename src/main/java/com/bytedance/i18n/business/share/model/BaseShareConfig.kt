package com.bytedance.i18n.business.share.model

// 基础share config类
abstract class BaseShareConfig
