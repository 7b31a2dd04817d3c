package com.ss.android.application.article.category.event

/**
 * Posted once the user has chosen a gender, so the home page goes back to its default category and
 * refreshes its categories.
 */
class ChooseGenderEvent
