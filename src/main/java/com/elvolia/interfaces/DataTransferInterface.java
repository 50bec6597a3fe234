/*
 * Callback contract through which an implementer receives a list of string values.
 */
package com.elvolia.interfaces;

import java.util.ArrayList;

public interface DataTransferInterface {

    void setValues(ArrayList<String> values);
}
