package com.jalderen.secureemikeygen.api.topup;

public class TopUpPost {
}
