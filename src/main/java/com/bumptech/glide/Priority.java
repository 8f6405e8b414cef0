package com.bumptech.glide;

/**
 * Priorities for completing loads, highest first.
 */
public enum Priority {
  IMMEDIATE,
  HIGH,
  NORMAL,
  LOW
}
