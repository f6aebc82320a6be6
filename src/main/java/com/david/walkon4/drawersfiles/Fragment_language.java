/*
 * Lets the user pick the app language from six options and stores the choice as an int under
 * "language_new" in the app's shared preferences, defaulting to 1. lan_change holds the pending
 * code as a string. It is read from preferences on view creation and replaced by a string resource
 * on each option click. check_prefs turns it into a display name and marks the option whose text
 * equals that name. Nothing is saved until the menu's check item is pressed, and only when the
 * pending code differs from the stored one; then the code is committed and a dialog offers to
 * relaunch the app.
 */
package com.david.walkon4.drawersfiles;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.david.walkon4.R;

public class Fragment_language extends Fragment implements View.OnClickListener{

    TextView english, spanish, french, hebrew, german, roman;
    /**
     * lan_change is the pending code as a string, from "1" to "6". lan_change_name is the display name
     * for that code, which set_toggle compares with each option's text.
     */
    String lan_change, lan_change_name;
    SharedPreferences.Editor prefsEditor;
    SharedPreferences mPrefs;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Preferences are opened under the app_name string, so the preferences file name follows
        // that resource.
        mPrefs = getActivity().getSharedPreferences(getString(R.string.app_name), Context.MODE_PRIVATE);
        prefsEditor = mPrefs.edit();

        View view=inflater.inflate(R.layout.fragment_language, container, false);

        english = (TextView) view.findViewById(R.id.English);
        french = (TextView) view.findViewById(R.id.french);
        spanish = (TextView) view.findViewById(R.id.spanish);
        hebrew = (TextView) view.findViewById(R.id.hebrew);
        german = (TextView) view.findViewById(R.id.german);
        roman = (TextView) view.findViewById(R.id.roman);

        english.setOnClickListener(this);
        french.setOnClickListener(this);
        spanish.setOnClickListener(this);
        hebrew.setOnClickListener(this);
        german.setOnClickListener(this);
        roman.setOnClickListener(this);

        // The stored int becomes a string because the code mapping and the change check compare
        // strings; with nothing stored this gives "1".
        lan_change = String.valueOf(get_prefs());

        Log.d("language",lan_change);

        get_string_lan_change(lan_change);

        check_prefs();

        setHasOptionsMenu(true);

        return view;
    }

    /**
     * Maps a code to its display name. An unknown code leaves lan_change_name unchanged.
     */
    public void get_string_lan_change(String lanval_change){
        // For example "2" sets the spanish name, so set_toggle marks the option whose text equals
        // that string.
        switch (lanval_change){
            case "1":
                lan_change_name = getResources().getString(R.string.english);
                break;
            case "2":
                lan_change_name = getResources().getString(R.string.spanish);
                break;
            case "3":
                lan_change_name = getResources().getString(R.string.france);
                break;
            case "4":
                lan_change_name = getResources().getString(R.string.german);
                break;
            case "5":
                lan_change_name = getResources().getString(R.string.romanian);
                break;
            case "6":
                lan_change_name = getResources().getString(R.string.hebrew);
                break;
            default:
                break;
        }
    }
    /**
     * commit writes synchronously, so the new value is stored before restartapp shows its dialog.
     */
    public void save_prefs(int identity) {
        int id = (identity <= 0 && identity > 6) ? 1 : identity;
        prefsEditor.putInt("language_new", id);
        prefsEditor.commit();
    }

    /**
     * Returns 1 when no language has been stored yet.
     */
    public int get_prefs() {
        return mPrefs.getInt("language_new", 1);
    }

    /**
     * Matching is by the option's displayed text, so each option's layout text must equal the
     * corresponding name string for its mark to appear.
     */
    public void set_toggle(TextView option, String selectedName) {
        if (option.getText().toString().equals(selectedName)) {
            option.setCompoundDrawablesWithIntrinsicBounds(0,0,R.drawable.gender_select,0);
            option.setCompoundDrawablePadding(5);
        }else{
            option.setCompoundDrawablesWithIntrinsicBounds(0, 0,0, 0);
            option.setCompoundDrawablePadding(5);
        }

    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.check_review, menu);
    }

    /**
     * The dialog is cancelable, and dismissing it leaves the new preference saved without
     * relaunching. OK starts the package's launch intent with FLAG_ACTIVITY_CLEAR_TOP.
     */
    public void restartapp(){
        new AlertDialog.Builder(getActivity())
                .setTitle("Change Language")
                .setMessage("Restart app")
                .setCancelable(true)
                .setPositiveButton("Ok",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                                Intent i = getActivity().getPackageManager().getLaunchIntentForPackage(getActivity().getPackageName());
                                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                startActivity(i);

                            }})
                .create()
                .show();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.checkin){

            // For example, with 1 stored and a pending code of "1", nothing is saved and no dialog
            // appears; any other pending code is parsed to an int, saved and followed by the
            // restart prompt.
            if(!lan_change.equals(String.valueOf(get_prefs()))){
                save_prefs(Integer.parseInt(lan_change));
                restartapp();
            }

        }


        return super.onOptionsItemSelected(item);
    }

    /**
     * Re-derives the display name from lan_change before redrawing all six marks, so it must run
     * after every change to lan_change.
     */
    public void check_prefs(){

        get_string_lan_change(lan_change);

        set_toggle(english, lan_change_name);
        set_toggle(hebrew, lan_change_name);
        set_toggle(french, lan_change_name);
        set_toggle(spanish, lan_change_name);
        set_toggle(german, lan_change_name);
        set_toggle(roman, lan_change_name);

    }

    @Override
    public void onClick(View view){
        // Each option sets lan_change from its code resource and redraws the marks; the preference
        // is left untouched until the check item confirms.
        switch (view.getId()){
            case R.id.English:
                lan_change = getResources().getString(R.string.english1);
                check_prefs();
                break;
            case R.id.french:
                lan_change = getResources().getString(R.string.france1);
                check_prefs();
                break;
            case R.id.spanish:
                lan_change = getResources().getString(R.string.spanish1);
                check_prefs();
                break;
            case R.id.hebrew:
                lan_change = getResources().getString(R.string.hebrew1);
                check_prefs();
                break;
            case R.id.german:
                lan_change = getResources().getString(R.string.german1);
                check_prefs();
                break;
            case R.id.roman:
                lan_change = getResources().getString(R.string.romanian1);
                check_prefs();
                break;
        }
    }
}
