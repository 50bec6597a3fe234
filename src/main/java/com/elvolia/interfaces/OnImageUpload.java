/*
 * Callback that receives a bytes-per-second value and returns an int.
 */
package com.elvolia.interfaces;

public interface OnImageUpload {
    int onReciveSize(int bytePerSec);
}
