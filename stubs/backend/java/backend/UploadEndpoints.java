/*
 * Backend stand-in (see Backend): picture uploads and their records, the enrolment code and the retailer profile (issue 5).
 */
package backend;

class UploadEndpoints {

    static void register(Backend backend) {
    }
}
