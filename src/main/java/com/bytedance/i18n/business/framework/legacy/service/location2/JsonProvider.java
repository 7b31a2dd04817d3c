package com.bytedance.i18n.business.framework.legacy.service.location2;

import org.json.JSONObject;

/**
 * A simple interface used to reuse code serializing other object into json
 */
public interface JsonProvider {

    /**
     * Serialize this object into json
     * @return object json
     */
    JSONObject toJson();

}
