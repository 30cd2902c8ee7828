/*
 * Backend stand-in (see Backend): the customer lists and Apple ID details.
 */
package backend;

import java.util.ArrayList;
import java.util.List;

class ListEndpoints {

    /** Rows a list page holds; page_no counts from 1. */
    static final int PAGE_SIZE = 10;

    static void register(Backend backend) {
        backend.on("/api/getCustomerListPage", request -> page(backend, request, backend.state.customers));
        backend.on("/api/getCustomerListByCustomerStatusPage",
                request -> page(backend, request, backend.state.withStatus(request.get("status"))));
        backend.on("/api/getCustomerListByDeviceStatusPage",
                request -> page(backend, request, backend.state.withLock(request.get("status"))));
        backend.on("/api/getAppleRemovedProfileCustomerListPageApi",
                request -> page(backend, request, backend.state.removedAppleProfiles()));

        backend.on("/api/appleCustomerByKegenUpdate", request -> {
            State.Customer customer = backend.state.customer(request.get("customer_id"));
            if (customer == null) {
                return Backend.fail("Customer not found");
            }
            customer.apple_email = request.get("apple_email");
            customer.apple_mobile = request.get("apple_mobile");
            customer.apple_password = request.get("apple_password");
            return Backend.ok("Apple ID details saved", null);
        });
    }

    /** One page of the list, or a failed reply once the pages run out. */
    private static Object page(Backend backend, Backend.Request request, List<State.Customer> list) {
        if (!backend.state.authorised(request)) {
            return Backend.expired();
        }
        int pageNo = request.get("page_no").matches("\\d+") ? Integer.parseInt(request.get("page_no")) : 1;
        int from = Math.max(pageNo - 1, 0) * PAGE_SIZE;
        if (from >= list.size()) {
            return Backend.fail("No customers found");
        }
        return Backend.ok("Customer list", new ArrayList<>(list.subList(from, Math.min(from + PAGE_SIZE, list.size()))));
    }
}
