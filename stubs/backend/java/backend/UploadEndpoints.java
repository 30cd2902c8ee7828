/*
 * Backend stand-in (see Backend): picture uploads and their records, the enrolment code and the
 * retailer profile.
 */
package backend;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

class UploadEndpoints {

    static void register(Backend backend) {
        // Step one: the file itself, kept under backend.uploads/<folder>/<file name>.
        upload(backend, "update_customer_aadhaar", "aadhaar_pic", "customer_aadhaar");
        upload(backend, "update_customer_signature", "signature_pic", "customer_signature");
        upload(backend, "update_retailer_signature", "signature_pic", "retailer_signature");

        // Step two: the uploaded file's name, recorded on the customer or the retailer.
        backend.on("/api/update_customer_aadhaar", request -> {
            Object refused = refuse(backend, request, "aadhaar_pic", "customer_aadhaar");
            if (refused != null) {
                return refused;
            }
            State.Customer customer = backend.state.customer(request.get("customer_id"));
            if (customer == null) {
                return Backend.fail("Customer not found");
            }
            customer.aadhaar_pic = request.get("aadhaar_pic");
            return Backend.ok("Customer ID card updated successfully", null);
        });
        backend.on("/api/update_customer_signature", request -> {
            Object refused = refuse(backend, request, "signature_pic", "customer_signature");
            if (refused != null) {
                return refused;
            }
            State.Customer customer = backend.state.customer(request.get("customer_id"));
            if (customer == null) {
                return Backend.fail("Customer not found");
            }
            customer.signature_pic = request.get("signature_pic");
            return Backend.ok("Customer signature updated successfully", null);
        });
        backend.on("/api/update_retailer_signature", request -> {
            Object refused = refuse(backend, request, "signature_pic", "retailer_signature");
            if (refused != null) {
                return refused;
            }
            backend.state.retailer.signature_pic = request.get("signature_pic");
            return Backend.ok("Retailer signature updated successfully", null);
        });

        // One enrolment code per customer, made on the first call; the customer's phone enrols with it.
        backend.on("/emm/generate_code", request -> {
            State.Customer customer = backend.state.customer(request.get("customer_id"));
            if (customer == null) {
                return Backend.fail("Customer not found");
            }
            if (customer.enrol_code == null) {
                customer.enrol_code = UUID.randomUUID().toString().replace("-", "").substring(0, 12).toUpperCase();
            }
            Map<String, Object> reply = Backend.ok("QR code generated", null);
            reply.put("generate_code", customer.enrol_code);
            reply.put("registration_no", customer.registration_no);
            return reply;
        });

        backend.on("/api/getRetailerProfile", request -> {
            if (!backend.state.authorised(request)) {
                return Backend.expired();
            }
            State.Retailer retailer = backend.state.retailer;
            Map<String, String> profile = new LinkedHashMap<>();
            profile.put("fullname", retailer.fullname);
            profile.put("email", retailer.email);
            profile.put("mobile", retailer.mobile);
            profile.put("address", retailer.address);
            profile.put("city", retailer.city);
            profile.put("state", retailer.state);
            profile.put("company", retailer.company);
            profile.put("distributor", retailer.distributor);
            profile.put("signature_pic", retailer.signature_pic == null ? "" : retailer.signature_pic);
            return Backend.ok("Profile", Collections.singletonList(profile));
        });
    }

    private static void upload(Backend backend, String name, String field, String folder) {
        backend.on("/files/" + name, request -> {
            Backend.Upload file = request.files.get(field);
            if (file == null || file.fileName.isEmpty() || file.bytes.length == 0) {
                return Backend.fail("Please choose a picture to upload");
            }
            Path dir = Files.createDirectories(backend.uploads.resolve(folder));
            Files.write(dir.resolve(file.fileName), file.bytes);
            return Backend.ok("Picture uploaded successfully", null);
        });
    }

    /** The account checks, then the file that the record names must have been uploaded; null when both hold. */
    private static Object refuse(Backend backend, Backend.Request request, String field, String folder) {
        if (!backend.state.authorised(request)) {
            return Backend.expired();
        }
        String fileName = request.get(field);
        if (fileName.isEmpty() || !Files.isRegularFile(backend.uploads.resolve(folder).resolve(fileName))) {
            return Backend.fail("The picture was not uploaded");
        }
        return null;
    }
}
