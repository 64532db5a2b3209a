// Stand-in for the fleet service's request: the offers a driver can grab.
package com.work.api.open.model;

import com.http.network.model.RequestWork;

public class ListGrabReq extends RequestWork {
}
