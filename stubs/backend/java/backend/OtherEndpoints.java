/*
 * Backend stand-in (see Backend): locking, top-up history, advertisements, EMI due and SIM change
 * lists, and the customer's phone reporting a SIM change under /device/.
 */
package backend;

import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

class OtherEndpoints {

    static final int PAGE_SIZE = 10;

    static void register(Backend backend) {
        backend.on("/api/devicelock", request -> setLock(backend.state, request, "1"));
        backend.on("/api/deviceunlock", request -> setLock(backend.state, request, "0"));

        backend.on("/api/getRetailerTransaction", request -> {
            if (!backend.state.authorised(request)) {
                return Backend.expired();
            }
            return Backend.ok("Transactions", backend.state.transfers);
        });

        backend.on("/files/update_retailer_ad", request -> {
            Backend.Upload upload = request.files.get("banner_image");
            if (!backend.state.authorised(request)) {
                return Backend.expired();
            }
            if (upload == null || upload.bytes.length == 0) {
                return Backend.fail("Please choose an image");
            }
            String name = "ad_" + backend.state.retailer.account_id + "_" + upload.fileName;
            Files.write(backend.uploads.resolve(name), upload.bytes);
            backend.state.advertisement = name;
            return Backend.ok("Advertisement uploaded", null);
        });

        backend.on("/api/send_fcm_retailer_to_customer", request -> {
            State state = backend.state;
            if (!state.authorised(request)) {
                return Backend.expired();
            }
            if (state.advertisement == null) {
                return Backend.fail("Please upload an advertisement first");
            }
            state.sentAdvertisements.add(request.get("title"));
            return Backend.ok("Advertisement sent to your customers", null);
        });

        backend.on("/api/getCustomerEmiDueListPage", request -> {
            if (!backend.state.authorised(request)) {
                return Backend.expired();
            }
            List<State.Customer> due = new ArrayList<>();
            for (State.Customer customer : backend.state.customers) {
                if (customer.emi_date != null && !customer.emi_date.isEmpty()) {
                    due.add(customer);
                }
            }
            // Shorter first, so day numbers ("5" before "12") and same-format dates both sort by date.
            due.sort(Comparator.comparing((State.Customer c) -> c.emi_date.length()).thenComparing(c -> c.emi_date));
            return Backend.ok("EMI due list", page(due, request.get("page_no")));
        });

        backend.on("/api/getCustomerSimChangeDetails", request -> {
            if (!backend.state.authorised(request)) {
                return Backend.expired();
            }
            List<State.SimChange> changes = new ArrayList<>(backend.state.simChanges);
            Collections.reverse(changes);
            return Backend.ok("SIM change list", page(changes, request.get("page_no")));
        });

        // The customer's phone: reports that the SIM in the phone with this IMEI changed.
        backend.on("/device/simchange", request -> {
            for (State.Customer customer : backend.state.customers) {
                if (request.get("imei").equals(customer.imei_slot) || request.get("imei").equals(customer.imei_slot2)) {
                    State.SimChange change = new State.SimChange();
                    change.fullname = customer.fullname;
                    change.mobile = customer.mobile;
                    change.imei_slot = request.get("imei");
                    change.sim_provider1 = request.get("sim_provider");
                    change.sim_number1 = request.get("sim_number");
                    change.sim_date = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
                    backend.state.simChanges.add(change);
                    return Backend.ok("SIM change recorded", null);
                }
            }
            return Backend.fail("No customer with this IMEI");
        });
    }

    private static Object setLock(State state, Backend.Request request, String lockStatus) {
        if (!state.authorised(request)) {
            return Backend.expired();
        }
        for (State.Customer customer : state.customers) {
            for (State.Device device : customer.device) {
                if (device.id.equals(request.get("device_id"))) {
                    device.lock_status = lockStatus;
                    return Backend.ok(lockStatus.equals("1") ? "Device locked" : "Device unlocked", null);
                }
            }
        }
        return Backend.fail("No such device");
    }

    /** One page (page_no from "1") of the list; past the end it is empty. */
    private static <T> List<T> page(List<T> list, String pageNo) {
        int from = (Integer.parseInt(pageNo) - 1) * PAGE_SIZE;
        return from >= list.size() ? new ArrayList<>() : list.subList(from, Math.min(list.size(), from + PAGE_SIZE));
    }
}
