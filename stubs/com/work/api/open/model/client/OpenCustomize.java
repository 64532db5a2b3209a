// Stand-in for the fleet service's model: a custom field (7, 9: images; 8: a phone number).
package com.work.api.open.model.client;

import java.io.Serializable;

public class OpenCustomize implements Serializable {
    private String id;
    private String name;
    private int type;
    private int showDriver;
    private String value;
    private String image;

    public String getId() { return id; }
    public String getName() { return name; }
    public int getType() { return type; }
    public int getShowDriver() { return showDriver; }
    public String getValue() { return value; }
    public String getImage() { return image; }
}
