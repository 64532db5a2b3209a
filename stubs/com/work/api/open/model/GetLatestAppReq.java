// Stand-in for the fleet service's request: the latest release of the app.
package com.work.api.open.model;

import com.http.network.model.RequestWork;

public class GetLatestAppReq extends RequestWork {
    private boolean force;

    public void setForce(boolean force) { this.force = force; }
}
