/*
 * Directions a wizard page can request; the personal details page requests Next.
 */
package com.peltatra.edelweiss.signup;

public enum  WizardNavigationMode {

    Previous,
    Next,
    First
}
