package com.jalderen.secureemikeygen.api.financerlist;

public class FinancerPost {
}
