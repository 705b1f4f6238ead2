package com.zenvora.dentist.bean;

/**
 * A product; no fields are read yet.
 */
public class Bean_a1Product {
}
