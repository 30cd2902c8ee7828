/*
 * Backend stand-in (see Backend): picture uploads and their records, the enrolment code and the retailer profile.
 */
package backend;

class UploadEndpoints {

    static void register(Backend backend) {
    }
}
