/*
 * Wraps a single SQLite database, shipped as an app asset through SQLiteAssetHelper, and provides
 * the reads and writes on users, the logged-in user, places with their photos, ratings and
 * category mappings, place events with their photos, and categories. Callers get the one shared
 * instance through getInstance and then call the public methods. Each method opens the writable
 * database, runs a query or statement, and closes it again before returning. The logged-in user is
 * kept as a row in extreme_trip_current_user, and several methods first read that id to look up
 * the matching row in extreme_trip_user_table. Results come back as ContentValues, EventsData or
 * Activity_ChooseCategories.category_items, built from cursor columns read by position or by name.
 */
package com.david.walkon4.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.david.walkon4.Activity_ChooseCategories;
import com.david.walkon4.recyclerview.EventsData;
import com.readystatesoftware.sqliteasset.SQLiteAssetHelper;

import java.util.ArrayList;

/**
 * Every method reaches the database through openConnection, so all of them share whatever
 * connection the helper caches. A close in one method closes it for every holder until the next
 * openConnection reopens it.
 */
public class DBModel extends SQLiteAssetHelper {

    /**
     * Name of the database file; SQLiteAssetHelper uses this name to find the bundled asset on
     * first open.
     */
    private final static String DATABASE_NAME = "walkon4";
    /**
     * Schema version passed to the helper and also to setForcedUpgrade, so an installed database
     * with a lower version is replaced by the asset copy instead of being migrated.
     */
    private final static int    DATABASE_VERSION = 14;
    /**
     * Shared instance, created by the first getInstance call and reused after that.
     */
    private static DBModel _model;

    /**
     * Private so instances come only from getInstance; the null argument selects the default
     * cursor factory.
     */
    private DBModel(Context context){
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }




    /**
     * Creates the helper on the first call only; the context passed on later calls is ignored.
     * setForcedUpgrade runs on every call, so the forced-replacement rule is set before the
     * caller's first getWritableDatabase.
     */
    public static DBModel getInstance(Context context){
        if(_model == null){
            _model = new DBModel(context);
        }
        _model.setForcedUpgrade(DATABASE_VERSION);
        return _model;
    }


    /**
     * Package-private entry point used by every query in this class. getWritableDatabase returns
     * the helper's cached database while it is open and opens it again after a close.
     */
    SQLiteDatabase openConnection(){
        return this.getWritableDatabase();
    }



    /**
     * Looks up the user row that matches both User_id and User_email from the given values and
     * returns that row's first column, which addUserData treats as the User_id. Returns 5000 when
     * no row matches. The database is not closed here, so addUserData's handle is still usable
     * after this call.
     */
    public int check_already_register(ContentValues values) {

        SQLiteDatabase db = openConnection();

        String table = "extreme_trip_user_table";
        // A null column list selects every column, so index 0 below is the table's first column.
        String[] columns = null;

        String selection = "User_id=? AND User_email=?";
        String[] selection_args = new String[]{values.getAsString("User_id"),
                                               values.getAsString("User_email")};
        Cursor cursor = db.query(table, columns, selection, selection_args, null, null, null);
        int result = 5000;

        if (cursor.moveToFirst()) {
            result = cursor.getInt(0);
        }

        cursor.close();
        return result;
    }


    /**
     * Reads the current user id from extreme_trip_current_user, then returns column 3 of that
     * user's row, the position check_already_login reads as User_email. Returns an empty string
     * when no user row has that id, including the case where the current-user table is empty and
     * the id falls back to 0.
     */
    public String get_current_email() {

        int current_id = selectCurrentUserId();

        // selectCurrentUserId closes the database before returning, so it is reopened here.
        SQLiteDatabase db = openConnection();

        String table = "extreme_trip_user_table";
        String[] columns = null;

        String selection = "User_id=?";
        String[] selection_args = new String[]{ String.valueOf(current_id) };
        Cursor cursor = db.query(table, columns, selection, selection_args, null, null, null);
        String result = "";

        if (cursor.moveToFirst()) {
            result = cursor.getString(3);
        }

        cursor.close();
        db.close();
        return result;
    }

    /**
     * Stores a user row and marks that user as the logged-in one. Example: with User_id 42 and an
     * email already stored under 42, check_already_register returns 42, so the old row is deleted,
     * the new one is inserted, and the current-user table is reset to a single row with Current_id
     * 42 and status yes. When nothing matches, the 5000 result skips the delete.
     */
    public void addUserData(ContentValues values){

        SQLiteDatabase db = openConnection();

        // Before insert any data, we should check wheather the user with The same details is existing is exist means insted of insert delete that record and insert it again...

        int id = check_already_register(values);
        Log.d("Database", "Already exist or not check : " + id);
        if(id != 5000){
            // The id is an int read from the cursor, so it is joined into the where clause as text
            // instead of being bound.
            db.delete("extreme_trip_user_table", "User_id" + "=" + id,null);
        }

        db.insert("extreme_trip_user_table",null,values);
        // Here new data insert in to user table we have to log that user in as current user with status "yes".
        int id_temp = 100;
        Log.d("values of current_user", "" + id_temp);
        // updateCurentUser empties extreme_trip_current_user before inserting, so after this call
        // the only current-user row points at the user just inserted.
        ContentValues values_tmp = new ContentValues();
        values_tmp.put("Current_id", values.getAsString("User_id"));
        values_tmp.put("status", "yes");
        updateCurentUser(values_tmp);

        db.close();
    }

    /**
     * Overwrites name, gender, birth date and update stamp on the row whose User_id equals id. The
     * bound array follows the SET order, with id last for the WHERE placeholder. No row changes if
     * the id is unknown.
     */
    public void updateUserProfile(String fullname, String gender, String dob,String id, String date_updated){


        SQLiteDatabase db = openConnection();


        String query = "UPDATE extreme_trip_user_table SET User_fullname=?,User_gender=?,User_dob=?,date_updated=?  WHERE User_id=?";
        Log.d("Fullname ", query);


        db.execSQL(query, new Object[]{fullname, gender, dob, date_updated, id});
        db.close();

    }
    /**
     * Returns date_paid for the current user, found through selectCurrentUserId. The id is an int,
     * so it is joined into the SQL text directly.
     */
    public String GetPaidDate(){

        int id = selectCurrentUserId();

        // Reopened because selectCurrentUserId closed the database before returning.
        SQLiteDatabase db = openConnection();



        String selectQuery = "SELECT date_paid FROM extreme_trip_user_table WHERE User_id = " + id;

        Cursor cursor = db.rawQuery(selectQuery, null);

        int columnIndex = 0;
        if (cursor.moveToFirst()) {

            columnIndex = cursor.getColumnIndex("date_paid");


        }
        String date = cursor.getString(columnIndex);

        cursor.close();
        db.close();

        return date;


    }




    /**
     * Sets date_paid for one user. The int id is bound as a parameter, like the date.
     */
    public void Update_Paid_Date(String date_paid, int id){


        SQLiteDatabase db = openConnection();


        String query = "UPDATE extreme_trip_user_table SET date_paid = ? WHERE User_id = ?";

        db.execSQL(query, new Object[]{date_paid, id});

        db.close();
    }

