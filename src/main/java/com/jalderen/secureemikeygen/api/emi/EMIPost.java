package com.jalderen.secureemikeygen.api.emi;

/**
 * Reply of get_emi_details; no screen reads it.
 */
public class EMIPost {
}
