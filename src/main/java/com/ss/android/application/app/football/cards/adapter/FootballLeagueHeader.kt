/*
 * Empty marker that stands for the column header row in the score list.
 */
package com.ss.android.application.app.football.cards.adapter

class FootballLeagueHeader
