/*
 * Lets the user choose between pinning a plain place and a business place, then opens
 * Activity_PinPlace for that choice. The identity field holds the current choice and starts as
 * "pin place" on each view creation. The two option clicks change it, and check_prefs shows it as
 * a mark on the chosen option. The menu's check item either starts the pin screen at once with
 * PURPOSE "simple", or, for a business place, first shows a notice dialog whose confirm button
 * starts it with PURPOSE "business". Both launches use request code 4, and a successful result
 * switches the host activity to its first tab.
 */
package com.david.walkon4.drawersfiles;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.david.walkon4.Activity_FirstScreen;
import com.david.walkon4.Activity_PinPlace;
import com.david.walkon4.R;

public class Fragment_choose_option extends Fragment implements View.OnClickListener {

    String identity;
    Dialog businessDialog;
    TextView pin_place, business_man;
    SharedPreferences.Editor prefsEditor;
    SharedPreferences mPrefs;
    TextView dialog_cancel, dialog_confirm;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_choose_option,
                container, false);
        pin_place = (TextView) view.findViewById(R.id.spot_place);
        business_man = (TextView) view.findViewById(R.id.businessplace);

        // The notice dialog is built once per view and is not cancelable, so it closes only
        // through its cancel or confirm buttons.
        businessDialog = new Dialog(getActivity());
        businessDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        businessDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        businessDialog.setCancelable(false);
        businessDialog.setContentView(R.layout.popup_notice);

        dialog_cancel = (TextView) businessDialog.findViewById(R.id.dialog_cancel);
        dialog_confirm = (TextView) businessDialog.findViewById(R.id.dialog_confirm);

        dialog_confirm.setOnClickListener(this);
        dialog_cancel.setOnClickListener(this);
        pin_place.setOnClickListener(this);
        business_man.setOnClickListener(this);

        // Defaults to the plain pin option each time the view is created; no earlier choice is
        // restored here.
        identity = "pin place";

        check_prefs();

        setHasOptionsMenu(true);

        return view;
    }

    /**
     * Shows the selection mark on the given view only when optionIdentity equals the current identity.
     */
    public void set_toggle(TextView option, String optionIdentity) {
        if (identity.equals(optionIdentity)) {
            option.setCompoundDrawablesWithIntrinsicBounds(0, 0,
                    R.drawable.gender_select, 0);
            option.setCompoundDrawablePadding(5);

        } else {
            option.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            option.setCompoundDrawablePadding(5);
        }

    }

    /**
     * Refreshes both marks; since identity is only set to one of these two strings in this class,
     * exactly one option is marked.
     */
    public void check_prefs() {

        set_toggle(pin_place, "pin place");
        set_toggle(business_man, "business place");

    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.check_review, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();
        // Any identity other than "pin place" goes through the business notice dialog first.
        if (id == R.id.checkin) {

            Intent intent = new Intent(getActivity(), Activity_PinPlace.class);

            if (identity.equals("pin place")) {
                intent.putExtra("PURPOSE", "simple");
                startActivityForResult(intent, 4);
            } else {
                businessDialog.show();
            }
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Only request code 4 with RESULT_OK, from either launch, sends the host activity to its first
     * tab; the host must be an Activity_FirstScreen.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // check if the request code is same as what is passed  here it is 4

            if (requestCode == 4 && resultCode == Activity.RESULT_OK) {
                ((Activity_FirstScreen)getActivity()).load_first_tab();
            }
        super.onActivityResult(requestCode, resultCode, data);

    }

    @Override
    public void onClick(View view) {
        // Option clicks only change and redraw the choice; nothing is launched until the menu's
        // check item is pressed.
        switch (view.getId()){
            case R.id.spot_place:
                identity = "pin place";
                check_prefs();
                break;
            case R.id.businessplace:
                identity = "business place";
                check_prefs();
                break;
            // Confirming closes the dialog and starts the business flow with the same request code
            // 4 as the plain one.
            case R.id.dialog_confirm:
                businessDialog.cancel();
                Intent intent = new Intent(getActivity(), Activity_PinPlace.class);
                intent.putExtra("PURPOSE", "business");
                startActivityForResult(intent, 4);
                break;
            case R.id.dialog_cancel:
                businessDialog.cancel();
                break;
        }
    }
}