    /**
     * Logs a user in by email and password: the first matching user's first column is copied into
     * a new current-user row with status yes. Unlike updateCurentUser, this does not clear
     * existing rows, so earlier current-user rows stay. selectCurrentUserId, which takes the
     * highest Current_id, then decides which one is reported. Nothing is inserted when the
     * credentials match no row.
     */
    public void addCurentUser(String email, String password){

        SQLiteDatabase db = openConnection();

        String table = "extreme_trip_user_table";
        String[] columns = null;
        String selection = "User_email=? AND User_password=?";
        String[] selection_args = new String[]{email,password};

        ContentValues values_tmp = new ContentValues();
        Cursor cursor_tmp = db.query(table, columns, selection, selection_args, null, null, null);
        // row index 0 = id.
        if (cursor_tmp.moveToFirst()) {
            values_tmp.put("Current_id", cursor_tmp.getString(0));
            Log.d("AddCurrentUser","" + cursor_tmp.getString(0));

            values_tmp.put("status", "yes");

            db.insert("extreme_trip_current_user", null, values_tmp);
        }

        cursor_tmp.close();
        db.close();
    }
    /**
     * Inserts one place row as given; column names come from the caller's keys.
     */
    public void add_Single_place_data(ContentValues values){

        SQLiteDatabase db = openConnection();
        // main place table details added into database.


        db.insert("extreme_trip_places",null,values);

        db.close();
    }

    /**
     * Inserts one row into extreme_trip_places_photos. Unlike updatePlacePhotos, it leaves the
     * place's existing photos in place.
     */
    public void add_Single_place_photo(ContentValues values){

        SQLiteDatabase db = openConnection();
        db.insert("extreme_trip_places_photos",null,values);
        // Insert Place Photo Data into the place Photo Data table.

        db.close();
    }

    /**
     * Inserts a rating without removing older ones. updatePlaceRating deletes first, so that one
     * row per place remains.
     */
    public void add_Single_place_rating(ContentValues values){

        SQLiteDatabase db = openConnection();
        // place rating table details added into database.

        db.insert("extreme_trip_places_rating",null,values);

        db.close();
    }

    /**
     * Adds one place-to-category link row.
     */
    public void add_place_CategoryId(ContentValues values){

        SQLiteDatabase db = openConnection();
        db.insert("extreme_trip_place_category_mapping",null,values);

        db.close();
    }

    /**
     * Saves a newly created place in one pass: the place row, its review row, every category
     * mapping and every photo, then an activity-log row linking user, place, the latest photo id
     * and the latest review id. values must carry User_id and Place_id, because getAsInteger
     * returns null for a missing key and unboxing that null into int throws.
     */
    public void addPlaceDetails(ContentValues values, ContentValues rating_values, ArrayList<ContentValues> category_mappings, ArrayList<ContentValues> extreme_trip_places_photos){

        SQLiteDatabase db = openConnection();
        // main place table details added into database.
        db.insert("extreme_trip_places",null,values);

        int user_id = values.getAsInteger("User_id");
        int place_id = values.getAsInteger("Place_id");
        // review values add into the database.

        db.insert("extreme_trip_places_reviews",null,rating_values);

        // Mapping Values add into the database.
        for(int i=0;i<category_mappings.size();i++){
            // Both keys are logged before the insert, and Log.d throws on a null message, so every
            // mapping must contain Place_id and Category_id.
            Log.d("mappings", category_mappings.get(i).getAsString("Place_id"));
            Log.d("mappings", category_mappings.get(i).getAsString("Category_id"));
            db.insert("extreme_trip_place_category_mapping",null,category_mappings.get(i));
        }
        // Place photos details add into the database.
        for(int i=0;i<extreme_trip_places_photos.size();i++){
            // Each photo row is rebuilt so that Place_id and User_id come from the place values.
            // Only Photo_id and Photo_location are taken from the photo entries.
            ContentValues values_tmp = new ContentValues();

            values_tmp.put("Photo_id", extreme_trip_places_photos.get(i).getAsInteger("Photo_id"));
            values_tmp.put("Place_id", place_id);
            values_tmp.put("Photo_location", extreme_trip_places_photos.get(i).getAsString("Photo_location"));
            values_tmp.put("User_id", user_id);

            db.insert("extreme_trip_places_photos",null,values_tmp);
        }

        // These take the highest Photo_id and the highest Review_id across their entire tables, or
        // 0 when a table is empty.
        int photo_id = selectPhotoId();
        int review_id = selectReviewId();

        // Both lookups above close the database before returning, so a fresh handle is needed for
        // the log insert.
        db = openConnection();
        ContentValues values_tmp = new ContentValues();
        values_tmp.put("User_id",user_id);
        values_tmp.put("Place_id",place_id);
        values_tmp.put("Photo_id",photo_id);
        values_tmp.put("Review_id",review_id);

        db.insert("extreme_trip_user_activity_logs",null,values_tmp);


        close();
        db.close();
    }

    /**
     * Returns the Category_id whose Category_name equals the argument exactly, or 0 when none
     * matches. With duplicate names, the first row the query yields wins.
     */
    public int selectCategoryId(String category){

        int id = 0;
        SQLiteDatabase db = openConnection();
        String selectQuery = "SELECT Category_id FROM extreme_trip_categories WHERE Category_name=?";
        Cursor cursor = db.rawQuery(selectQuery, new String[]{String.valueOf(category)});
        if (cursor.moveToFirst()) {
            id = cursor.getInt(0);
        }
        cursor.close();
        db.close();
        return id;
    }

    /**
     * Highest Place_id stored, found by descending order with limit 1; 0 for an empty table.
     */
    public int selectPlaceId(){
        int place_id = 0;
        SQLiteDatabase db = openConnection();
        String selectQuery = "SELECT Place_id FROM " + "extreme_trip_places" + " ORDER BY " + "Place_id" + " desc limit 1";
        Cursor cursor = db.rawQuery(selectQuery, null);
        if (cursor.moveToFirst()) {
            place_id = cursor.getInt(0);
        }
        cursor.close();
        db.close();
        return place_id;

    }

    /**
     * Highest Current_id in extreme_trip_current_user, whatever its status column holds; 0 when
     * the table is empty.
     */
    public int selectCurrentUserId(){
        int user_id = 0;
        SQLiteDatabase db = openConnection();
        String selectQuery = "SELECT " + "Current_id" + " FROM " + "extreme_trip_current_user" + " ORDER BY " + "Current_id" + " desc limit 1";
        Cursor cursor = db.rawQuery(selectQuery, null);
        if (cursor.moveToFirst()) {
            user_id = cursor.getInt(0);
        }
        cursor.close();
        db.close();
        return  user_id;

    }

    /**
     * Same pattern over extreme_trip_places_photos: the highest Photo_id, or 0.
     */
    public int selectPhotoId(){
        int photo_id = 0;
        SQLiteDatabase db = openConnection();
        String selectQuery = "SELECT Photo_id FROM " + "extreme_trip_places_photos" + " ORDER BY " + "Photo_id" + " desc limit 1";
        Cursor cursor = db.rawQuery(selectQuery, null);
        if (cursor.moveToFirst()) {
            photo_id = cursor.getInt(0);
        }
        cursor.close();
        db.close();
        return  photo_id;

    }

