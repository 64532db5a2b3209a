// Stand-in for the fleet service's reply: the driver's shifts.
package com.work.api.open.model;

import com.work.api.open.model.client.OpenWork;
import java.util.List;

public class ListWorkTimeResp extends DataResp<List<OpenWork>> {
}
