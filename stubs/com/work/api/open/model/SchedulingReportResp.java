// Stand-in for the fleet service's reply: a year's totals.
package com.work.api.open.model;

import com.work.api.open.model.client.OpenSchedulingReport;

public class SchedulingReportResp extends DataResp<OpenSchedulingReport> {
}
