// Part of the stand-in for Google App Indexing (play-services-appindexing is not served by the
// registry): a schema.org action on a thing; no index is reported to here.
package com.google.android.gms.appindexing;

import android.net.Uri;

/**
 * Unlike App Indexing, where an Action is itself a Thing, this Action is a plain holder of type,
 * object and status and does not extend Thing.
 */
public class Action {
    public static final String TYPE_VIEW = "http://schema.org/ViewAction";
    public static final String STATUS_TYPE_COMPLETED = "http://schema.org/CompletedActionStatus";

    private final String type;
    private final Thing object;
    private final String actionStatus;

    Action(String type, Thing object, String actionStatus) {
        this.type = type;
        this.object = object;
        this.actionStatus = actionStatus;
    }

    public static Action newAction(String type, String name, Uri url) {
        return new Builder(type).setObject(new Thing.Builder().setName(name).setUrl(url).build()).build();
    }

    public String getType() {
        return type;
    }

    public Thing getObject() {
        return object;
    }

    public String getActionStatus() {
        return actionStatus;
    }

    public static class Builder {
        private final String type;
        private Thing object;
        private String actionStatus = STATUS_TYPE_COMPLETED;

        public Builder(String type) {
            this.type = type;
        }

        public Builder setObject(Thing object) {
            this.object = object;
            return this;
        }

        public Builder setActionStatus(String status) {
            this.actionStatus = status;
            return this;
        }

        public Action build() {
            return new Action(type, object, actionStatus);
        }
    }
}
