// Stand-in for Localytics' Customer: holds the profile fields the app sets through its Builder, written from
// the app's calls.
package com.localytics.android;

public class Customer {

    private final String customerId;
    private final String firstName;
    private final String lastName;
    private final String fullName;
    private final String emailAddress;

    private Customer(Builder builder) {
        customerId = builder.customerId;
        firstName = builder.firstName;
        lastName = builder.lastName;
        fullName = builder.fullName;
        emailAddress = builder.emailAddress;
    }

    public static class Builder {

        private String customerId;
        private String firstName;
        private String lastName;
        private String fullName;
        private String emailAddress;

        public Builder setCustomerId(String customerId) {
            this.customerId = customerId;
            return this;
        }

        public Builder setFirstName(String firstName) {
            this.firstName = firstName;
            return this;
        }

        public Builder setLastName(String lastName) {
            this.lastName = lastName;
            return this;
        }

        public Builder setFullName(String fullName) {
            this.fullName = fullName;
            return this;
        }

        public Builder setEmailAddress(String emailAddress) {
            this.emailAddress = emailAddress;
            return this;
        }

        public Customer build() {
            return new Customer(this);
        }
    }
}
