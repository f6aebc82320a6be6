/*
 * Shows a payments screen and defines a background task that POSTs an empty parameter list to a
 * fixed endpoint. When the reply's "Success" is 1, the task returns the "Payments" array, and
 * onPostExecute hands it to add_payment_data on the UI thread. add_payment_data turns each JSON
 * object into a payments_class record in paymentdata. The task must run only after onCreateView,
 * because doInBackground calls the jsonParser created there.
 */
package com.david.walkon4.drawersfiles;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.david.walkon4.R;
import com.david.walkon4.network.JSONParser;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class Fragment_show_payments extends Fragment {
	
	private String GET_PAYMENTS= "https://payments.example/demo/directory/%40dm%21n/Extreme_trip_mobile/extreme_trip_fetch_Payments.php";
	JSONParser jsonParser ;
	ArrayList<payments_class> paymentdata;
   
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
 
		View root = inflater.inflate(R.layout.fragment_show_payments, container, false);	
		
		// Both objects are created only here, so GetPaymentsData must not run before this view
		// exists, or jsonParser is null in doInBackground.
		paymentdata = new ArrayList<payments_class>();
		jsonParser = new JSONParser();
		
		return root;

	}


		
    public class GetPaymentsData extends AsyncTask<String,JSONObject,JSONArray>
	{
		ProgressDialog pDialog;

		@Override
		protected void onPreExecute() {
	    	   
			// The dialog is shown before the request starts and closed in onPostExecute whatever
			// the result. setCancelable(true) lets the user dismiss it early.
			pDialog = new ProgressDialog(getActivity());
	           pDialog.setMessage(getResources().getString(R.string.pleasewait));
	           pDialog.setIndeterminate(false);
	           pDialog.setCancelable(true);
	           pDialog.show();
			super.onPreExecute();

		   }
	@Override
	protected JSONArray doInBackground(String... params) {
		
		ArrayList<NameValuePair> user_param = new ArrayList<NameValuePair>();
	
		JSONObject jso   = jsonParser.makeHttpRequest(GET_PAYMENTS, "POST", user_param);
	
		try {
			
			// A null reply, a missing key or a JSON error lands in the catch, which falls through
			// to return null, just as a Success other than 1 does.
			int success = jso.getInt("Success");
			if (success == 1) {
				JSONArray payments = jso.getJSONArray("Payments");
				
			   return payments;
		      }
				
		
	}
		catch (Exception e) {
			
		}
		return null;

	}
		@Override
			protected void onPostExecute(JSONArray result) {
				pDialog.dismiss();
				// A null result leaves the list from the previous load as it was.
				if(result!=null){
					add_payment_data(result);	
				}	
				
		   }
		}
		  
	
	
	/**
	 * Holds one payment row, with every column kept as the raw string from the JSON, including
	 * amount and the timestamps.
	 */
	public static class payments_class{		
	      
		public String  id;
		public String  paypalPaymentId;
		public String  amount;
		public String  state;
		public String  create_time;
		public String  created_at;
		public String  currency;
		public String  Place_id;
		public String  update_time;
		public String  User_id;
}
	
	/**
	 * Replaces paymentdata with a new list, so earlier results are dropped, not merged. An object
	 * missing any of the ten keys throws before the add and is skipped. For example, three objects
	 * where the second lacks "currency" leave two records.
	 */
	public void add_payment_data(JSONArray result){
		paymentdata = new ArrayList<payments_class>();
		 for (int i = 0; i < result.length(); i++) {
             try {

                 JSONObject object = result.getJSONObject(i);
                 payments_class   payment_data = new payments_class();
                 payment_data.id = object.getString("id");
                 payment_data.paypalPaymentId =  object.getString("paypalPaymentId");
                 payment_data.amount = object.getString("amount");
                 payment_data.state = object.getString("state");
                 payment_data.create_time = object.getString("create_time");
                 payment_data.created_at = object.getString("created_at");
                 payment_data.currency = object.getString("currency");
                 payment_data.Place_id = object.getString("Place_id");
                 payment_data.update_time = object.getString("update_time");
                 payment_data.User_id = object.getString("User_id");
                 paymentdata.add(payment_data);
		} catch (Exception e) {
      
		}
		 }
	}

}