    /**
     * Highest Review_id in extreme_trip_places_reviews, or 0; addPlaceDetails uses it for the
     * activity log.
     */
    public int selectReviewId(){
        int review_id = 0;
        SQLiteDatabase db = openConnection();
        String selectQuery = "SELECT Review_id FROM " + "extreme_trip_places_reviews" + " ORDER BY " + "Review_id" + " desc limit 1";
        Cursor cursor = db.rawQuery(selectQuery, null);
        if (cursor.moveToFirst()) {
            review_id = cursor.getInt(0);
        }
        cursor.close();
        db.close();

        return review_id;
    }

    /**
     * Returns the Active_status of one place, or 0 when the place is missing, so an unknown place
     * reads the same as an inactive one. check_place_view_details keeps only places for which this
     * returns 1.
     */
    public int selectActiveStatus(String id){
        int active_status = 0;
        SQLiteDatabase db = openConnection();
        String selectQuery = "select Active_status FROM " + "extreme_trip_places" + " WHERE Place_id=?";

        Cursor cursor = db.rawQuery(selectQuery, new String[]{id});
        if (cursor.moveToFirst()) {
            active_status = cursor.getInt(0);
        }
        Log.d("Active Status", "" + active_status);
        cursor.close();
        db.close();

        return active_status;
    }



    /**
     * Replaces the whole user table with the single given row. Every other stored user is removed,
     * not only the one with the same id.
     */
    public void updateUserData(ContentValues values){

        SQLiteDatabase db = openConnection();
        db.delete("extreme_trip_user_table", null, null);
        db.insert("extreme_trip_user_table",null,values);
        db.close();
    }



    /**
     * Sets User_password on the row with the given User_id. Binding keeps the password text out of
     * the SQL string.
     */
    public void updatePassword(String password, String id){

        SQLiteDatabase db = openConnection();

        String query = "UPDATE " + "extreme_trip_user_table" + " SET User_password =?  WHERE User_id=?";




        db.execSQL(query, new Object[]{password, id});
        db.close();
    }

    /**
     * Keeps extreme_trip_current_user at one row: everything is deleted, then values is inserted.
     * addUserData calls this with Current_id and status yes.
     */
    public void updateCurentUser(ContentValues values){

        SQLiteDatabase db = openConnection();
        db.delete("extreme_trip_current_user", null, null);
        db.insert("extreme_trip_current_user",null,values);
        db.close();
    }

    /**
     * Returns the number of user rows whose email and password both equal the arguments; 0 when
     * none match.
     */
    public int getUserData_fromIDPWD(String email,String password){


        SQLiteDatabase db = openConnection();

        String table = "extreme_trip_user_table";
        String[] columns = null;
        String selection = "User_email" + "=" + "? AND " + "User_password" + "=" + "?";
        String[] selection_args = new String[]{email,password};

        Cursor cursor = db.query(table, columns, selection, selection_args, null, null, null);

        int count = cursor.getCount();
        cursor.close();
        db.close();
        return count;
    }

    /**
     * Empties the user, current-user, favourite-category and category tables; places, photos,
     * ratings and events are kept. Afterwards check_already_login returns null, because no
     * current-user row with status yes remains.
     */
    public void logout(){

        SQLiteDatabase db = openConnection();

        db.delete("extreme_trip_user_table",null,null);
        db.delete("extreme_trip_current_user",null,null);
        db.delete("extreme_trip_favourite_categories",null,null);
        db.delete("extreme_trip_categories",null,null);


        db.close();
    }
    /**
     * Rewrites an existing place. It updates the place row, then removes all of its category
     * mappings and photos and inserts the supplied ones, so the lists passed in become the
     * complete set. Empty lists leave the place with no mappings and no photos, which drops it
     * from the joined place queries that need a photo row.
     */
    public void updatePlaceDetails(ContentValues values, ArrayList<ContentValues> category_mappings, ArrayList<ContentValues> extreme_trip_places_photos, String place_id){

        SQLiteDatabase db = openConnection();
        // main place table details updated into database.
        db.update("extreme_trip_places",values,"Place_id" + "=?",new String[] {place_id});

        // Delete category Mapping and update mapping and delete photo table and add updated photos.
        db.delete("extreme_trip_place_category_mapping", "Place_id" + "=?", new String[] {place_id});

        db.delete("extreme_trip_places_photos", "Place_id" + "=?", new String[] {place_id});

        // Mapping Values add into the database.
        for(int i=0;i<category_mappings.size();i++){
            Log.d("mappings", category_mappings.get(i).getAsString("Place_id"));
            Log.d("mappings", category_mappings.get(i).getAsString("Category_id"));
            db.insert("extreme_trip_place_category_mapping",null,category_mappings.get(i));
        }
        // Place photos details add into the database.
        for(int i=0;i<extreme_trip_places_photos.size();i++){
            ContentValues values_tmp = new ContentValues();

            values_tmp.put("Photo_id", extreme_trip_places_photos.get(i).getAsInteger("Photo_id"));
            // place_id is the String argument here. User_id is copied from values; if values lacks
            // it, the column is stored as null.
            values_tmp.put("Place_id", place_id);
            values_tmp.put("Photo_location", extreme_trip_places_photos.get(i).getAsString("Photo_location"));
            values_tmp.put("User_id", values.getAsInteger("User_id"));

            db.insert("extreme_trip_places_photos",null,values_tmp);
        }


        db.close();
    }
    /**
     * Empties only the favourite-categories table.
     */
    public void clear_fav_categories(){

        SQLiteDatabase db = openConnection();

        db.delete("extreme_trip_favourite_categories",null,null);

        db.close();

    }



    /**
     * Empties only the full category list; favourites stay in their own table.
     */
    public void clear_all_categories(){

        SQLiteDatabase db = openConnection();

        db.delete("extreme_trip_categories",null,null);

        db.close();

    }

    /**
     * Returns the Current_id of the first current-user row whose status is 'yes', or 1000 when
     * there is none. check_already_login treats 1000 as logged out. The row-count test, the else
     * branch and the final check each set that same 1000 fallback.
     */
    public int check_already_login_count(){

        SQLiteDatabase db = openConnection();

        String selectQuery = "select * FROM " + "extreme_trip_current_user" + " WHERE status = 'yes'";
        Cursor cursor = db.rawQuery(selectQuery, null);


        int row = cursor.getCount();
        int result = 1000;

         if (row != 0){
             if (cursor.moveToFirst()) {
                 // Read by column name, so the table's column order does not matter here.
                 int columnIndex = cursor.getColumnIndex("Current_id");
                 result = cursor.getInt(columnIndex);
             }
         }
         else{
             result = 1000;
         }

        cursor.close();
        db.close();

        if(row==0){
            result = 1000;
        }


        return result;

    }

