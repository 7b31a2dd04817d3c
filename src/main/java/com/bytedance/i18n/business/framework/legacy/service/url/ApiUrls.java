/*
 * Collects the feedback, profile, monitoring, upload, log and points endpoint URLs as constants
 * fixed when the class initializes. Each URL pairs a path, usually /api/{apiVersion}/..., with one
 * of HostConfig's build*Url helpers, and the helper picks the host family. Because ApiUrls extends
 * HostConfig, HostConfig's static block has already chosen the domain suffix before any of these
 * values are built. The in-place app-log initializers run first, in textual order, and the static
 * block then assigns everything else.
 */
package com.bytedance.i18n.business.framework.legacy.service.url;

public class ApiUrls extends HostConfig {
    /**
     * The feedback report goes to the i host, while the list, post_message and set_viewed URLs go
     * to the ichannel host.
     */
    public static final String feedbackReportUrl;
    public static final String feedbackListUrl;
    public static final String postMessageUrl;
    public static final String setViewedUrl;

    public static final String homepageProfileUrl;
    public static final String pgcDashboardUrl;
    public static final String articleIdMappingUrl;
    public static final String updateUserAppsUrl;

    /**
     * Both monitor settings URLs share the /monitor/appmonitor/v2/settings path, one on the
     * client_monitor host and one on the mon host.
     */
    public static final String appMonitorSettingsUrl;
    public static final String appMonitorSettingsV2Url;

    public static final String imageUploadUrl;

    public static final String logSettingsUrl;
    public static final String deviceRegisterUrl;
    /**
     * These are initialized in place rather than in the static block, so they run before it, and
     * they depend only on HostConfig. appLogAltUrl has the same log-host path as appLogUrl, and
     * appLogRtUrl uses that path on the rtlog host.
     */
    public static final String appLogUrl = buildLogUrl("/service/2/app_log/");
    public static final String appLogAltUrl = buildLogUrl("/service/2/app_log/");
    /**
     * The alert check is on the ichannel host, and errorUrl goes to the log host like appLogUrl.
     */
    public static final String appAlertCheckUrl = buildIchannelUrl("/service/2/app_alert_check/");
    public static final String appLogRtUrl = buildRtlogUrl("/service/2/app_log/");
    public static final String errorUrl = buildLogUrl("/service/2/app_log_exception/");

    public static final String searchUrl;
    public static final String checkAlertUrl;
    public static final String commandAckUrl;

    /**
     * These are copied unchanged from AppConstants, and no host suffix is applied to them.
     */
    public static final String externalUrlPrimary;
    public static final String externalUrlSecondary;
    public static final String externalUrlTertiary;
    public static final String externalUrlQuaternary;
    public static final String externalUrlQuinary;
    public static final String externalUrlSenary;

    /**
     * Points pages, all built on the i host in the static block.
     */
    public static final String tpointsInvitePageUrl;
    public static final String tpointsInviteListUrl;
    public static final String tpointsIncomeUrl;
    public static final String tpointsInstructionsUrl;
    public static final String tpointsRecordUrl;
    public static final String tpointsCashUrl;
    public static final String tpointsTaskListUrl;

