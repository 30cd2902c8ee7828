package com.jalderen.secureemikeygen;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.jalderen.secureemikeygen";
  public static final String BUILD_TYPE = "release";
  public static final int VERSION_CODE = 45;
  public static final String VERSION_NAME = "4.5";
  public static final String BANNER = "https://test.backend.example/upload/banner_image/";
  public static final String AADHAAR = "https://storage.backend.example/uploads/secureemiapp/customer_aadhaar/";
  public static final String SIGNATURE = "https://storage.backend.example/uploads/secureemiapp/customer_signature/";
  public static final String RETAILER_SIGNATURE = "https://storage.backend.example/uploads/secureemiapp/retailer_signature/";
  public static final String QRRETAILER = "https://storage.backend.example/uploads/secureemiapp/retailer_qr/";
  public static final String PROFILE = "https://storage.backend.example/uploads/secureemiapp/customer_profile/";
  public static final String CARD = "https://test.backend.example/upload/card_image/";
  public static final String Base_URL = "https://test.backend.example/api/";
  public static final String Base_URL_5 = "https://test.backend.example/micromdm/";
  public static final String Base_URL_2 = "https://storage.backend.example/secureemiapp/";
  public static final String Base_URL_3 = "https://test.backend.example/emm/";
  public static final String OTPBYEMAIL = "https://test.backend.example/api/get_otp_by_email";
  public static final String WEB_SUPPORT = "https://test.backend.example/processfaq1";
  public static final String AGREEMENT = "https://test.backend.example/createPdfAggrement/";
  public static final String QR_URL = "https://test.backend.example/images/app_secure_emi_qrcode.png";
  public static final String QR_URL_OTHER = "https://test.backend.example/images/app_secure_emi_qrcode_other.png";
  public static final String QR_APPLE = "https://test.backend.example/micromdm/mdm_server/";
  public static final String Authorization = "YOUR_API_AUTHORIZATION";
}
