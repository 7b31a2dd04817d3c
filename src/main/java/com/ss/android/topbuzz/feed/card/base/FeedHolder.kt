package com.ss.android.topbuzz.feed.card.base

/**
 * A card holder of a feed list (the breaking/card holders' base implements it). Card factories
 * and services hand holders out under this type; the list checks the concrete holder type.
 */
interface FeedHolder
