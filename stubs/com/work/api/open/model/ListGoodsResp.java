// Stand-in for the fleet service's reply: the goods of a cargo task.
package com.work.api.open.model;

import com.work.api.open.model.client.OpenScheduling;
import java.util.List;

public class ListGoodsResp extends DataResp<List<OpenScheduling>> {
}
