/*
 * Gson target for one customer record. It covers contact details, IMEI slots, financing amounts,
 * image references and Apple account fields, plus a list of DeviceResult entries read from the
 * device key. It implements Serializable, and its list element DeviceResult does too, so a whole
 * record, devices included, can pass through Java serialization. Every scalar is a String,
 * including prices, rates and dates, so no numeric or date parsing happens here. The class has no
 * setters, so only deserialization fills it.
 */
package com.jalderen.secureemikeygen.api.customer;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class CustomerResult implements Serializable {
    @SerializedName("id")
    private String id;
    /**
     * The password is held exactly as the JSON sends it. Because the class is Serializable, it is
     * carried along whenever the record is serialized.
     */
    @SerializedName("password")
    private String password;
    @SerializedName("fullname")
    private String fullname;
    @SerializedName("mobile")
    private String mobile;

    @SerializedName("email")
    private String email;

    @SerializedName("imei_slot")
    private String imei_slot;

    @SerializedName("imei_slot2")
    private String imei_slot2;

    @SerializedName("status")
    private String status;

    @SerializedName("created_date")
    private String created_date;

    /**
     * The JSON key is device, but the field and its getter are named data, so getData returns the
     * device list. It returns null when the key is absent.
     */
    @SerializedName("device")
    private ArrayList<DeviceResult> data;


    @SerializedName("registration_no")
    private String registration_no;

    @SerializedName("customer_profile")
    private String customer_profile;
    @SerializedName("signature_pic")
    private String signature_pic;

    @SerializedName("city")
    private String city;
    /**
     * The financing fields from product_price to emi_amount are strings as received and must be
     * converted before arithmetic or comparison. For example, comparing "9000" with "12000" as
     * strings puts "9000" after "12000", while comparing them as numbers gives the opposite order.
     */
    @SerializedName("product_price")
    private String product_price;
    @SerializedName("emi_date")
    private String emi_date;
    @SerializedName("financer_name")
    private String financer_name;
    @SerializedName("down_payment")
    private String down_payment;
    @SerializedName("balance_amt")
    private String balance_amt;
    @SerializedName("month")
    private String month;
    @SerializedName("interest_rate")
    private String interest_rate;
    @SerializedName("total_emi_amt")
    private String total_emi_amt;
    @SerializedName("emi_amount")
    private String emi_amount;
    @SerializedName("aadhaar_pic")
    private String aadhaar_pic;

    @SerializedName("app_type")
    private String app_type;

    @SerializedName("serial_number")
    private String serial_number;

    @SerializedName("apple_email")
    private String apple_email;

    @SerializedName("apple_mobile")
    private String apple_mobile;

    /**
     * apple_password, like password above, is kept as a plain string and travels with the record
     * whenever it is serialized.
     */
    @SerializedName("apple_password")
    private String apple_password;

    /**
     * deleted_date is a string like the other dates and is null when the key is absent.
     */
    @SerializedName("deleted_date")
    private String deleted_date;


    public String getId() {
        return id;
    }

    public String getPassword() {
        return password;
    }

    public String getFullname() {
        return fullname;
    }

    public String getMobile() {
        return mobile;
    }

    public String getEmail() {
        return email;
    }

    public String getImei_slot() {
        return imei_slot;
    }

    public String getImei_slot2() {
        return imei_slot2;
    }

    public String getStatus() {
        return status;
    }

    public String getCreated_date() {
        return created_date;
    }

    public ArrayList<DeviceResult> getData() {
        return data;
    }

    public String getRegistration_no() {
        return registration_no;
    }

    public String getCustomer_profile() {
        return customer_profile;
    }

    public String getSignature_pic() {
        return signature_pic;
    }

    public String getCity() {
        return city;
    }

    public String getProduct_price() {
        return product_price;
    }

    public String getEmi_date() {
        return emi_date;
    }

    public String getFinancer_name() {
        return financer_name;
    }

    public String getDown_payment() {
        return down_payment;
    }

    public String getBalance_amt() {
        return balance_amt;
    }

    public String getMonth() {
        return month;
    }

    public String getInterest_rate() {
        return interest_rate;
    }

    public String getTotal_emi_amt() {
        return total_emi_amt;
    }

    public String getEmi_amount() {
        return emi_amount;
    }

    public String getAadhaar_pic() {
        return aadhaar_pic;
    }

    public String getApp_type() {
        return app_type;
    }

    public String getSerial_number() {
        return serial_number;
    }

    public String getApple_email() {
        return apple_email;
    }

    public String getApple_mobile() {
        return apple_mobile;
    }

    public String getApple_password() {
        return apple_password;
    }

    public String getDeleted_date() {
        return deleted_date;
    }
}
