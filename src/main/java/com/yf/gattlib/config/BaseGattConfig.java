/*
 * Empty abstract base for configs, leaving every GattConfig method to subclasses.
 */
package com.yf.gattlib.config;

public abstract class BaseGattConfig implements GattConfig {
}
