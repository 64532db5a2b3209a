// Stand-in for the fleet service's reply: cargo tasks.
package com.work.api.open.model;

import com.work.api.open.model.client.OpenScheduling;
import java.util.List;

public class ListGoodsTaskResp extends DataResp<List<OpenScheduling>> {
}
