-- Schema of the app's local database (db/DBModel, DATABASE_NAME "walkon4", version 14).
-- The asset src/main/assets/databases/walkon4 is made from this file:
--   rm -f src/main/assets/databases/walkon4 && python3 -c "import sqlite3; c=sqlite3.connect('src/main/assets/databases/walkon4'); c.executescript(open('src/main/sql/walkon4.sql').read()); c.close()"
-- Tables are shipped empty. Tables read with SELECT * by index keep their column order
-- (user table 0..8, both category tables 0..2). Id and flag columns are INTEGER so that
-- ids bound as text still match.
PRAGMA page_size = 1024;
PRAGMA user_version = 14;

CREATE TABLE extreme_trip_user_table (
    User_id INTEGER PRIMARY KEY, User_fullname TEXT, User_name TEXT, User_email TEXT, User_password TEXT,
    User_imagepath TEXT, User_source TEXT, User_gender TEXT, User_dob TEXT,
    date_added TEXT, date_updated TEXT, Paid INTEGER, date_paid TEXT);

CREATE TABLE extreme_trip_current_user (Current_id INTEGER, status TEXT);

CREATE TABLE extreme_trip_categories (Category_id INTEGER PRIMARY KEY, Category_name TEXT, Category_image TEXT);

CREATE TABLE extreme_trip_favourite_categories (Category_id INTEGER PRIMARY KEY, Category_name TEXT, Category_image TEXT);

CREATE TABLE extreme_trip_places (
    Place_id INTEGER PRIMARY KEY, Place_name TEXT, Place_latitude TEXT, Place_longitude TEXT, User_id INTEGER,
    Place_address TEXT, Place_city TEXT, Place_state TEXT, Place_country TEXT, date_added TEXT, date_updated TEXT,
    Active_status INTEGER, Feature_status TEXT, Business_place INTEGER, Place_link TEXT, Place_desc TEXT);

-- No primary key: a place without photos arrives as Photo_id ''.
CREATE TABLE extreme_trip_places_photos (Photo_id INTEGER, Place_id INTEGER, Photo_location TEXT, User_id INTEGER);

CREATE TABLE extreme_trip_places_rating (Place_id INTEGER PRIMARY KEY, Place_rating TEXT);

CREATE TABLE extreme_trip_places_reviews (
    Review_id INTEGER PRIMARY KEY, Place_id INTEGER, User_id INTEGER, Place_rating TEXT, Review TEXT);

CREATE TABLE extreme_trip_place_category_mapping (Place_id INTEGER, Category_id INTEGER);

CREATE TABLE extreme_trip_user_activity_logs (User_id INTEGER, Place_id INTEGER, Photo_id INTEGER, Review_id INTEGER);

CREATE TABLE extreme_trip_place_events (
    event_id INTEGER PRIMARY KEY, place_id INTEGER, event_register_userid INTEGER, event_name TEXT, event_desc TEXT,
    event_start_time TEXT, event_end_time TEXT, event_joined_users TEXT, event_is_active INTEGER,
    User_id INTEGER, User_fullname TEXT, User_name TEXT, User_email TEXT, User_imagepath TEXT, date_updated TEXT);

CREATE TABLE extreme_trip_place_events_photo (event_id INTEGER, place_id INTEGER, photos_id TEXT, photos TEXT);
