// Stand-in for the fleet service's reply: a page of clock records.
package com.work.api.open.model;

import com.work.api.open.model.client.OpenWork;
import java.util.List;

public class ListWorkDetailResp extends DataResp<List<OpenWork>> {
}
