/*
 * Backend stand-in (see Backend): locking, top-up history, advertisements, EMI due and SIM change lists (issue 7).
 */
package backend;

class OtherEndpoints {

    static void register(Backend backend) {
    }
}
