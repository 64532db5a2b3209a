// Stand-in for the fleet service's model: a scheduling (a task), a cargo task, a goods row or an offer to grab.
package com.work.api.open.model.client;

import java.io.Serializable;
import java.util.List;

public class OpenScheduling implements Serializable {
    private String contactsName;
    private String contactsPhone;
    private String contactsShortNumber;
    private String customerName;
    private String date;
    private String driverFee;
    private String driverMessage;
    private String driverNames;
    private String endDate;
    private String endName;
    private String endStop;
    private String endTime;
    private String goodsCode;
    private String goodsName;
    private String groupSchId;
    private String id;
    private String jobFee;
    private String managerTaskId;
    private String mileage;
    private String orderType;
    private String plateNo;
    private String quantity;
    private String remark;
    private String startDate;
    private String startName;
    private String startStop;
    private String startTime;
    private String taskNumber;
    private String weight;
    private int goodsStatus;
    private int schedulingStatus;
    private int schedulingType;
    private int started;
    private int taskStatus;
    private OpenExtend openExtend;
    private OpenRouteDetail routeDetail;
    private List<OpenStop> allPoints;

    public String getContactsName() { return contactsName; }
    public String getContactsPhone() { return contactsPhone; }
    public String getContactsShortNumber() { return contactsShortNumber; }
    public String getCustomerName() { return customerName; }
    public String getDate() { return date; }
    public String getDriverFee() { return driverFee; }
    public String getDriverMessage() { return driverMessage; }
    public String getDriverNames() { return driverNames; }
    public String getEndDate() { return endDate; }
    public String getEndName() { return endName; }
    public String getEndStop() { return endStop; }
    public String getEndTime() { return endTime; }
    public String getGoodsCode() { return goodsCode; }
    public String getGoodsName() { return goodsName; }
    public String getGroupSchId() { return groupSchId; }
    public String getId() { return id; }
    public String getJobFee() { return jobFee; }
    public String getManagerTaskId() { return managerTaskId; }
    public String getMileage() { return mileage; }
    public String getOrderType() { return orderType; }
    public String getPlateNo() { return plateNo; }
    public String getQuantity() { return quantity; }
    public String getRemark() { return remark; }
    public String getStartDate() { return startDate; }
    public String getStartName() { return startName; }
    public String getStartStop() { return startStop; }
    public String getStartTime() { return startTime; }
    public String getTaskNumber() { return taskNumber; }
    public String getWeight() { return weight; }
    public int getGoodsStatus() { return goodsStatus; }
    public int getSchedulingStatus() { return schedulingStatus; }
    public int getSchedulingType() { return schedulingType; }
    public int getStarted() { return started; }
    public int getTaskStatus() { return taskStatus; }
    public OpenExtend getOpenExtend() { return openExtend; }
    public OpenRouteDetail getRouteDetail() { return routeDetail; }
    public List<OpenStop> getAllPoints() { return allPoints; }
}
