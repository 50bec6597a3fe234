/*
 * Lets an implementer accept an Integer card type and report an int type code.
 */
package com.elvolia.interfaces;

public interface IPost {

  public void setCardType(Integer cardType);

  public int getTypeCode();
}