    /**
     * Builds the logged-in user's profile as ContentValues, or returns null when
     * check_already_login_count reports 1000. When the current id has no row in the user table, an
     * empty ContentValues is returned instead of null.
     */
    public ContentValues check_already_login() {

        int id = check_already_login_count();
        if(id != 1000){

            ContentValues values = new ContentValues();
            SQLiteDatabase db_tmp = openConnection();

            // key value  index 0 (coloum , 0 row) means id
            String table_temp = "extreme_trip_user_table";
            String[] columns_temp = null;
            String selection_temp = "User_id=?";
            String[] selection_args_temp = new String[]{String.valueOf(id)};
            // All columns are fetched, and the puts below rely on their stored order, from User_id
            // at 0 through User_dob at 8.
            Cursor cursor_temp = db_tmp.query(table_temp, columns_temp, selection_temp, selection_args_temp, null, null, null);

            if (cursor_temp.moveToFirst()) {

                values.put("User_id", cursor_temp.getString(0));
                values.put("User_fullname",cursor_temp.getString(1));
                values.put("User_name", cursor_temp.getString(2));
                values.put("User_email", cursor_temp.getString(3));
                values.put("User_password", cursor_temp.getString(4));
                values.put("User_imagepath",cursor_temp.getString(5));
                values.put("User_source",cursor_temp.getString(6));
                values.put("User_gender",cursor_temp.getString(7));
                values.put("User_dob",cursor_temp.getString(8));
            }
            cursor_temp.close();
            db_tmp.close();

            return values;
        }
        else {
            return null;
        }
    }


    /**
     * Lists the places whose photos were added by the given user, one entry per place with its
     * first photo. A place with no photo by that user is left out, because the query is an inner
     * join on the photo table.
     */
    public ArrayList<ContentValues> check_place_details(String id){

        SQLiteDatabase db_temp = openConnection();
        String selectQuery_temp = "SELECT extreme_trip_places_photos.Place_id, extreme_trip_places.place_name, GROUP_CONCAT(Photo_location) as photos  " +
                "FROM extreme_trip_places_photos, extreme_trip_places " +
                "WHERE extreme_trip_places.Place_id = extreme_trip_places_photos.Place_id AND extreme_trip_places_photos.User_id=? GROUP BY extreme_trip_places_photos.Place_id";
        // key value  index 0 (coloum , 0 row) means id

        Cursor cursor_temp = db_temp.rawQuery(selectQuery_temp, new String[]{id});


        ArrayList<ContentValues> values = new ArrayList<ContentValues>();

        // The loop runs getCount times, and moveToNext starts from before the first row, so each
        // row is visited once.
        for(int i=0;i<cursor_temp.getCount();i++){
            if (cursor_temp.moveToNext()) {

                ContentValues values_tmp = new ContentValues();

                values_tmp.put("Place_id", cursor_temp.getString(0));
                values_tmp.put("Place_name", cursor_temp.getString(1));
                // GROUP_CONCAT joins the group's locations with commas by default. Splitting and
                // taking index 0 keeps the first one, so 'a.jpg,b.jpg' gives 'a.jpg'. A location
                // that itself contains a comma is cut at that comma.
                values_tmp.put("Photo_location", cursor_temp.getString(2).split(",")[0]);

                values.add(values_tmp);
            }
        }
        cursor_temp.close();
        db_temp.close();
        Log.d("Places", "values :" + values + " ");
        return values;
    }

    /**
     * Mirror of check_place_details for photos not added by the given user. It is further limited
     * to places whose Active_status is 1.
     */
    public ArrayList<ContentValues> check_place_view_details(String id){

        String selectQuery_temp = "SELECT extreme_trip_places_photos.Place_id, extreme_trip_places.place_name, GROUP_CONCAT(Photo_location) as photos  " +
                "FROM extreme_trip_places_photos, extreme_trip_places " +
                "WHERE extreme_trip_places.Place_id = extreme_trip_places_photos.Place_id AND extreme_trip_places_photos.User_id !=? GROUP BY extreme_trip_places_photos.Place_id";
        // key value  index 0 (coloum , 0 row) means id

        SQLiteDatabase db_temp = openConnection();
        Cursor cursor_temp = db_temp.rawQuery(selectQuery_temp,new String[]{id});

        ArrayList<ContentValues> values = new ArrayList<ContentValues>();

        for(int i=0;i<cursor_temp.getCount();i++){
            if (cursor_temp.moveToNext()) {

                ContentValues values_tmp = new ContentValues();

                String placeID = cursor_temp.getString(0);
                // One extra query per grouped row decides whether the place is shown.
                int status = selectActiveStatus(placeID);
                if(status == 1) {
                    values_tmp.put("Place_id", cursor_temp.getString(0));
                    values_tmp.put("Place_name", cursor_temp.getString(1));
                    values_tmp.put("Photo_location", cursor_temp.getString(2).split(",")[0]);

                    values.add(values_tmp);
                }
            }
        }
        cursor_temp.close();
        db_temp.close();
        Log.d("Places", "values :" + values + " ");
        return values;
    }

