/*
 * Null-safe string checks for required text and for email format, using the platform email
 * pattern.
 */
package com.peltatra.edelweiss.utils;

import android.text.TextUtils;
import android.util.Patterns;

public class ValidationUtils {

    /**
     * A string of only whitespace counts as non-empty.
     */
    public static boolean isNullOrEmpty(String str){
        if(str == null || str.isEmpty()){
            return true;
        }
        return false;
    }

    public static final boolean isValidEmail(CharSequence target) {
        return !TextUtils.isEmpty(target) && Patterns.EMAIL_ADDRESS.matcher(target).matches();
    }

    /**
     * When the email is optional, empty input passes; otherwise the stricter overload requires a
     * non-empty match.
     */
    public static final boolean isValidEmail(CharSequence target, boolean isEmailOptional) {
        if(isEmailOptional){
            // An empty email is accepted when it is optional
            return TextUtils.isEmpty(target) || Patterns.EMAIL_ADDRESS.matcher(target).matches();
        }
        return ValidationUtils.isValidEmail(target);
    }
}