    static {
        String sb_audit_api_uri = "/api/" + apiVersion + "/search";
        searchUrl = buildIUrl(sb_audit_api_uri);

        String sb_check_alert_api_uri = "/api/" + apiVersion + "/service/check_alert";
        checkAlertUrl = buildIchannelUrl(sb_check_alert_api_uri);
        String sb_feedback_report_api_uri = "/api/" + apiVersion + "/feedback/report_json";
        feedbackReportUrl = buildIUrl(sb_feedback_report_api_uri);

        String sb_command_ack_api_uri = "/api/" + apiVersion + "/command/ack";
        commandAckUrl = buildIUrl(sb_command_ack_api_uri);

        String sb_feedback_list_api_uri = "/api/" + apiVersion + "/feedback/list";
        feedbackListUrl = buildIchannelUrl(sb_feedback_list_api_uri);
        String sb_post_message_api_uri = "/api/" + apiVersion + "/feedback/post_message";
        postMessageUrl = buildIchannelUrl(sb_post_message_api_uri);
        String sb_set_viewed_api_uri = "/api/" + apiVersion + "/feedback/set_viewed";
        setViewedUrl = buildIchannelUrl(sb_set_viewed_api_uri);
        String sb_homepage_profile_api_uri = "/api/" + apiVersion + "/user/profile/homepage";

        homepageProfileUrl = buildIsubUrl(sb_homepage_profile_api_uri);
        // The article-id mapping uses its own /v1 path without apiVersion, on the partner host.
        String sb_articl_id_mapping_api_uri = "/v1/article/get_id_mapping";
        articleIdMappingUrl = buildPartnerUrl(sb_articl_id_mapping_api_uri);
        String sb_update_user_apps_api_uri = "/api/" + apiVersion + "/service/update_user_apps";
        // buildIAltUrl uses httpsIAltHost, which HostConfig builds from iHost, so this URL also
        // lands on the i host.
        updateUserAppsUrl = buildIAltUrl(sb_update_user_apps_api_uri);
        String sb_monitor_v2_sttings_api_uri = "/monitor/appmonitor/v2/settings";

        appMonitorSettingsUrl = buildClientMonitorUrl(sb_monitor_v2_sttings_api_uri);
        appMonitorSettingsV2Url = buildMonUrl(sb_monitor_v2_sttings_api_uri);

        String sb_image_upload_api_uri = "/image/upload";
        imageUploadUrl = buildIUrl(sb_image_upload_api_uri);
        String sb_pgc_dashboard_api_uri = "/api/" + apiVersion + "/pgc/dashboard";
        pgcDashboardUrl = buildIsubUrl(sb_pgc_dashboard_api_uri);

        String sb_tpoints_invite_page_api_uri = "/api/" + apiVersion + "/tpoints/invite/index_page_v2";
        tpointsInvitePageUrl = buildIUrl(sb_tpoints_invite_page_api_uri);
        String sb_tpoints_invite_list_api_uri = "/api/" + apiVersion + "/tpoints/invite/list_page";
        tpointsInviteListUrl = buildIUrl(sb_tpoints_invite_list_api_uri);
        String sb_tpoints_income_api_uri = "/api/" + apiVersion + "/tpoints/income_page";
        tpointsIncomeUrl = buildIUrl(sb_tpoints_income_api_uri);
        String sb_tpoints_instructions_api_uri = "/api/" + apiVersion + "/tpoints/instructions_page";
        tpointsInstructionsUrl = buildIUrl(sb_tpoints_instructions_api_uri);
        String sb_tpoints_record_api_uri = "/api/" + apiVersion + "/tpoints/record_page";
        tpointsRecordUrl = buildIUrl(sb_tpoints_record_api_uri);
        String sb_tpoints_tpoints_cash_api_uri = "/api/" + apiVersion + "/tpoints/cash_page";
        tpointsCashUrl = buildIUrl(sb_tpoints_tpoints_cash_api_uri);
        String sb_tpoints_task_api_uri = "/api/" + apiVersion + "/tpoints/task_list_page";

        tpointsTaskListUrl = buildIUrl(sb_tpoints_task_api_uri);

        // Log settings and device registration use fixed /service/2/ paths on the log host instead
        // of apiVersion paths.
        String sb_log_settings_api_uri = "/service/2/log_settings/";
        logSettingsUrl = buildLogUrl(sb_log_settings_api_uri);

        String sb_device_register_api_uri = "/service/2/device_register/";
        deviceRegisterUrl = buildLogUrl(sb_device_register_api_uri);

        // These take no host from HostConfig, so their place in the block doesn't affect them.
        externalUrlPrimary = AppConstants.EXTERNAL_URL_PRIMARY;
        externalUrlSecondary = AppConstants.EXTERNAL_URL_SECONDARY;
        externalUrlTertiary = AppConstants.EXTERNAL_URL_TERTIARY;
        externalUrlQuaternary = AppConstants.EXTERNAL_URL_QUATERNARY;
        externalUrlQuinary = AppConstants.EXTERNAL_URL_QUINARY;
        externalUrlSenary = AppConstants.EXTERNAL_URL_SENARY;
    }
}