    /**
     * Returns every place that has at least one photo and a rating row, newest Place_id first. All
     * photo locations are comma-joined under Photo_location, and Business_place is read as an int.
     */
    public ArrayList<ContentValues> Fetch_All_Places(){
        SQLiteDatabase db_temp = openConnection();
        // The three-table join leaves out any place missing from the photo table or the rating
        // table.
        String selectQuery_temp = "SELECT extreme_trip_places_photos.Place_id, extreme_trip_places.Place_name, extreme_trip_places.Place_address, extreme_trip_places.Place_city, extreme_trip_places.Place_state, extreme_trip_places.Place_country, extreme_trip_places.Place_latitude, extreme_trip_places.Place_longitude\n," +
                "   GROUP_CONCAT(Photo_location) as photos, extreme_trip_places_rating.Place_rating, extreme_trip_places.Business_place   " +
                "FROM extreme_trip_places_photos, extreme_trip_places, extreme_trip_places_rating " +
                "WHERE extreme_trip_places.Place_id = extreme_trip_places_photos.Place_id AND  extreme_trip_places.Place_id = extreme_trip_places_rating.Place_id GROUP BY extreme_trip_places_photos.Place_id ORDER BY extreme_trip_places_photos.Place_id desc";
        // key value  index 0 (coloum , 0 row) means id

        Cursor cursor_temp = db_temp.rawQuery(selectQuery_temp, null);


        ArrayList<ContentValues> values = new ArrayList<ContentValues>();


        for(int i=0;i<cursor_temp.getCount();i++){


            if (cursor_temp.moveToNext()) {

                ContentValues values_tmp = new ContentValues();

                values_tmp.put("Place_id", cursor_temp.getString(0));
                values_tmp.put("Place_name", cursor_temp.getString(1));
                values_tmp.put("Place_address", cursor_temp.getString(2));
                values_tmp.put("Place_city", cursor_temp.getString(3));
                values_tmp.put("Place_state", cursor_temp.getString(4));
                values_tmp.put("Place_country", cursor_temp.getString(5));
                values_tmp.put("Place_latitude", cursor_temp.getString(6));
                values_tmp.put("Place_longitude", cursor_temp.getString(7));
                values_tmp.put("Photo_location", cursor_temp.getString(8));
                values_tmp.put("Place_rating", cursor_temp.getString(9));
                values_tmp.put("Business_place", cursor_temp.getInt(10));


                values.add(values_tmp);

            }
        }
        cursor_temp.close();
        db_temp.close();
        Log.d("All Places ", "values :" + values + " ");
        return values;

    }
    /**
     * Same row shape as Fetch_All_Places, but one page of ten. Page numbers start at 1 and the
     * offset is (page-1)*10: page 1 reads rows 1 to 10, and page 3 skips 20 rows and reads rows 21
     * to 30 of the descending Place_id order.
     */
    public ArrayList<ContentValues> Fetch_10_Places(int page) {
        SQLiteDatabase db_temp = openConnection();
        String selectQuery_temp = "SELECT extreme_trip_places_photos.Place_id, extreme_trip_places.Place_name, extreme_trip_places.Place_address, extreme_trip_places.Place_city, extreme_trip_places.Place_state, extreme_trip_places.Place_country, extreme_trip_places.Place_latitude, extreme_trip_places.Place_longitude\n," +
                "   GROUP_CONCAT(Photo_location) as photos, extreme_trip_places_rating.Place_rating, extreme_trip_places.Business_place   " +
                "FROM extreme_trip_places_photos," +
                " extreme_trip_places, " +
                "extreme_trip_places_rating " +
                "WHERE extreme_trip_places.Place_id = extreme_trip_places_photos.Place_id AND  extreme_trip_places.Place_id = " +
                "extreme_trip_places_rating.Place_id " +
                "GROUP BY extreme_trip_places_photos.Place_id " +
                "ORDER BY extreme_trip_places_photos.Place_id " +
                "DESC LIMIT " +((page-1)*10) + ", 10";


        String selectQuery_all = "SELECT extreme_trip_places_photos.Place_id, extreme_trip_places.Place_name, extreme_trip_places.Place_address, extreme_trip_places.Place_city, extreme_trip_places.Place_state, extreme_trip_places.Place_country, extreme_trip_places.Place_latitude, extreme_trip_places.Place_longitude\n," +
                "   GROUP_CONCAT(Photo_location) as photos, extreme_trip_places_rating.Place_rating, extreme_trip_places.Business_place   " +
                "FROM extreme_trip_places_photos, extreme_trip_places, extreme_trip_places_rating " +
                "WHERE extreme_trip_places.Place_id = extreme_trip_places_photos.Place_id AND  extreme_trip_places.Place_id = extreme_trip_places_rating.Place_id GROUP BY extreme_trip_places_photos.Place_id ORDER BY extreme_trip_places_photos.Place_id desc";

        // key value  index 0 (coloum , 0 row) means id

        Cursor cursor_temp = db_temp.rawQuery(selectQuery_temp, null);

        // The unpaged query runs only so its total row count can be logged next to the page's
        // count.
        Cursor cursor_for_counting = db_temp.rawQuery(selectQuery_all, null);
        Log.e("TAG","Total Data on this Table : "+cursor_for_counting.getCount()+" and select : "+cursor_temp.getCount());
        cursor_for_counting.close();


        ArrayList<ContentValues> values = new ArrayList<ContentValues>();


        for(int i=0;i<cursor_temp.getCount();i++){


            if (cursor_temp.moveToNext()) {

                ContentValues values_tmp = new ContentValues();

                values_tmp.put("Place_id", cursor_temp.getString(0));
                values_tmp.put("Place_name", cursor_temp.getString(1));
                values_tmp.put("Place_address", cursor_temp.getString(2));
                values_tmp.put("Place_city", cursor_temp.getString(3));
                values_tmp.put("Place_state", cursor_temp.getString(4));
                values_tmp.put("Place_country", cursor_temp.getString(5));
                values_tmp.put("Place_latitude", cursor_temp.getString(6));
                values_tmp.put("Place_longitude", cursor_temp.getString(7));
                values_tmp.put("Photo_location", cursor_temp.getString(8));
                values_tmp.put("Place_rating", cursor_temp.getString(9));
                values_tmp.put("Business_place", cursor_temp.getInt(10));


                values.add(values_tmp);

            }
        }
        cursor_temp.close();
        db_temp.close();
        Log.d("All Places ", "values :" + values + " ");
        return values;
    }



    /**
     * Overwrites every editable column of one place. The bound array follows the SET clause, not
     * the parameter list: business_place comes before featured_status, description binds to
     * Place_desc and weblink to Place_link, and id is last for the WHERE.
     */
    public void updatePlaceData(String name, String latitude, String longitude, String address,String city,String state, String country,String adddate,String date_updated, String active_status, String id,String featured_status,String business_place,String weblink,String user_id,String description){

        SQLiteDatabase db = openConnection();

        String query = "UPDATE extreme_trip_places SET Place_name =?, Place_latitude=?,Place_longitude = ?,Place_address = ?,Place_city = ?,Place_state = ?,Place_country = ?,date_added = ?, date_updated=? ,Active_status=? ,Business_place=? ,Feature_status=? ,User_id=? ,Place_desc=? ,Place_link=? " + "WHERE Place_id=?";
        Log.d("update Date is ", query);
        db.execSQL(query, new Object[]{name, latitude, longitude, address, city, state, country, adddate, date_updated, active_status, business_place, featured_status, user_id, description, weblink, id});
        db.close();
    }

    /**
     * Replaces the rating by deleting any rating rows for the place and then inserting one, so the
     * place ends with exactly one rating row.
     */
    public void updatePlaceRating(String place_id, String rating){

        SQLiteDatabase db = openConnection();
        db.delete("extreme_trip_places_rating", "Place_id" + "=?", new String[] {place_id});
        ContentValues values = new ContentValues();

        values.put("Place_id", place_id);
        values.put("Place_rating", rating);

        db.insert("extreme_trip_places_rating", null, values);
        db.close();

    }

    /**
     * Replaces all photos of a place from two parallel comma-separated strings. The ids drive the
     * loop, and if the locations run short the last location is reused: ids '11,12,13' with
     * locations 'a.jpg,b.jpg' store a.jpg, b.jpg, b.jpg. Locations beyond the id count are
     * ignored.
     */
    public void updatePlacePhotos(String photo_id, String photo_location, String place_id, String user_id){

        SQLiteDatabase db = openConnection();

        String[] photo_ids = photo_id.split(",");
        String[] photo_locations = photo_location.split(",");

        db.delete("extreme_trip_places_photos", "Place_id" + "=?", new String[] {place_id});
        for(int i=0;i<photo_ids.length;i++){
            ContentValues values = new ContentValues();
            values.put("Photo_id", photo_ids[i]);
            values.put("Place_id", place_id);
            if(photo_locations.length > i){
                values.put("Photo_location", photo_locations[i]);
            }
            else{
                values.put("Photo_location", photo_locations[photo_locations.length-1]);
            }
            values.put("User_id", user_id);

            db.insert("extreme_trip_places_photos", null, values);
        }
        db.close();
    }
    // Here we have to the delete mapping table and add new mapping tables...
    public void updateCategoresID(String place_id, String cat_ids){

        // Splits cat_ids on commas, so '2,5' gives two mappings, after the place's existing
        // mappings are deleted. An empty string still splits into one empty id, which is inserted
        // as a mapping.
        SQLiteDatabase db = openConnection();
        String[] category_ids = cat_ids.split(",");

        db.delete("extreme_trip_place_category_mapping", "Place_id" + "=?", new String[] {place_id});

        for(int i=0;i<category_ids.length;i++){
            ContentValues values = new ContentValues();
            values.put("Place_id", place_id);
            values.put("Category_id", category_ids[i]);
            db.insert("extreme_trip_place_category_mapping" ,null,values);
        }
        db.close();
    }

