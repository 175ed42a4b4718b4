package com.ixmelor.ixmelor.data.type;

import com.ixmelor.ixmelor.R;

/**
 * 性别. The value is what the server and the preferences store.
 */

public enum SexEnum {
    MALE(1, R.drawable.ic_sex_male),
    FEMALE(2, R.drawable.ic_sex_female);

    private int value;
    private int drawableId;

    SexEnum(int value, int drawableId) {
        this.value = value;
        this.drawableId = drawableId;
    }

    public int getValue() {
        return value;
    }

    public int getDrawableId() {
        return drawableId;
    }

    /**
     * Any value other than FEMALE's is taken as MALE, like UserPreference.getSex defaults to 1.
     */
    public static SexEnum getSex(int value) {
        if (value == FEMALE.value) {
            return FEMALE;
        }
        return MALE;
    }
}
