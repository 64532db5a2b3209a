// Stand-in for the fleet service's reply: offers to grab.
package com.work.api.open.model;

import com.work.api.open.model.client.OpenScheduling;
import java.util.List;

public class ListGrabResp extends DataResp<List<OpenScheduling>> {
}