    /**
     * Returns date_updated of one place, or null when the place does not exist. The getCount check
     * keeps getString from being called on an empty cursor.
     */
    public String getDate( String id){
        SQLiteDatabase db = openConnection();
        int columnIndex = 0;
        String selectQuery1 = "SELECT date_updated FROM extreme_trip_places WHERE Place_id=?";

        Cursor cursor1 = db.rawQuery(selectQuery1, new String[]{id});
        if (cursor1.moveToNext()) {

            columnIndex = cursor1.getColumnIndex("date_updated");


        }
        String date = cursor1.getCount() > 0 ? cursor1.getString(columnIndex) : null;

        cursor1.close();
        db.close();

        return date;
    }



    /**
     * Returns the place's category names joined by commas through GROUP_CONCAT. As an aggregate
     * without GROUP BY, the query yields one row even with no mappings, and that row's value is
     * null. In that case the method returns null rather than the empty default.
     */
    public String getCategoryName(String Place_id){
        Log.d("SQL",""+ Place_id);
        SQLiteDatabase db = openConnection();

        String query = "SELECT  GROUP_CONCAT(extreme_trip_categories.Category_name) as categories FROM extreme_trip_place_category_mapping, extreme_trip_categories " +
                "WHERE extreme_trip_place_category_mapping.Category_id = extreme_trip_categories.Category_id " +
                "AND extreme_trip_place_category_mapping.Place_id = ?";
        Log.d("SQL",query);
        Cursor cursor = db.rawQuery(query, new String[]{Place_id});

        String category_names = "";
        if(cursor.moveToFirst()){
            category_names = cursor.getString(cursor.getColumnIndex("categories"));
        }

        cursor.close();
        db.close();

        return category_names;
    }

    /**
     * Rating text from the first matching row, or null when the place has none.
     */
    public String getPlaceRating(String Place_id){
        SQLiteDatabase db = openConnection();
        Cursor cursor = db.rawQuery("SELECT Place_rating FROM extreme_trip_places_rating WHERE Place_id = ?", new String[]{Place_id});
        String rating = null;
        if(cursor.moveToFirst()){
            rating = cursor.getString(0);
        }
        cursor.close();
        db.close();
        return rating;
    }

    /**
     * Returns one place's details with its photo locations comma-joined. When the place has no
     * photo rows the result is an empty ContentValues, because the join needs at least one.
     * Columns 9 and 10 are read out of order: 10 is Place_link and 9 is User_id.
     */
    public ContentValues view_place_details(String place_id){

        SQLiteDatabase db_temp = openConnection();
        String selectQuery_temp = "SELECT extreme_trip_places_photos.Place_id,extreme_trip_places.Place_name,extreme_trip_places.Place_address,extreme_trip_places.Place_city,extreme_trip_places.Place_state,extreme_trip_places.Place_country,extreme_trip_places.Place_latitude,extreme_trip_places.Place_longitude,GROUP_CONCAT(Photo_location) as photos, extreme_trip_places.User_id, extreme_trip_places.Place_link, extreme_trip_places.Business_place, extreme_trip_places.Place_desc " +
                "FROM extreme_trip_places_photos, extreme_trip_places " +
                "WHERE extreme_trip_places.Place_id = extreme_trip_places_photos.Place_id AND extreme_trip_places_photos.Place_id =? GROUP BY extreme_trip_places_photos.Place_id";
        // key value  index 0 (coloum , 0 row) means id

        Cursor cursor_temp = db_temp.rawQuery(selectQuery_temp, new String[]{place_id});


        ContentValues values_tmp = new ContentValues();
        if (cursor_temp.moveToNext()) {



            values_tmp.put("Place_id", cursor_temp.getString(0));
            values_tmp.put("Place_name", cursor_temp.getString(1));
            values_tmp.put("Place_address", cursor_temp.getString(2));
            values_tmp.put("Place_city", cursor_temp.getString(3));
            values_tmp.put("Place_state", cursor_temp.getString(4));
            values_tmp.put("Place_country", cursor_temp.getString(5));
            values_tmp.put("Place_latitude", cursor_temp.getString(6));
            values_tmp.put("Place_longitude", cursor_temp.getString(7));
            values_tmp.put("Photo_location", cursor_temp.getString(8));
            values_tmp.put("Place_link", cursor_temp.getString(10));
            values_tmp.put("User_id",cursor_temp.getInt(9));
            values_tmp.put("Business_place",cursor_temp.getInt(11));
            values_tmp.put("Place_desc",cursor_temp.getString(12));



        }
        cursor_temp.close();
        db_temp.close();
        return values_tmp;
    }


    /**
     * Returns the id itself when a place with that Place_id exists, otherwise -1.
     * Check_place_data_avail reads -1 as not found.
     */
    public int Check_Place_Id(String id){

        int place_id = -1;
        SQLiteDatabase db = openConnection();
        String selectQuery = "SELECT Place_id FROM " + "extreme_trip_places" + " WHERE Place_id=?";
        Cursor cursor = db.rawQuery(selectQuery, new String[]{id});
        if (cursor.moveToFirst()) {
            place_id = cursor.getInt(0);
        }
        cursor.close();
        db.close();
        return place_id;

    }
    /**
     * Same check against extreme_trip_place_events: -1 when no event has that id.
     */
    public int Check_Place_event_Id(String id){

        int event_id = -1;
        SQLiteDatabase db = openConnection();
        String selectQuery = "SELECT event_id FROM " + "extreme_trip_place_events" + " WHERE event_id=?";
        Cursor cursor = db.rawQuery(selectQuery, new String[]{id});
        if (cursor.moveToFirst()) {
            event_id = cursor.getInt(0);
        }
        cursor.close();
        db.close();
        return event_id;

    }

    /**
     * Sets the joined-users text of an event. The int event_id is joined into the SQL text, while
     * the text value is bound.
     */
    public void update_Join_Leave_Users(int event_id,String join_leave_users){

        SQLiteDatabase db = openConnection();

        String query = "UPDATE " + "extreme_trip_place_events" + " SET event_joined_users=? WHERE event_id=" + event_id;
        Log.d("update Date is ", query);
        db.execSQL(query, new Object[]{join_leave_users});
        db.close();

    }

    /**
     * Inserts one event row as given.
     */
    public void add_Single_place_event_data(ContentValues values){

        SQLiteDatabase db = openConnection();
        // place event details added into database.


        db.insert("extreme_trip_place_events",null,values);

        db.close();
    }

    /**
     * Adds one event photo row. view_place_event_details and Fetch_10_Events return only events
     * that have at least one such row.
     */
    public void add_Single_place_events_photo(ContentValues values){

        SQLiteDatabase db = openConnection();

        db.insert("extreme_trip_place_events_photo", null, values);

        db.close();
    }

