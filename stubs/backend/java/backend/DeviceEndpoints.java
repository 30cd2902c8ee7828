/*
 * Backend stand-in (see Backend): the other end of enrolment under /device/ (the customer's phone
 * and the device-management server) and the enrolment check.
 */
package backend;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;

class DeviceEndpoints {

    static void register(Backend backend) {
        // The customer's Android phone enrols with the code that the QR screen shows.
        backend.on("/device/enrol", request -> {
            for (State.Customer customer : backend.state.customers) {
                if (customer.enrol_code != null && customer.enrol_code.equals(request.get("code"))) {
                    State.Device device = newDevice(backend.state, "Android");
                    device.imei_slot1 = customer.imei_slot;
                    device.imei_slot2 = customer.imei_slot2;
                    customer.device.clear();
                    customer.device.add(device);
                    customer.status = "1";
                    return Backend.ok("Device enrolled", null);
                }
            }
            return Backend.fail("Invalid code");
        });

        // An iPhone enrols at the device-management server; the app's check_enrollment reads it from there.
        backend.on("/device/enrol_iphone", request -> {
            if (request.get("serial_number").isEmpty()) {
                return Backend.fail("No serial number");
            }
            backend.state.enrolledSerials.add(request.get("serial_number"));
            return Backend.ok("Device enrolled", null);
        });

        // The customer removes the device-management profile from the iPhone.
        backend.on("/device/remove_apple_profile", request -> {
            State.Customer customer = iPhone(backend.state, request.get("serial_number"));
            if (customer == null) {
                return Backend.fail("No such device");
            }
            customer.deleted_date = LocalDate.now().toString();
            return Backend.ok("Profile removed", null);
        });

        backend.on("/micromdm/customer_update_postgres", request -> {
            if (!backend.state.authorised(request)) {
                return Backend.expired();
            }
            State.Customer customer = iPhone(backend.state, request.get("serial_number"));
            if (customer == null) {
                return Backend.fail("No customer with this serial number");
            }
            if (!backend.state.enrolledSerials.contains(customer.serial_number)) {
                return Backend.fail("The device is not enrolled yet");
            }
            if (!customer.status.equals("1")) {
                State.Device device = newDevice(backend.state, "iOS");
                device.serial_number = customer.serial_number;
                customer.device.clear();
                customer.device.add(device);
                customer.status = "1";
            }
            return Backend.ok("Device enrolled successfully", null);
        });
    }

    private static State.Customer iPhone(State state, String serialNumber) {
        for (State.Customer customer : state.withProduct("2")) {
            if (!serialNumber.isEmpty() && serialNumber.equals(customer.serial_number)) {
                return customer;
            }
        }
        return null;
    }

    /** A device row with the next free id, unlocked. */
    private static State.Device newDevice(State state, String os) {
        int id = 500;
        for (State.Customer customer : state.customers) {
            for (State.Device device : customer.device) {
                id = Math.max(id, Integer.parseInt(device.id));
            }
        }
        State.Device device = new State.Device();
        device.id = String.valueOf(id + 1);
        device.os = os;
        device.create_datetime = LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm"));
        return device;
    }
}
