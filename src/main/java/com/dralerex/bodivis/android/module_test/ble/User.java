/*
 * Carries the three profile values as plain ints with getters and setters, plus one static user
 * number shared by every instance; toString is for logging.
 */
package com.dralerex.bodivis.android.module_test.ble;

/**
 * The person on the scale, as the scale tasks write it: age in years, height in cm and the app's
 * gender (0 man, 1 woman).
 */
public class User {
    /** The user number written to the scales that keep one. */
    public static int defaultId = 1;

    /**
     * All three start at 0 until set, so an unset sex reads as man.
     */
    private int age;
    private int height;
    private int sex;

    public int getAge() {
        return age;
    }

    public void setAge(int age) {
        this.age = age;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    @Override
    public String toString() {
        return "User{age=" + age + ", height=" + height + ", sex=" + sex + "}";
    }
}