    /**
     * Returns the event's details when the id exists, otherwise an empty EventsData from its
     * no-argument constructor. Check_place_data_avail returns null in the same situation.
     */
    public EventsData Check_place_event_data_avail(String placeEvent_id){

        int place_event_id = Check_Place_event_Id(placeEvent_id);

        if(place_event_id != -1){
           return view_place_event_details(placeEvent_id);
        }
        else{
            return new EventsData();
        }

    }

    /**
     * Loads one event, joined with its photos, into EventsData, with photo names and photo ids
     * each comma-joined. A failing query is logged and an empty EventsData is returned, and an
     * event without photo rows also yields the empty one. Columns 0, 1, 2, 8 and 11 go through
     * Integer.parseInt, which throws on null or non-numeric text, and that exception is not caught
     * here.
     */
    public EventsData view_place_event_details(String placeEvent_id){

        SQLiteDatabase db_temp = openConnection();
        String selectQuery_temp = "SELECT extreme_trip_place_events.place_id, extreme_trip_place_events.event_id, extreme_trip_place_events.event_register_userid, extreme_trip_place_events.event_name, extreme_trip_place_events.event_desc, extreme_trip_place_events.event_start_time, extreme_trip_place_events.event_end_time, extreme_trip_place_events.event_joined_users, extreme_trip_place_events.event_is_active, GROUP_CONCAT(photos) as photos, GROUP_CONCAT(photos_id) as photos_id, extreme_trip_place_events.User_id, extreme_trip_place_events.User_fullname, extreme_trip_place_events.User_name, extreme_trip_place_events.User_email, extreme_trip_place_events.User_imagepath " +
                "FROM extreme_trip_place_events_photo, extreme_trip_place_events " +
                "WHERE extreme_trip_place_events.event_id = extreme_trip_place_events_photo.event_id AND " +
                "extreme_trip_place_events.event_id = ? GROUP BY extreme_trip_place_events.event_id";

        Cursor cursor_temp = null;
        try {
            cursor_temp = db_temp.rawQuery(selectQuery_temp, new String[]{placeEvent_id});
        }
        catch (Exception e){
            Log.e("TAG","Error is: "+e.toString());
        }
        EventsData values_e = new EventsData();

        if(cursor_temp == null){
            return values_e;
        }
        else if (cursor_temp.moveToNext()) {


            // Constructor arguments follow the SELECT order exactly, so a column added to the
            // query must also be inserted here at the same position.
            values_e =  new EventsData(Integer.parseInt(cursor_temp.getString(0)), Integer.parseInt(cursor_temp.getString(1)), Integer.parseInt(cursor_temp.getString(2)), cursor_temp.getString(3), cursor_temp.getString(4), cursor_temp.getString(5), cursor_temp.getString(6), cursor_temp.getString(7), Integer.parseInt(cursor_temp.getString(8)), cursor_temp.getString(9), cursor_temp.getString(10), Integer.parseInt(cursor_temp.getString(11)), cursor_temp.getString(12), cursor_temp.getString(13), cursor_temp.getString(14), cursor_temp.getString(15));

        }
        cursor_temp.close();
        db_temp.close();
        return values_e;
    }

    /**
     * Returns event_is_active for one event, or 0 when the event is missing. The int id is joined
     * into the SQL text.
     */
    public int selectEventActiveStatus(int event_id){
        int active_status = 0;
        SQLiteDatabase db = openConnection();
        String selectQuery = "select event_is_active FROM " + "extreme_trip_place_events" + " WHERE event_id=" + event_id;

        Cursor cursor = db.rawQuery(selectQuery, null);
        if (cursor.moveToFirst()) {
            active_status = cursor.getInt(0);
        }
        Log.d("Active Status", "" + active_status);
        cursor.close();
        db.close();

        return active_status;
    }

    /**
     * Sets the active flag of one event and writes user_id into event_joined_users. Any exception,
     * including one from opening the database, is logged and swallowed, so callers get no failure
     * signal.
     */
    public void updateEventData(String eventID,String user_id, int active_status){

        try {
            SQLiteDatabase db = openConnection();

            // active_status is an int joined into the text, while the user text and the event id
            // are bound.
            String query = "UPDATE extreme_trip_place_events SET event_is_active=" + active_status + ", " + "event_joined_users=? WHERE event_id=?";
            Log.d("update Date is ", query);
            db.execSQL(query, new Object[]{user_id, eventID});
            db.close();
        }catch (Exception e){
            Log.e("TAG","Error in update event data");
        }
    }

    /**
     * Appends a photo row to an event; existing photos are kept.
     */
    public void updateEventPhoto(String event_id, String photo_id, String photo){

        SQLiteDatabase db = openConnection();
        ContentValues values = new ContentValues();

        values.put("event_id", event_id);
        values.put("photos_id", photo_id);
        values.put("photos", photo);


        db.insert("extreme_trip_place_events_photo",null,values);

        db.close();
    }


    /**
     * Same as getDate but for events: date_updated of the event, or null when the event is absent.
     */
    public String getEventsDate( String id){
        SQLiteDatabase db = openConnection();
        int columnIndex = 0;


        String selectQuery1 = "SELECT date_updated FROM " + "extreme_trip_place_events" + " WHERE event_id=?";

        Cursor cursor1 = db.rawQuery(selectQuery1, new String[]{id});
        if (cursor1.moveToNext()) {

            columnIndex = cursor1.getColumnIndex("date_updated");


        }
        String date = cursor1.getCount() > 0 ? cursor1.getString(columnIndex) : null;

        cursor1.close();
        db.close();

        return date;
    }

