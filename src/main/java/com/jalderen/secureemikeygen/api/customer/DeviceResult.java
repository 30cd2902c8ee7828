/*
 * Gson target for one device record inside CustomerResult's device list. It holds IMEI slots,
 * serial number, model, brand and manufacturer, along with OS and policy name, a pin, location
 * coordinates with their date, two SIM providers and numbers, and a group of status values. It
 * implements Serializable so it can travel with its parent record. Every value, including latitude
 * and longitude, is kept as a string, and with no setters only deserialization fills the fields.
 */
package com.jalderen.secureemikeygen.api.customer;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class DeviceResult implements Serializable {
    @SerializedName("id")
    private String id;

    /**
     * The keys here are imei_slot1 and imei_slot2, while CustomerResult uses imei_slot and
     * imei_slot2. The same JSON therefore cannot fill both classes' first slot.
     */
    @SerializedName("imei_slot1")
    private String imei_slot1;
    @SerializedName("imei_slot2")
    private String imei_slot2;
    @SerializedName("os")
    private String os;
    @SerializedName("serial_number")
    private String serial_number;
    @SerializedName("model")
    private String model;
    @SerializedName("brand")
    private String brand;

    @SerializedName("policy_name")
    private String policy_name;

    @SerializedName("create_datetime")
    private String create_datetime;

    @SerializedName("manufacturer")
    private String manufacturer;

    /**
     * The pin is held as a plain string in a Serializable object, so it is written out with the
     * rest of the record whenever the record is serialized.
     */
    @SerializedName("pin")
    private String pin;

    @SerializedName("app_lock")
    private String app_lock;

    /**
     * Latitude and longitude arrive as strings and need Double.parseDouble before use; for
     * example, "12.97" becomes 12.97. An empty string throws NumberFormatException, and a null
     * throws NullPointerException.
     */
    @SerializedName("location_lat")
    private String location_lat;

    @SerializedName("location_lng")
    private String location_lng;

    @SerializedName("location_date")
    private String location_date;

    @SerializedName("sim_provider1")
    private String sim_provider1;

    @SerializedName("sim_number1")
    private String sim_number1;

    @SerializedName("sim_provider2")
    private String sim_provider2;

    @SerializedName("sim_number2")
    private String sim_number2;

    /**
     * The values from call_status to lock_status, along with track and lost_mode, are strings
     * whose meaning comes from the server. Nothing here checks or converts them.
     */
    @SerializedName("call_status")
    private String call_status;

    @SerializedName("debug_status")
    private String debug_status;

    @SerializedName("wallpaper_status")
    private String wallpaper_status;

    @SerializedName("camera_status")
    private String camera_status;

    @SerializedName("lock_status")
    private String lock_status;

    @SerializedName("track")
    private String track;

    @SerializedName("lost_mode")
    private String lost_mode;

    @SerializedName("sim_date")
    private String sim_date;

    /**
     * The key sim_track maps to the camelCase field simTrack, while sim_track_offline keeps its
     * snake_case name. The matching accessors are getSimTrack and getSim_track_offline.
     */
    @SerializedName("sim_track")
    private String simTrack;

    @SerializedName("sim_track_offline")
    private String sim_track_offline;

    public String getCall_status() {
        return call_status;
    }

    public String getOs() {
        return os;
    }

    public String getId() {
        return id;
    }

    public String getBrand() {
        return brand;
    }
    public String getManufacturer() {
        return manufacturer;
    }


    public String getImei_slot1() {
        return imei_slot1;
    }

    public String getImei_slot2() {
        return imei_slot2;
    }

    public String getSerial_number() {
        return serial_number;
    }

    public String getModel() {
        return model;
    }

    public String getPolicy_name() {
        return policy_name;
    }

    public String getCreate_datetime() {
        return create_datetime;
    }

    public String getPin() {
        return pin;
    }

    public String getApp_lock() {
        return app_lock;
    }

    public String getLocation_lat() {
        return location_lat;
    }

    public String getLocation_lng() {
        return location_lng;
    }

    public String getLocation_date() {
        return location_date;
    }

    public String getSim_provider1() {
        return sim_provider1;
    }

    public String getSim_number1() {
        return sim_number1;
    }

    public String getSim_provider2() {
        return sim_provider2;
    }

    public String getSim_number2() {
        return sim_number2;
    }

    public String getDebug_status() {
        return debug_status;
    }

    public String getWallpaper_status() {
        return wallpaper_status;
    }

    public String getCamera_status() {
        return camera_status;
    }

    public String getLock_status() {
        return lock_status;
    }

    public String getTrack() {
        return track;
    }

    public String getLost_mode() {
        return lost_mode;
    }

    public String getSim_date() {
        return sim_date;
    }

    public String getSimTrack() {
        return simTrack;
    }

    public String getSim_track_offline() {
        return sim_track_offline;
    }
}
