/*
 * Backend stand-in (see Backend): the customer lists and Apple ID details (issue 6).
 */
package backend;

class ListEndpoints {

    static void register(Backend backend) {
    }
}
