// Stand-in for the fleet service's model: the custom fields of a scheduling.
package com.work.api.open.model.client;

import java.io.Serializable;
import java.util.List;

public class OpenExtend implements Serializable {
    private List<OpenCustomize> customize;

    public List<OpenCustomize> getCustomize() { return customize; }
}
