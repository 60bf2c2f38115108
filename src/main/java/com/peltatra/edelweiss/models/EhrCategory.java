package com.peltatra.edelweiss.models;

/**
 * Model for the <code>EhrCategory</code> entity
 */
public enum EhrCategory {
    /**
     * Reordering changes each later constant's ordinal().
     */
    Initial,
    Pathology,
    Scan,
    XRay,
    Prescriptions,
    Mri,
    Pet,
    Diet,
    Insurance,
    Other,
    Recommendation,
    ECG
}
