package com.elvolia.oldmodels.message;

/**
 * The other person of a chat.
 */
public class Person {

    private String name;
    private String image;

    public String getName() {
        return name;
    }

    public String getImage() {
        return image;
    }
}
