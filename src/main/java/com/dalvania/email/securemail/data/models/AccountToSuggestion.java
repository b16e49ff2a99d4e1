package com.dalvania.email.securemail.data.models;

/**
 * A contact offered as an address suggestion, stored in the AccountToSuggestion table and keyed
 * by accountEmail.
 */
public class AccountToSuggestion {
    private String accountEmail;
    private String fullName;
    private String firstName;
    private String lastName;
    private String accountType;
    private String thumbnailUrl;

    public AccountToSuggestion() {
    }

    public AccountToSuggestion(String accountEmail) {
        this.accountEmail = accountEmail;
    }

    public String getAccountEmail() {
        return accountEmail;
    }

    public void setAccountEmail(String accountEmail) {
        this.accountEmail = accountEmail;
    }

    public String getFullName() {
        return fullName;
    }

    public void setFullName(String fullName) {
        this.fullName = fullName;
    }

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public String getAccountType() {
        return accountType;
    }

    public void setAccountType(String accountType) {
        this.accountType = accountType;
    }

    public String getThumbnailUrl() {
        return thumbnailUrl;
    }

    public void setThumbnailUrl(String thumbnailUrl) {
        this.thumbnailUrl = thumbnailUrl;
    }
}
