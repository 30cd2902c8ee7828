/*
 * Backend stand-in (see Backend): locking, top-up history, advertisements, EMI due and SIM change lists.
 */
package backend;

class OtherEndpoints {

    static void register(Backend backend) {
    }
}
