package com.clj.fastble;

/**
 * Part of the FastBle stand-in's simulated scales (see SimulatedScale): what a scale measures,
 * set by the run before it steps on. Each model sends the fields its protocol carries.
 */
public class Measurement {
    /** kg */
    public float weight = 65.0f;
    /** body fat, % */
    public float fat = 22.5f;
    /** body water, % */
    public float water = 55.0f;
    /** ohm */
    public int impedance = 500;
    /** kg */
    public float bone = 2.8f;
    /** kg */
    public float muscle = 45.5f;
    /** kcal */
    public int bmr = 1480;
    /** level */
    public int visceral = 6;
    /** The scale sends its model's mark of a failed measurement instead of the figures. */
    public boolean errorFrame;
    /** The scale answers the user parameters with a non-zero status (the A1 models). */
    public boolean rejectUser;
}
