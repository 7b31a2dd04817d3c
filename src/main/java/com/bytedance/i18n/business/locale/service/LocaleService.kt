/*
 * Marker interface with no methods; LocaleServiceStub implements it without adding any members.
 */
package com.bytedance.i18n.business.locale.service

interface LocaleService {

    class LocaleServiceStub : LocaleService
}
