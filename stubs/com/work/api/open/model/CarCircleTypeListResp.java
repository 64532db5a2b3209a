// Stand-in for the fleet service's reply: the car-circle count.
package com.work.api.open.model;

import com.work.api.open.model.client.OpenCarCircleType;

public class CarCircleTypeListResp extends DataResp<OpenCarCircleType> {
}
