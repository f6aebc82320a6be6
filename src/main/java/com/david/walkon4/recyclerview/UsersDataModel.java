/*
 * Holds one user's account and profile values as public fields with matching getters and setters,
 * and is Serializable so a record can be passed on whole. Apart from the int id, every value,
 * including dates and the paid flag, is kept as a string as given.
 */
package com.david.walkon4.recyclerview;

import java.io.Serializable;

public class UsersDataModel implements Serializable {
    public int User_id;
    /**
     * There is no explicit constructor, so all strings start as null and User_id starts as 0.
     */
    public String User_fullname, User_name, Paid,
            User_email, User_password, User_imagepath,
            User_source, User_gender, User_dob,
            date_added, date_updated, date_paid;

    /**
     * The accessors are plain reads and writes with no checks: setters accept null or any text,
     * and getters return whatever was last stored.
     */
    public int getUser_id() {
        return User_id;
    }

    public void setUser_id(int user_id) {
        User_id = user_id;
    }

    public String getUser_fullname() {
        return User_fullname;
    }

    public void setUser_fullname(String user_fullname) {
        User_fullname = user_fullname;
    }

    public String getUser_name() {
        return User_name;
    }

    public void setUser_name(String user_name) {
        User_name = user_name;
    }

    public String getUser_email() {
        return User_email;
    }

    public void setUser_email(String user_email) {
        User_email = user_email;
    }

    public String getUser_password() {
        return User_password;
    }

    public void setUser_password(String user_password) {
        User_password = user_password;
    }

    public String getUser_imagepath() {
        return User_imagepath;
    }

    public void setUser_imagepath(String user_imagepath) {
        User_imagepath = user_imagepath;
    }

    public String getUser_source() {
        return User_source;
    }

    public void setUser_source(String user_source) {
        User_source = user_source;
    }

    public String getUser_gender() {
        return User_gender;
    }

    public void setUser_gender(String user_gender) {
        User_gender = user_gender;
    }

    public String getUser_dob() {
        return User_dob;
    }

    public void setUser_dob(String user_dob) {
        User_dob = user_dob;
    }

    public String getDate_added() {
        return date_added;
    }

    public void setDate_added(String date_added) {
        this.date_added = date_added;
    }

    public String getDate_updated() {
        return date_updated;
    }

    public void setDate_updated(String date_updated) {
        this.date_updated = date_updated;
    }

    public String getPaid() {
        return Paid;
    }

    public void setPaid(String paid) {
        Paid = paid;
    }

    public String getDate_paid() {
        return date_paid;
    }

    public void setDate_paid(String date_paid) {
        this.date_paid = date_paid;
    }
}
