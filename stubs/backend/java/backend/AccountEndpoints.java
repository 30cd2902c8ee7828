/*
 * Backend stand-in (see Backend): the retailer's sign-in, MPIN, dashboard balance and the
 * advertisement banners.
 */
package backend;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

class AccountEndpoints {

    static void register(Backend backend) {
        backend.on("/api/loginRetailer", request -> {
            State.Retailer retailer = backend.state.retailer;
            if (!retailer.username.equals(request.get("username")) || !retailer.password.equals(request.get("password"))) {
                return Backend.fail("Invalid username or password");
            }
            retailer.auth_token = UUID.randomUUID().toString();
            Map<String, String> account = new LinkedHashMap<>();
            account.put("account_id", retailer.account_id);
            account.put("auth_token", retailer.auth_token);
            account.put("fullname", retailer.fullname);
            return Backend.ok("Login successful", Collections.singletonList(account));
        });

        backend.on("/api/setRetailerDeviceMpin", request -> {
            State.Retailer retailer = backend.state.retailer;
            if (!retailer.account_id.equals(request.get("account_id")) || !retailer.auth_token.equals(request.get("auth_token"))) {
                return Backend.expired();
            }
            if (!request.get("mpin").matches("\\d{4}")) {
                return Backend.fail("The MPIN must have 4 digits");
            }
            retailer.mpin = request.get("mpin");
            return Backend.ok("MPIN set successfully", null);
        });

        backend.on("/api/getRetailerAccountBalanceV2", request -> {
            State state = backend.state;
            if (!state.authorised(request)) {
                return Backend.expired();
            }
            Map<String, Object> balance = new LinkedHashMap<>();
            balance.put("inactive", String.valueOf(state.withStatus("0").size()));
            balance.put("install", String.valueOf(state.withStatus("1").size()));
            balance.put("deactive", String.valueOf(state.withStatus("2").size()));
            balance.put("uninstall", String.valueOf(state.withStatus("3").size()));
            balance.put("punonlock", String.valueOf(state.withLock("1").size()));
            balance.put("punonregister", String.valueOf(state.withLock("0").size()));
            balance.put("product1_point", String.valueOf(state.retailer.product1_point));
            balance.put("product2_point", String.valueOf(state.retailer.product2_point));
            balance.put("product1", String.valueOf(state.withProduct("0").size()));
            balance.put("product2", String.valueOf(state.withProduct("1").size()));
            balance.put("product3", String.valueOf(state.withProduct("2").size()));
            balance.put("removed_apple_profile", String.valueOf(state.removedAppleProfiles().size()));
            balance.put("apk_url", state.apk_url);
            balance.put("latest_version", state.latest_version);
            return Backend.ok("Balance", Collections.singletonList(balance));
        });

        backend.on("/api/advertisement_show", request -> {
            if (!backend.state.authorised(request)) {
                return Backend.expired();
            }
            if (backend.state.banners.isEmpty()) {
                return Backend.fail("No advertisement");
            }
            return Backend.ok("Advertisement", backend.state.banners);
        });
    }
}
