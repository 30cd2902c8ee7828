/*
 * Backend stand-in (see Backend): adding and editing customers, email OTP, financers and EMI details.
 */
package backend;

class CustomerEndpoints {

    static void register(Backend backend) {
    }
}
