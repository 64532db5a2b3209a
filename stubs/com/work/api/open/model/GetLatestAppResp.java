// Stand-in for the fleet service's reply: the latest release.
package com.work.api.open.model;

import com.work.api.open.model.client.OpenLatestApp;

public class GetLatestAppResp extends DataResp<OpenLatestApp> {
}
