/*
 * Lets a user either report a problem with a venue or write a review of it, then posts the text to
 * a remote service and shows the outcome. onCreate picks the mode from the "nah" extra and wires
 * the submit button. On a valid tap it copies the trimmed text into msg and starts one of two
 * AsyncTasks. Each task builds a JSON string by concatenation, sends it URL-encoded through
 * BaseParser on a background thread, then in onPostExecute shows either a dialog that finishes the
 * activity or a failure toast. Mcw_Master_Id, issue_val and msg are shared fields that the tasks
 * read.
 */
package com.evvira;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.TextView.BufferType;
import android.widget.Toast;

import com.ixrelor.mylowermainland.R;
import com.ixrelor.nonui.BaseParser;
import com.ixrelor.nonui.Global;
import com.ixrelor.utility.DivumActivity;
import com.ixrelor.utility.Log;
import com.ixrelor.utility.Utils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONObject;

public class Nah_ReviewPage extends DivumActivity {
	EditText editMessage;
	/**
	 * Trimmed text captured at submit time; the background task reads this field, so it must be
	 * set before the task is executed.
	 */
	String msg;
	final String TAG = "NahPage";
	ProgressDialog progressDialog;
	/**
	 * Mcw_Master_Id comes from the launching intent; issue stays empty in review mode.
	 */
	String Mcw_Master_Id = "", issue = "";
	/**
	 * Label sent as issue_type by NAHNotify, mapped from issue in onCreate.
	 */
	private String issue_val = "";

	/**
	 * Returns true only when the field exists and its trimmed text has at least one character; on
	 * failure it shows its own toast, so callers only need to check the result.
	 */
	private boolean isValidMessage() {
		boolean isValidMessage = false;
		if (editMessage != null
				&& editMessage.getText().toString().trim().length() > 0) {
			isValidMessage = true;
		} else {
			Toast.makeText(Nah_ReviewPage.this, "Please enter valid message.",
					Toast.LENGTH_SHORT).show();
		}
		return isValidMessage;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.nah_page);
		Log.e("==Nah review page==", "==");
		Bundle extras = this.getIntent().getExtras();
		Mcw_Master_Id = extras.getString("Mcw_Master_Id");

