// Stand-in for the fleet service's reply: where and how to upload images.
package com.work.api.open.model;

import com.work.api.open.model.client.OpenImageConfig;

public class GetImageConfigResp extends DataResp<OpenImageConfig> {
}
