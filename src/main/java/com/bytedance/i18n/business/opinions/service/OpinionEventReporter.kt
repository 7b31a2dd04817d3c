package com.bytedance.i18n.business.opinions.service

/**
 * The opinions entrance's event reporter, as the entrance helper implements it.
 */
interface OpinionEventReporter : OpinionsEventReporter
