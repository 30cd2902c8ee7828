/*
 * Backend stand-in (see Backend): the other end of enrolment under /device/ (the customer's phone and the device-management server) and the enrolment check (issue 6).
 */
package backend;

class DeviceEndpoints {

    static void register(Backend backend) {
    }
}
