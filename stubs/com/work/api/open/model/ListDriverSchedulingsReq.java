// Stand-in for the fleet service's request: the driver's tasks in statuses 8, 16 and 32.
package com.work.api.open.model;

import com.http.network.model.RequestWork;

public class ListDriverSchedulingsReq extends RequestWork {
}
