// Stand-in for the fleet service's reply: one scheduling.
package com.work.api.open.model;

import com.work.api.open.model.client.OpenScheduling;

public class GetSchedulingResp extends DataResp<OpenScheduling> {
}
