package com.bumptech.glide;

/**
 * Priorities for completing loads, highest first.
 */
public enum i {
  IMMEDIATE,
  HIGH,
  NORMAL,
  LOW
}
