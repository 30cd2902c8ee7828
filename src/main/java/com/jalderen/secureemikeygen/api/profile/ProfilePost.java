package com.jalderen.secureemikeygen.api.profile;

public class ProfilePost {
}
