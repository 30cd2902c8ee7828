package com.jalderen.secureemikeygen.api.simchange;

public class SimChangePost {
}
