/*
 * Shows a confirmation screen whose wording depends on the integer "purpose" extra: 0 thanks for
 * an added photo, 1 for an added place, and any other value switches the title to an apology and
 * thanks for a report. Back press finishes with RESULT_OK and an empty intent.
 */
package com.david.walkon4;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

public class Activity_Thankyou extends AppCompatActivity {

    TextView thanku;
    int purpose;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_thank_you);

        thanku =(TextView)findViewById(R.id.thnaku);
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            purpose = extras.getInt("purpose");
        }
        // When there are no extras or no "purpose" key, purpose stays 0, so the added-photo
        // message is shown.
        if(purpose==0){
            thanku.setText(getResources().getString(R.string.thankuaddphoto));
        }else if(purpose==1){
            thanku.setText(getResources().getString(R.string.thankuaddplace));
        }else {
            ((TextView)findViewById(R.id.thankyou_title)).setText(R.string.sorry_for);
            thanku.setText(getResources().getString(R.string.thanks_for_reporting));

        }
    }
    @Override
    public void onBackPressed() {

        // The result carries no extras; the caller only learns that the screen was closed
        // normally.
        Intent i=new Intent();
        setResult(RESULT_OK,i);
        finish();

    }
}
