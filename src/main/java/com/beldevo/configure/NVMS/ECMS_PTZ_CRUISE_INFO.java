package com.beldevo.configure.NVMS;

/**
 * A PTZ cruise as a device lists it.
 */
public class ECMS_PTZ_CRUISE_INFO {
}
