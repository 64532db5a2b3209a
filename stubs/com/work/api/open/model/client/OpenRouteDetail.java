// Stand-in for the fleet service's model: the route of a scheduling.
package com.work.api.open.model.client;

import java.io.Serializable;
import java.util.List;

public class OpenRouteDetail implements Serializable {
    private List<OpenStop> waysPoints;

    public List<OpenStop> getWaysPoints() { return waysPoints; }
}
