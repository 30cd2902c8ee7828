/*
 * Backend stand-in (see Backend): adding and editing customers, email OTP, financers and EMI details (issue 4).
 */
package backend;

class CustomerEndpoints {

    static void register(Backend backend) {
    }
}
