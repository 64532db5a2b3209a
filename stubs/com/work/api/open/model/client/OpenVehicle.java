// Stand-in for the fleet service's model: a vehicle of the fleet and its driver.
package com.work.api.open.model.client;

public class OpenVehicle extends OpenStickyData {
    private String plateNo;
    private String vehicleName;
    private String vehicleModel;
    private String driverName;
    private String driverPhone;

    public String getPlateNo() { return plateNo; }
    public String getVehicleName() { return vehicleName; }
    public String getVehicleModel() { return vehicleModel; }
    public String getDriverName() { return driverName; }
    public String getDriverPhone() { return driverPhone; }

    @Override
    public String getSortName() { return plateNo; }
}
