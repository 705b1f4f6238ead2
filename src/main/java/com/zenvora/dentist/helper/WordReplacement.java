package com.zenvora.dentist.helper;

import android.text.method.PasswordTransformationMethod;

/**
 * Shows a password as dots.
 */
public class WordReplacement extends PasswordTransformationMethod {
}
