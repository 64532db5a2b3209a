// Stand-in for the fleet service's reply: schedulings.
package com.work.api.open.model;

import com.work.api.open.model.client.OpenScheduling;
import java.util.List;

public class GetSchedulingsResp extends DataResp<List<OpenScheduling>> {
}
