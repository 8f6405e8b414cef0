/*
 * Empty package-private class that declares no fields or methods.
 */
package com.yy.android.oralpractice.ui.activity;

class EmptyMarker{
}
