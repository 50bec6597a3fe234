/*
 * Generic accessor contract that returns data of the implementer's chosen type K.
 */
package com.elvolia.interfaces;

public interface IVendorProfile<K> {

  K getData();
}
