package com.ss.android.application.app.football.schedule.presenter

/** A team's schedule is asked for as a league's is: by the forum id. */
typealias ScheduleTeamPresenter = ScheduleLeaguePresenter
