// Stand-in for the fleet service's model: a row of an indexed list, sorted by its name's first letter.
package com.work.api.open.model.client;

import java.io.Serializable;

public abstract class OpenStickyData implements Serializable {
    private String sortLetter;

    public String getSortLetter() { return sortLetter; }
    public void setSortLetter(String sortLetter) { this.sortLetter = sortLetter; }
    public abstract String getSortName();
}
