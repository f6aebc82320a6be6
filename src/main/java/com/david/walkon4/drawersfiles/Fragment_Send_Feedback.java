/*
 * Lets the user type feedback and send it by email, with send and clear actions in the options
 * menu that appear only while the text box has content. A TextWatcher and onPrepareOptionsMenu
 * both call change_feedback, which needs the menu items captured by onPrepareOptionsMenu before it
 * can toggle them. Sending builds an ACTION_SEND intent and, when a matching mail app is
 * installed, targets it directly.
 */
package com.david.walkon4.drawersfiles;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.david.walkon4.R;
import com.david.walkon4.extra.ManagerClass;

import java.util.List;

public class Fragment_Send_Feedback extends Fragment  {

    EditText feedback;
    Toolbar toolbar;
    MenuItem send,clear;
    public Fragment_Send_Feedback() {
    }

    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_send_feedback, container, false);
        feedback = (EditText) rootView.findViewById(R.id.txtfeedback);
        toolbar = (Toolbar)rootView.findViewById(R.id.my_awesome_toolbar);

        // Runs after each edit so the menu actions follow the text, e.g. deleting the last
        // character hides both.
        feedback.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
               change_feedback();
            }
        });
        setHasOptionsMenu(true);
        return rootView;
    }

    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        //when activity is launched this function is called
        inflater.inflate(R.menu.send_feedback, menu);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        // when activity is invalidate this function call
        send=menu.findItem(R.id.send_feedback).setVisible(false);
        clear=menu.findItem(R.id.clear_feedback).setVisible(false);
        change_feedback();
    }

    /**
     * Returns true for every item, including items this switch does not handle.
     */
    public boolean onOptionsItemSelected(MenuItem item) {
        Log.d("Item Selected","call method");
        switch (item.getItemId()) {
            case R.id.clear_feedback:
                // Clearing the text fires the TextWatcher, which hides both actions again.
                feedback.setText("");
                ManagerClass.hideKeyboard(getActivity());
                break;
            case R.id.send_feedback:
                Intent intent=new Intent(Intent.ACTION_SEND);
                intent.setType("text/html");
                intent.putExtra(Intent.EXTRA_EMAIL,new String[]{"support@feedback.example"});
                intent.putExtra(Intent.EXTRA_SUBJECT,"Feedback");
                intent.putExtra(Intent.EXTRA_TEXT,feedback.getText().toString());
                final PackageManager pm = getActivity().getPackageManager();
                // Of all activities that can take the intent, the last one whose package ends in
                // .gm or whose class name contains gmail is chosen. With none, the intent goes out
                // unaddressed and the system picks the handler.
                final List<ResolveInfo> matches = pm.queryIntentActivities(intent, 0);
                ResolveInfo best = null;
                for(final ResolveInfo info : matches)
                    if (info.activityInfo.packageName.endsWith(".gm") ||
                            info.activityInfo.name.toLowerCase().contains("gmail"))
                        best = info;
                if (best != null)
                    intent.setClassName(best.activityInfo.packageName, best.activityInfo.name);
                startActivity(intent);
                ManagerClass.hideKeyboard(getActivity());
                break;
        }
        return true;
    }

    /**
     * send and clear are always set together, so clear is visible exactly when send is.
     */
    public void change_feedback(){
        // No items before the menu is first prepared; onPrepareOptionsMenu calls this once it has them.
        if(send==null){
            return;
        }
        if(feedback.length()>0){
            send.setVisible(true);
            clear.setVisible(true);
        }else {
            send.setVisible(false);
            clear.setVisible(false);
        }
    }
}
