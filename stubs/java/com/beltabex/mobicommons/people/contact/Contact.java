// Stand-in for the chat SDK's Contact (com.beltabex.mobicommons), written from the app's calls:
// a chat user known by id, with the name and picture the app saved for it
// (MobiComConversationService.saveContact / getContactById).
package com.beltabex.mobicommons.people.contact;

public class Contact {
    private final String userId;
    private String fullName;
    private String imageURL;

    public Contact(String userId) {
        this.userId = userId;
    }

    /** The saved name, or the user id when no name is known. */
    public String getDisplayName() {
        return fullName != null && !fullName.isEmpty() ? fullName : userId;
    }

    public String getFirstName() {
        if (fullName == null)
            return null;
        String name = fullName.trim();
        int space = name.indexOf(' ');
        return space < 0 ? name : name.substring(0, space);
    }

    public String getFullName() {
        return fullName;
    }

    public void setFullName(String fullName) {
        this.fullName = fullName;
    }

    /** Chat users have no phone number here; the user id stands in for it. */
    public String getContactNumber() {
        return userId;
    }

    /** Pictures come from URLs only, never from the app's drawables. */
    public boolean isDrawableResources() {
        return false;
    }

    public String getrDrawableName() {
        return null;
    }

    public String getImageURL() {
        return imageURL;
    }

    public void setImageURL(String imageURL) {
        this.imageURL = imageURL;
    }

    /** The user id. */
    public String getContactIds() {
        return userId;
    }
}
