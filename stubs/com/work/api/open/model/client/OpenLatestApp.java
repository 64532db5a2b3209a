// Stand-in for the fleet service's model: the latest release of the app.
package com.work.api.open.model.client;

import java.io.Serializable;

public class OpenLatestApp implements Serializable {
    private int code;
    private String versionName;
    private String url;

    public int getCode() { return code; }
    public String getVersionName() { return versionName; }
    public String getUrl() { return url; }
}