    /**
     * Returns one page of active events for a place, ten per page, newest event_id first, each
     * with comma-joined photos and photo ids; page 2 gives offset 10. Any exception, such as
     * Integer.parseInt meeting a null, ends the loop and is logged, and the rows collected so far
     * are still returned.
     */
    public ArrayList<ContentValues> Fetch_10_Events(String plcae_id,int page) {

        ArrayList<ContentValues> event_details = new ArrayList<ContentValues>();
        int page_number = (page-1) * 10;
        try {
            SQLiteDatabase db_temp = openConnection();
            String selectQuery_temp = "SELECT extreme_trip_place_events.place_id, extreme_trip_place_events.event_id, extreme_trip_place_events.event_register_userid, extreme_trip_place_events.event_name, extreme_trip_place_events.event_desc, extreme_trip_place_events.event_start_time, extreme_trip_place_events.event_end_time, extreme_trip_place_events.event_joined_users, extreme_trip_place_events.event_is_active, GROUP_CONCAT(photos) as photos, GROUP_CONCAT(photos_id) as photos_id, extreme_trip_place_events.User_id, extreme_trip_place_events.User_fullname, extreme_trip_place_events.User_name, extreme_trip_place_events.User_email, extreme_trip_place_events.User_imagepath " +
                    "FROM extreme_trip_place_events_photo, extreme_trip_place_events " +
                    "WHERE extreme_trip_place_events.event_id = extreme_trip_place_events_photo.event_id AND " +
                    "extreme_trip_place_events.place_id =? AND extreme_trip_place_events.event_is_active =1 GROUP BY extreme_trip_place_events.event_id ORDER BY extreme_trip_place_events_photo.event_id DESC LIMIT " + page_number+ ", 10";

            String selectQuery_original = "SELECT * FROM " +
                    "extreme_trip_place_events WHERE place_id = ? AND event_is_active =1 " +
                    "GROUP BY event_id ORDER BY event_id " ;

            Cursor cursor_original = db_temp.rawQuery(selectQuery_original, new String[]{plcae_id});
            cursor_original.getCount();
            cursor_original.close();



            Cursor cursor_temp = db_temp.rawQuery(selectQuery_temp, new String[]{plcae_id});

            for (int i = 0; i < cursor_temp.getCount(); i++) {
                if (cursor_temp.moveToNext()) {

                    ContentValues values_tmp = new ContentValues();


                    // Numeric columns are stored as Integer values and text columns as strings,
                    // keyed by column name so callers read them by name.
                    values_tmp.put("place_id", Integer.parseInt(cursor_temp.getString(0)));
                    values_tmp.put("event_id", Integer.parseInt(cursor_temp.getString(1)));
                    values_tmp.put("event_register_userid", Integer.parseInt(cursor_temp.getString(2)));
                    values_tmp.put("event_name", cursor_temp.getString(3));
                    values_tmp.put("event_desc", cursor_temp.getString(4));
                    values_tmp.put("event_start_time", cursor_temp.getString(5));
                    values_tmp.put("event_end_time", cursor_temp.getString(6));
                    values_tmp.put("event_joined_users", cursor_temp.getString(7));
                    values_tmp.put("event_is_active", Integer.parseInt(cursor_temp.getString(8)));
                    values_tmp.put("photos", cursor_temp.getString(9));
                    values_tmp.put("photos_id", cursor_temp.getString(10));
                    values_tmp.put("User_id", Integer.parseInt(cursor_temp.getString(11)));
                    values_tmp.put("User_fullname", cursor_temp.getString(12));
                    values_tmp.put("User_name", cursor_temp.getString(13));
                    values_tmp.put("User_email", cursor_temp.getString(14));
                    values_tmp.put("User_imagepath", cursor_temp.getString(15));


                    event_details.add(values_tmp);

                }
            }
            cursor_temp.close();
            db_temp.close();
            Log.d("All Places ", "values :" + event_details + " ");

        }
        catch (Exception e){
            Log.e("TAG","Error is : " + e.toString());
        }
        return event_details;
    }

    /**
     * Returns a place's details when the id exists, otherwise null. Even for an existing place the
     * result can be empty when it has no photo rows, as view_place_details shows.
     */
    public ContentValues Check_place_data_avail(String id){

        int place_id = Check_Place_Id(id);
        if(place_id != -1){
            return view_place_details(id);
        }
        else{
            return null;
        }
    }



    /**
     * Reads every row of extreme_trip_categories into category_items by position, with column 0 as
     * an int and columns 1 and 2 as strings. addAllCategories fills this table with Category_id,
     * Category_name and Category_image.
     */
    public ArrayList<Activity_ChooseCategories.category_items> fetch_categories(Context context){

        SQLiteDatabase db = openConnection();

        String table = "extreme_trip_categories";
        String[] columns = null;

        String selection = null;
        String[] selection_args = null;

        Cursor cursor = db.query(table, columns, selection, selection_args, null, null, null);

        ArrayList<Activity_ChooseCategories.category_items> values = new ArrayList<Activity_ChooseCategories.category_items>();

        for(int i=0;i<cursor.getCount();i++){
            if (cursor.moveToNext()) {
                values.add(new Activity_ChooseCategories.category_items(cursor.getInt(0),cursor.getString(1),cursor.getString(2)));
            }
        }
        Log.d("fetch_categories","" + values.size());
        cursor.close();
        db.close();
        return values;
    }

    /**
     * Inserts one favourites row per item without clearing earlier ones, so repeated calls add up
     * rows unless clear_fav_categories runs first.
     */
    public void addFavouriteCategories(ArrayList<Activity_ChooseCategories.category_items> values){

        SQLiteDatabase db = openConnection();

        for(int i=0;i<values.size();i++){
            ContentValues values_temp = new ContentValues();
            values_temp.put("Category_id", values.get(i).cat_id);
            values_temp.put("Category_name", values.get(i).name);
            values_temp.put("Category_image", values.get(i).image_icon);
            db.insert("extreme_trip_favourite_categories", null, values_temp);
        }

        db.close();
    }
    /**
     * Adds one category row. Of the methods shown, only logout and clear_all_categories remove
     * category rows.
     */
    public void addAllCategories(int category_id, String category_name,String image_icon){

        SQLiteDatabase db = openConnection();

        ContentValues values_temp = new ContentValues();
        values_temp.put("Category_id", category_id);
        values_temp.put("Category_name", category_name);
        values_temp.put("Category_image",image_icon);
        db.insert("extreme_trip_categories",null,values_temp);
        Log.d("Add Category Success","Check in DB.");
        db.close();
    }

    /**
     * Returns column 1 of every favourites row, the same position that
     * fetch_favourite_categories_items passes as the second constructor argument.
     */
    public ArrayList<String> fetch_favourite_categories_names(){
        SQLiteDatabase db = openConnection();

        String table = "extreme_trip_favourite_categories";
        String[] columns = null;

        String selection = null;
        String[] selection_args = null;

        Cursor cursor = db.query(table, columns, selection, selection_args, null, null, null);

        ArrayList<String> values = new ArrayList<String>();

        for(int i=0;i<cursor.getCount();i++){
            if(cursor.moveToNext()){
                values.add(cursor.getString(1));
            }
        }
        cursor.close();
        db.close();
        Log.d("favcategories", ":" + values);
        return values;
    }
    /**
     * Returns the favourites as category_items, read by position in the same way as
     * fetch_categories.
     */
    public ArrayList<Activity_ChooseCategories.category_items> fetch_favourite_categories_items(){
        SQLiteDatabase db = openConnection();

        String table = "extreme_trip_favourite_categories";
        String[] columns = null;

        String selection = null;
        String[] selection_args = null;

        Cursor cursor = db.query(table, columns, selection, selection_args, null, null, null);

        ArrayList<Activity_ChooseCategories.category_items> values = new ArrayList<Activity_ChooseCategories.category_items>();

        for(int i=0;i<cursor.getCount();i++){
            if(cursor.moveToNext()){
                values.add(new Activity_ChooseCategories.category_items(cursor.getInt(0),cursor.getString(1),cursor.getString(2)));
            }
        }
        cursor.close();
        db.close();
        Log.d("favcategories", ":" + values);
        return values;
    }

    /**
     * Returns column 1 of every category row in query order; the list is empty when the table is
     * empty.
     */
    public ArrayList<String> fetch_all_categories_names(){
        SQLiteDatabase db = openConnection();

        String table = "extreme_trip_categories";
        String[] columns = null;

        String selection = null;
        String[] selection_args = null;

        Cursor cursor = db.query(table, columns, selection, selection_args, null, null, null);

        ArrayList<String> values = new ArrayList<String>();

        for(int i=0;i<cursor.getCount();i++){
            if(cursor.moveToNext()){
                values.add(cursor.getString(1));
            }
        }
        cursor.close();
        db.close();
        Log.d("All Categoriss is ", " : " + values);
        return values;
    }
}
