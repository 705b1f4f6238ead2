package com.zenvora.dentist.bean;

/**
 * An article list item; no fields are read yet.
 */
public class Bean_info_list {
}
