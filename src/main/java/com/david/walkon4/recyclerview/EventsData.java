/*
 * Holds one event record together with the profile fields of a user, as plain public fields with
 * matching getters and setters. It is Serializable, so a whole record can be passed on as one
 * object. Times, joined users, photos and the photo id are all kept as strings exactly as given;
 * nothing here parses or checks them.
 */
package com.david.walkon4.recyclerview;

import java.io.Serializable;

public class EventsData implements Serializable {
    public int place_id;
    public int event_id;
    public int event_register_userid;
    public String event_name;
    public String event_desc;
    public String event_start_time;
    public String event_end_time;
    public String event_joined_users;
    /**
     * Kept as an int as given; no value range is enforced.
     */
    public int event_is_active;
    public String photo_id;
    public String photos;
    public int User_id;
    public String User_fullname;
    public String User_name;
    public String User_email;
    public String User_imagepath;

    /**
     * The parameter order puts photos before photo_id, the reverse of the field order, so
     * positional callers must follow this list and not the field list. The user_ parameters fill
     * the capitalised User_ fields.
     */
    public EventsData(int place_id, int event_id, int event_register_userid, String event_name, String event_desc, String event_start_time, String event_end_time, String event_joined_users, int event_is_active, String photos, String photo_id, int user_id, String user_fullname, String user_name, String user_email, String user_imagepath) {
        this.place_id = place_id;
        this.event_id = event_id;
        this.event_register_userid = event_register_userid;
        this.event_name = event_name;
        this.event_desc = event_desc;
        this.event_start_time = event_start_time;
        this.event_end_time = event_end_time;
        this.event_joined_users = event_joined_users;
        this.event_is_active = event_is_active;
        this.photo_id = photo_id;
        this.photos = photos;
        User_id = user_id;
        User_fullname = user_fullname;
        User_name = user_name;
        User_email = user_email;
        User_imagepath = user_imagepath;
    }

    /**
     * Leaves every int at 0 and every String at null until the setters or direct field writes fill
     * them.
     */
    public EventsData() {
        super();
    }

    /**
     * Each accessor below reads or writes one field with no checks, so setters accept null and
     * getters return whatever was last stored.
     */
    public int getPlace_id() {
        return place_id;
    }

    public void setPlace_id(int place_id) {
        this.place_id = place_id;
    }

    public int getEvent_id() {
        return event_id;
    }

    public void setEvent_id(int event_id) {
        this.event_id = event_id;
    }

    public int getEvent_register_userid() {
        return event_register_userid;
    }

    public void setEvent_register_userid(int event_register_userid) {
        this.event_register_userid = event_register_userid;
    }

    public String getEvent_name() {
        return event_name;
    }

    public void setEvent_name(String event_name) {
        this.event_name = event_name;
    }

    public String getEvent_desc() {
        return event_desc;
    }

    public void setEvent_desc(String event_desc) {
        this.event_desc = event_desc;
    }

    public String getEvent_start_time() {
        return event_start_time;
    }

    public void setEvent_start_time(String event_start_time) {
        this.event_start_time = event_start_time;
    }

    public String getEvent_end_time() {
        return event_end_time;
    }

    public void setEvent_end_time(String event_end_time) {
        this.event_end_time = event_end_time;
    }

    public String getEvent_joined_users() {
        return event_joined_users;
    }

    public void setEvent_joined_users(String event_joined_users) {
        this.event_joined_users = event_joined_users;
    }

    public int getEvent_is_active() {
        return event_is_active;
    }

    public void setEvent_is_active(int event_is_active) {
        this.event_is_active = event_is_active;
    }

    public String getPhoto_id() {
        return photo_id;
    }

    public void setPhoto_id(String photo_id) {
        this.photo_id = photo_id;
    }

    public String getPhotos() {
        return photos;
    }

    public void setPhotos(String photos) {
        this.photos = photos;
    }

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

    public String getUser_imagepath() {
        return User_imagepath;
    }

    public void setUser_imagepath(String user_imagepath) {
        User_imagepath = user_imagepath;
    }
}
