/*
 * Opens the team show page through the router, passing the team and forum ids as strings and a
 * fixed single_model value.
 */
package com.ss.android.buzz.router2.action

import android.content.Context
import com.bytedance.router.Router

class TeamShowLauncher {
    fun openTeamShow(
        context: Context?,
        forumId: Long,
        teamId: Long,
        bgColor: String?
    ) {
        val route = Router.buildRoute(context, "//cricket/myteam/show")
            .withStringParam("team_id", teamId.toString())
            .withStringParam("forum_id", forumId.toString())
            .withStringParam("single_model", "from_push")

        // bgColor is added only when it is non-null and non-empty; otherwise the route opens
        // without it.
        bgColor
            ?.takeIf { it.isNotEmpty() }
            ?.let { route.withStringParam("bgColor", it) }

        route.open()
    }
}
