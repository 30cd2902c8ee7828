/*
 * Backend stand-in (see Backend): adding and editing customers, email OTP, financers and EMI
 * details.
 */
package backend;

import java.time.LocalDate;
import java.util.Collections;
import java.util.Random;

class CustomerEndpoints {

    private static final Random random = new Random();

    static void register(Backend backend) {
        backend.on("/api/get_otp_by_email", request -> {
            State state = backend.state;
            if (!state.authorised(request)) {
                return Backend.expired();
            }
            int otp = 1000 + random.nextInt(9000);
            state.emailOtps.put(request.get("email"), otp);
            return Backend.ok("OTP sent to " + request.get("email"), Collections.singletonList(Collections.singletonMap("otp", otp)));
        });

        backend.on("/api/customerRegistrationByKegenV3", request -> {
            State state = backend.state;
            if (!state.authorised(request)) {
                return Backend.expired();
            }
            String taken = imeiTaken(state, request, null);
            if (taken != null) {
                return Backend.fail("IMEI number " + taken + " is already registered");
            }
            State.Customer customer = new State.Customer();
            int id = 0;
            for (State.Customer other : state.customers) {
                id = Math.max(id, Integer.parseInt(other.id));
            }
            customer.id = String.valueOf(id + 1);
            customer.created_date = LocalDate.now().toString();
            customer.registration_no = String.format("REG%04d", id + 1);
            fill(customer, request);
            state.customers.add(customer);
            if (customer.app_type.equals("2")) {
                state.retailer.product2_point--;
            } else {
                state.retailer.product1_point--;
            }
            return Backend.ok("Customer registered successfully", Collections.singletonList(Collections.singletonMap("customer_id", customer.id)));
        });

        backend.on("/api/customerRegistrationByKegenUpdateV3", request -> {
            State state = backend.state;
            if (!state.authorised(request)) {
                return Backend.expired();
            }
            State.Customer customer = state.customer(request.get("customer_id"));
            if (customer == null) {
                return Backend.fail("Customer not found");
            }
            String taken = imeiTaken(state, request, customer);
            if (taken != null) {
                return Backend.fail("IMEI number " + taken + " is already registered");
            }
            fill(customer, request);
            return Backend.ok("Customer updated successfully", Collections.singletonList(Collections.singletonMap("customer_id", customer.id)));
        });

        backend.on("/api/financer_list", request -> {
            if (backend.state.financers.isEmpty()) {
                return Backend.fail("No financer found");
            }
            return Backend.ok("Financer list", backend.state.financers);
        });

        backend.on("/api/update_customer_detailsV2", request -> {
            State state = backend.state;
            if (!state.authorised(request)) {
                return Backend.expired();
            }
            State.Customer customer = state.customer(request.get("customer_id"));
            if (customer == null) {
                return Backend.fail("Customer not found");
            }
            customer.financer_name = request.get("financer_name");
            customer.product_price = request.get("product_price");
            customer.down_payment = request.get("down_payment");
            customer.balance_amt = request.get("balance_amt");
            customer.month = request.get("month");
            customer.interest_rate = request.get("interest_rate");
            customer.total_emi_amt = request.get("total_emi_amt");
            customer.emi_amount = request.get("emi_amount");
            customer.emi_date = request.get("emi_date");
            customer.city = request.get("city");
            if (!request.get("customer_profile").isEmpty()) {
                customer.customer_profile = request.get("customer_profile");
            }
            return Backend.ok("EMI details updated successfully", null);
        });
    }

    /** The first sent IMEI that another customer (not self) already has in either slot, else null. */
    private static String imeiTaken(State state, Backend.Request request, State.Customer self) {
        for (String imei : new String[]{request.get("imei_slot"), request.get("imei_slot2")}) {
            for (State.Customer other : state.customers) {
                if (other != self && !imei.isEmpty() && (imei.equals(other.imei_slot) || imei.equals(other.imei_slot2))) {
                    return imei;
                }
            }
        }
        return null;
    }

    private static void fill(State.Customer customer, Backend.Request request) {
        customer.fullname = request.get("fullname");
        customer.email = request.get("email");
        customer.mobile = request.get("mobile");
        customer.imei_slot = request.get("imei_slot");
        customer.imei_slot2 = request.get("imei_slot2");
        customer.app_type = request.get("app_type");
        customer.serial_number = request.get("serial_number");
        customer.password = request.get("password");
    }
}
