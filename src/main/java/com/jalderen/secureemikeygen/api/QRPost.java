package com.jalderen.secureemikeygen.api;

import com.jalderen.secureemikeygen.api.apple.AppleQRPost;

/**
 * The reply of RetrofitClient3's generate_code has the same shape as the Apple one.
 */
public class QRPost extends AppleQRPost {
}
