/*
 * The backend stand-in's state (see Backend): the retailer's account, its customers with their
 * devices, and what the server hands out. Field names are the JSON keys the app reads.
 */
package backend;

import com.google.gson.Gson;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class State {

    public static class Retailer {
        public String account_id;
        public String username;
        public String password;
        public String fullname;
        public String auth_token = "";
        public String mpin = "";
        /** Points left for Android customers (Pro and Infinity) and for iPhone customers. */
        public int product1_point;
        public int product2_point;
        // Profile
        public String email;
        public String mobile;
        public String address;
        public String city;
        public String state;
        public String company;
        public String distributor;
        public String signature_pic;
    }

    public static class Banner {
        public String advertise_title;
        public String banner_image;
        public String card_image_0;
        public String card_image_1;
        public String card_image_2;
        public String card_image_3;
    }

    public static class Device {
        public String id;
        public String imei_slot1;
        public String imei_slot2;
        public String serial_number;
        public String os;
        public String model;
        public String brand;
        public String manufacturer;
        public String create_datetime;
        public String lock_status = "0";
    }

    public static class Customer {
        public String id;
        public String fullname;
        public String email;
        public String mobile;
        public String password;
        public String imei_slot;
        public String imei_slot2;
        public String serial_number;
        /** "0" inactive, "1" installed, "2" deactivated, "3" uninstalled. */
        public String status = "0";
        public String app_type;
        public String created_date;
        public String registration_no;
        public List<Device> device = new ArrayList<>();
        public String apple_email;
        public String apple_mobile;
        public String apple_password;
        public String deleted_date;
        // EMI details, pictures and enrolment code
        public String city;
        public String product_price;
        public String emi_date;
        public String financer_name;
        public String down_payment;
        public String balance_amt;
        public String month;
        public String interest_rate;
        public String total_emi_amt;
        public String emi_amount;
        public String customer_profile;
        public String signature_pic;
        public String aadhaar_pic;
        public String enrol_code;
    }

    public Retailer retailer;
    public int latest_version;
    public String apk_url;
    public List<Banner> banners = new ArrayList<>();
    public List<Customer> customers = new ArrayList<>();
    // Financers offered on the EMI step
    public List<String> financers = new ArrayList<>();
    /** The last OTP sent to each email address. */
    public Map<String, Integer> emailOtps = new java.util.HashMap<>();

    // Lists and the device stand-in
    /** iPhone serials enrolled at the device-management server. */
    public List<String> enrolledSerials = new ArrayList<>();

    // Other dashboard screens
    public static class Transfer {
        public String transaction_number;
        public String transaction_date;
        public String transfer_from;
        public String transfer_to;
        public String transfer_points;
    }

    public static class SimChange {
        public String fullname;
        public String mobile;
        public String imei_slot;
        public String sim_provider1;
        public String sim_number1;
        public String sim_date;
    }

    /** Points topped up to this retailer (seeded). */
    public List<Transfer> transfers = new ArrayList<>();
    /** SIM changes that the customers' phones reported, oldest first. */
    public List<SimChange> simChanges = new ArrayList<>();
    /** The retailer's uploaded advertisement (its file name in Backend.uploads) and the titles sent with it. */
    public String advertisement;
    public List<String> sentAdvertisements = new ArrayList<>();

    /** A fresh state from the seed file (system property backend.seed, else stubs/backend/seed.json). */
    public static State seed() throws IOException {
        String path = System.getProperty("backend.seed", "stubs/backend/seed.json");
        return new Gson().fromJson(new String(Files.readAllBytes(Paths.get(path)), StandardCharsets.UTF_8), State.class);
    }

    /** True when the form names this retailer and, where it sends them, the current token and MPIN. */
    public boolean authorised(Backend.Request request) {
        return retailer.account_id.equals(request.get("account_id"))
                && (!request.form.containsKey("auth_token") || retailer.auth_token.equals(request.get("auth_token")))
                && (!request.form.containsKey("mpin") || retailer.mpin.equals(request.get("mpin")));
    }

    /** The customer with this id, or null. */
    public Customer customer(String id) {
        for (Customer customer : customers) {
            if (customer.id.equals(id)) {
                return customer;
            }
        }
        return null;
    }

    /** Customers by status: "0" inactive, "1" installed, "2" deactivated, "3" uninstalled. */
    public List<Customer> withStatus(String status) {
        List<Customer> list = new ArrayList<>();
        for (Customer customer : customers) {
            if (customer.status.equals(status)) {
                list.add(customer);
            }
        }
        return list;
    }

    /** Installed customers whose device is locked ("1") or unlocked ("0"). */
    public List<Customer> withLock(String lockStatus) {
        List<Customer> list = new ArrayList<>();
        for (Customer customer : withStatus("1")) {
            if (!customer.device.isEmpty() && customer.device.get(0).lock_status.equals(lockStatus)) {
                list.add(customer);
            }
        }
        return list;
    }

    public List<Customer> withProduct(String appType) {
        List<Customer> list = new ArrayList<>();
        for (Customer customer : customers) {
            if (customer.app_type.equals(appType)) {
                list.add(customer);
            }
        }
        return list;
    }

    /** iPhone customers whose device-management profile was removed from the phone. */
    public List<Customer> removedAppleProfiles() {
        List<Customer> list = new ArrayList<>();
        for (Customer customer : withProduct("2")) {
            if (customer.deleted_date != null) {
                list.add(customer);
            }
        }
        return list;
    }
}