		ImageButton btnBack = (ImageButton) this.findViewById(R.id.btnBack);
		btnBack.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				finish();
				logEvent("VenueDetails_Nah_Close");
			}
		});

		// A missing "nah" flag defaults to true, so report mode is used unless the caller
		// explicitly passes false.
		if (extras.getBoolean("nah", true)) {
			issue = extras.getString("issue", "");
			// The incoming issue text keeps its leading space because it is appended directly
			// after the venue name in the header. Any value other than the first two phrases,
			// including a missing one, is sent as "Venue is a duplicate".
			if (issue != null
					&& issue.equalsIgnoreCase(" has Incorrect Name/Address"))
				issue_val = "Incorrect Name/Address";
			else if (issue != null && issue.equalsIgnoreCase(" as Closed"))
				issue_val = "Venue is closed";
			else if (issue != null && issue.equalsIgnoreCase(" as duplicate"))
				issue_val = "Venue is a duplicate";
			else
				issue_val = "Venue is a duplicate";
			TextView headText = (TextView) this.findViewById(R.id.txtTitle);
			// The title shows the raw issue uppercased, e.g. " as Closed" becomes " AS CLOSED"
			// with its leading space.
			headText.setText(issue.toUpperCase());

			TextView tHeader = (TextView) findViewById(R.id.txtMsgTitle1);
			// The venue name is wrapped in a font tag so that Html.fromHtml renders it as a
			// coloured span inside the sentence.
			String txtImp = "You are reporting <font color=\"#2687BD\">"
					+ extras.getString("name") + "</font> " + issue;
			tHeader.setText(Html.fromHtml(txtImp), BufferType.SPANNABLE);
			editMessage = (EditText) this.findViewById(R.id.editNAH);

			Button btnSubmit = (Button) this.findViewById(R.id.btnSubmit);
			btnSubmit.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					if (isValidMessage()) {
						logEvent(issue);
						// msg is assigned before execute because NAHNotify reads it from the
						// field, not from a parameter.
						msg = editMessage.getText().toString().trim();
						Utils.execute(new NAHNotify());
					}
				}
			});

		} else {
			TextView headText = (TextView) this.findViewById(R.id.txtTitle);
			headText.setText("WRITE YOUR REVIEW ");
			editMessage = (EditText) this.findViewById(R.id.editNAH);
			editMessage.setHint("Type your review here");
			Button btnSubmit = (Button) this.findViewById(R.id.btnSubmit);
			btnSubmit.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					if (isValidMessage()) {
						// In this branch issue is still its initial empty string, so the logged
						// event name is empty.
						logEvent(issue);
						msg = editMessage.getText().toString().trim();
						// isValidMessage already requires one character; this check also rejects a
						// one-character review such as "a".
						if (msg.length() > 1) {
							Utils.execute(new ReviewPost());
						} else {
							Toast.makeText(getApplication(),
									"Please enter valid message",
									Toast.LENGTH_SHORT).show();
						}
					}
				}
			});
		}

	}

	 class ReviewPost extends AsyncTask<Void, Void, JSONObject> {

		protected void onPreExecute() {
			super.onPreExecute();

		}

		@Override
		protected JSONObject doInBackground(Void... params) {
			JSONObject json = null;
			// Escape the user's text so it stays inside its JSON string value
			String quotedMsg = JSONObject.quote(msg);
			// Only the message is escaped; city, device id, user id, app name and venue id are
			// inserted as they are, and rating_score is fixed at 0.
			String json_str = "{\"Actions\":{\"Action\":[{\"AppVersion\":\"V1.1\",\"city\":\""
					+ Global.cityStringNormal
					+ "\",\"venue_category\":\"Ads\",\"tips_message\":\""
					+ quotedMsg.substring(1, quotedMsg.length() - 1)
					+ "\",\"twitter_post_flag\":\"Y\",\"Format\":\"json\",\"rating_score\":0,\"DeviceType\":\"iPhone Simulator\",\"DeviceId\":\""
					+ deviceId
					+ "\",\"UserId\":\""
					+ userid
					+ "\",\"AppName\":\""
					+ Global.appName
					+ "\",\"facebook_post_flag\":\"Y\",\"mcw_master_id\":\""
					+ Mcw_Master_Id + "\"}]}}";
			Log.e(TAG, json_str);
			String url;
			try {
				// The whole JSON payload is URL-encoded as the user_tips parameter, while the
				// other query values are appended without encoding.
				url = "https://api.venueguide.example/v2/glacier/user_mi/user_tip_save.php?format=json"
						+ "&api_key="
						+ "YOUR_API_KEY"
						+ "&device_id="
						+ deviceId
						+ "&app_name="
						+ Global.appName
						+ "&app_version="
						+ Global.appVersion
						+ "&DeviceType="
						+ Global.deviceType
						+ "&city_name="
						+ Global.cityStringNormal
						+ "&AccessToken="
						+ token
						+ "&fb_id=&user_id="
						+ userid
						+ "&user_tips="
						+ URLEncoder.encode(json_str, "UTF-8");
				BaseParser parser = new BaseParser(url,Nah_ReviewPage.this);
				json = parser.getJsonObject();
			} catch (Exception e) {
				e.printStackTrace();
			}

			return json;
		}

		protected void onPostExecute(JSONObject json) {
			try {
				// Wrapped so that an exception while hiding the progress dialog does not stop the
				// result handling below.
				ProgressCancel();
			} catch (Exception e) {
			}
			try {
				// Success requires response.status.success to equal "Y"; a missing key or a null
				// json throws and falls to the catch.
				if ((json.getJSONObject("response").getJSONObject("status")
						.getString("success")).equals("Y")) {

					AlertDialog.Builder alert = new AlertDialog.Builder(
							Nah_ReviewPage.this);
					alert.setTitle("Successful Review");
					alert.setMessage("Thank you for taking time for your review.");
					alert.setPositiveButton("Close",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
									// Closing the dialog also finishes this activity.
									Nah_ReviewPage.this.finish();
								}
							});
					alert.show();

				} else

					ShowToast("Review failed.  " + json.toString());

			} catch (Exception e1) {
				e1.printStackTrace();
				// Here json may be null, so the toast can read "Review failed.  null".
				ShowToast("Review failed.  " + json);
			}
			super.onPostExecute(json);
		}

	}

	 class NAHNotify extends AsyncTask<Void, Void, JSONObject> {

		protected void onPreExecute() {
			super.onPreExecute();
			// Shown before the background work starts; onPostExecute hides it through
			// ProgressCancel.
			ProgressShow("Posting issue");

		}

		@Override
		protected JSONObject doInBackground(Void... params) {
			JSONObject json = null;
			String json_str = null;

			try {
				// comments, issue_type and city_name are URL-encoded inside the JSON, and the
				// whole string is encoded again below, e.g. "no parking" becomes no+parking in the
				// JSON and no%2Bparking in the URL.
				json_str = "{\"actions\":{\"action\":[{\"user_id\":\""
						+ userid
						+ "\",\"app\":\""
						+ Global.appName
						+ "\",\"venue_id\":\""
						+ Mcw_Master_Id
						+ "\",\"comments\":\""
						+ URLEncoder.encode(msg, "UTF-8")
						+ "\",\"action\":\"add_venuecorrection\",\"device_id\":\""
						+ Global.getDeviceId(Nah_ReviewPage.this)
						+ "\",\"action_id\":\"1333040428.914527\",\"source\":\"mcw_db\",\"issue_type\":\""
						+ URLEncoder.encode(issue_val, "UTF-8")
						+ "\",\"city_name\":\""
						+ URLEncoder.encode(Global.cityStringNormal, "UTF-8")
						+ "\",\"category_name\":\" \"}]}}";

				Log.e("=dd==", json_str);
			} catch (UnsupportedEncodingException e1) {
				e1.printStackTrace();
			}

			// A failure while building json_str or parsing the reply leaves json null for
			// onPostExecute.
			try {
				String url = "https://api.venueguide.example/v2/glacier/movies/addvenuecorrection/?api_key=YOUR_API_KEY&json_input="
						+ URLEncoder.encode(json_str, "UTF-8");
				Utils.log("urlReq:" + url);
				Log.e("==DY URL==", url);
				BaseParser parser = new BaseParser(url,Nah_ReviewPage.this);
				json = parser.getJsonObject();

			} catch (Exception e) {
				e.printStackTrace();
			}
			Log.e(TAG, "--NAHNotify - " + json);
			return json;
		}

		protected void onPostExecute(JSONObject json) {
			try {
				ProgressCancel();
			} catch (Exception e) {
			}
			try {
				// This endpoint's reply is read from response.success_flag, a flatter shape than
				// the response.status.success checked by ReviewPost.
				JSONObject jobj = json.getJSONObject("response");
				Log.e("==Responce==", jobj.getString("success_flag")
						.toString());
				if (jobj.getString("success_flag").equals("Y")) {

					AlertDialog.Builder alert = new AlertDialog.Builder(
							Nah_ReviewPage.this);
					alert.setTitle("Successful Report");
					alert.setMessage("Thank you for taking time to report this.");
					alert.setPositiveButton("Close",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
									Nah_ReviewPage.this.finish();
								}
							});
					alert.show();

				} else
					Toast.makeText(getApplication(), "Posting failed.",
							Toast.LENGTH_SHORT).show();
			} catch (Exception e1) {
				// A null reply or a missing key lands here and gets its own toast, separate from
				// the plain "Posting failed." shown when the flag is not "Y".
				e1.printStackTrace();
				Toast.makeText(getApplication(), "Posted failed Due to exception.",
						Toast.LENGTH_SHORT).show();
			}
			super.onPostExecute(json);
		}

	}
}
