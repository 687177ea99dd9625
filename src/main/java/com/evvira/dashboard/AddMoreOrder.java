/*
 * Lets the user reorder and remove dashboard widgets, then saves the new order to a server.
 * setupView starts a background load that reads the widget list from the url built in onCreate, so
 * url has to be set before that task runs. The load sorts widgets into editable ones shown in a
 * drag-sort list and non-editable ones held aside. The drag and swipe listeners edit the list
 * through the adapter. Done starts a second task that posts both lists as JSON and reads back a
 * success flag, while Cancel or a missing connection closes the screen with result 11001.
 */
package com.evvira.dashboard;

import android.content.Context;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.ixrelor.mylowermainland.R;
import com.ixrelor.nonui.BaseParser;
import com.ixrelor.nonui.Global;
import com.ixrelor.nonui.MsgAddmore;
import com.ixrelor.utility.DivumActivity;
import com.ixrelor.utility.FontManager;
import com.ixrelor.utility.Utils;
import com.ixrelor.view.DragSortListView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.zip.GZIPInputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AddMoreOrder extends DivumActivity {
	
	Button btnDone;
	String url = "";
	JSONArray itemArray;
	int sizeItemArray = 0;
	/**
	 * Editable widgets marked selected by the server, in the order shown on screen; the adapter
	 * and the save task both read this list.
	 */
	ArrayList<MsgAddmore> addMoreList = new ArrayList<MsgAddmore>();
	/**
	 * Widgets with can_edit "N", kept out of the visible list and posted back unchanged.
	 */
	ArrayList<MsgAddmore> addMoreNonEditList = new ArrayList<MsgAddmore>();
	dataProviderAddmore dataProvider;
	DragSortListView list;
	private AdapterAddmore adapter;
	
	/**
	 * Moves a dragged row by removing it and reinserting it at the drop index; the save task later
	 * derives each Order_id from these positions.
	 */
	private DragSortListView.DropListener onDrop = new DragSortListView.DropListener() {
		@Override
		public void drop(int from, int to) {
				MsgAddmore item = adapter.getItem(from);

				adapter.remove(item);
				adapter.insert(item, to);
		}
	};

	/**
	 * A swiped-away widget leaves the adapter, so it is missing from the Members array when the
	 * order is saved.
	 */
	private DragSortListView.RemoveListener onRemove = new DragSortListView.RemoveListener() {
		@Override
		public void remove(int which) {
			MsgAddmore widget =  adapter.getItem(which);
			
			adapter.remove(widget);
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// City and location come from Global at creation time, so a later change there does not
		// affect this request.
		url = "http://api.dashboard-service.example/v2/glacier/dashboard/widgetlist?" +
				"device_primary_id=" + deviceId +
				"&city=" + Global.cityStringNormal +
				"&latitude=" + Global.cityLat +
				"&longitude=" + Global.cityLon +
				"&city_id=" + Global.city_id +
				"&app_version="+ "V1.2";
		
		setContentView(R.layout.dashboard_addmore_order);
		String tag = Global.getGATag(this, "AddMore", "AddRemove", "Order", null, false, false);
		this.gaTrack(tag, "", "", "");
		
	    initList();
	}
	
	@Override
	public void setupView()	{
		super.setupView();
		
		list = (DragSortListView) findViewById(R.id.list_addmore);
		list.setDropListener(onDrop);
		list.setRemoveListener(onRemove);
		
		
		btnDone= (Button) findViewById(R.id.btnDone);
		btnDone.setOnClickListener(new View.OnClickListener() {	
			@Override
			public void onClick(View v) {
				// With no connection nothing is posted; the screen closes with the same code as
				// Cancel.
				if (!Utils.testNetwork(AddMoreOrder.this)) {
					Toast.makeText(getApplication(), "Connect to the internet to customize the dashboard.", Toast.LENGTH_SHORT).show();

					setResult(11001);
					finish();

				} else {
					Utils.execute(new addWidget());
				}
			}
		});
		
		// Cancel leaves the server untouched and reports 11001 to the caller.
		findViewById(R.id.btnCancel).setOnClickListener(new View.OnClickListener() {	
			@Override
			public void onClick(View v) {
				setResult(11001);
				finish();
			}
		});
		
		
		// Emptied before each load so that running setupView again does not add every widget
		// twice.
		if (addMoreList != null) {
			 addMoreList.clear();
		}
		
		dataProvider = new dataProviderAddmore();
		Utils.execute(dataProvider);
	}
	
	/**
	 * Fills both widget lists from the server response and then builds the adapter on the UI
	 * thread.
	 */
	class dataProviderAddmore extends AsyncTask<Void, Void, Void>{
		@Override
		protected void onPreExecute()
		{
			ProgressShow("Loading");
			super.onPreExecute();
		}
		
		@Override
		protected Void doInBackground(Void... params)
		{
			
			try {
				
				BaseParser parser = new BaseParser(url, AddMoreOrder.this);
				JSONObject obj = parser.getJsonObject();		
				// Expects the shape response.widget[]; any exception here, including a missing
				// key, is swallowed by the outer catch, leaving the lists as far as they were
				// filled.
				itemArray = obj.getJSONObject("response").getJSONArray("widget");
				
				try {
					sizeItemArray = itemArray.length();
				} catch (Exception e) { 
					e.printStackTrace();
				}	
	
				if (sizeItemArray > 0) {
		
					for (int i=0; i<itemArray.length(); i++) {
						JSONObject currentElement = (JSONObject) itemArray.get(i);
						
						String canEdit = Global.getMyJsonString(currentElement, "can_edit");
						
						// Any can_edit value other than "N", including an empty one, counts as
						// editable.
						if (!canEdit.equals("N")) {
							MsgAddmore msg = new MsgAddmore();
								
							msg.setWidget_id(Global.getMyJsonString(currentElement, "widget_id"));
							msg.setWidget_name(Global.getMyJsonString(currentElement, "widget_name"));
							msg.setWiget_msg(Global.getMyJsonString(currentElement, "wiget_msg"));
							msg.setWidget_image(Global.getMyJsonString(currentElement, "widget_image"));
							msg.setIs_selected(Global.getMyJsonString(currentElement, "is_selected"));
							msg.setWidget_id(Global.getMyJsonString(currentElement, "widget_id"));
							msg.setcan_edit(Global.getMyJsonString(currentElement, "can_edit"));
							// 15 is kept when widget_order_id is missing or not an integer, for
							// example "abc".
							int orderId = 15;
							try {
								orderId = Integer.parseInt(Global.getMyJsonString(currentElement, "widget_order_id"));
							} catch (Exception e) {
								
							}
							
							msg.setWidget_order_id(orderId);
							
							// Editable widgets not marked "Y" (in any letter case) are dropped, so
							// they are neither shown nor posted.
							if (Global.getMyJsonString(currentElement, "is_selected").equalsIgnoreCase("Y"))
								addMoreList.add(msg);
							
						} else {
							MsgAddmore msg = new MsgAddmore();
							
							msg.setWidget_id(Global.getMyJsonString(currentElement, "widget_id"));
							msg.setWidget_name(Global.getMyJsonString(currentElement, "widget_name"));
							msg.setWiget_msg(Global.getMyJsonString(currentElement, "wiget_msg"));
							msg.setWidget_image(Global.getMyJsonString(currentElement, "widget_image"));
							msg.setIs_selected(Global.getMyJsonString(currentElement, "is_selected"));
							msg.setWidget_id(Global.getMyJsonString(currentElement, "widget_id"));
							msg.setcan_edit(Global.getMyJsonString(currentElement, "can_edit"));
							
							int woid = 15;
							try {
								woid = Integer.parseInt(Global.getMyJsonString(currentElement, "widget_order_id"));
							} catch (Exception e) {
								
							}
							msg.setWidget_order_id(woid);
							
							addMoreNonEditList.add(msg);
						}
						
					}
				} 			
			} 
			catch (Exception e) {
				
			}
			return null;
		}
		
		@Override
		protected void onPostExecute(Void result) {
			try {
				ProgressCancel();

				// With nothing editable to show, the screen closes after a toast and no adapter is
				// created.
				if (addMoreList != null && addMoreList.size() > 0) {
					
					// Starting rows follow MsgAddmore's own natural ordering.
					Collections.sort(addMoreList);
					
					adapter = new AdapterAddmore(AddMoreOrder.this, addMoreList);
					list.setAdapter(adapter);
				} else {

					Toast.makeText(AddMoreOrder.this, "No widgtes to order!", Toast.LENGTH_LONG).show();	
					finish();
				}	

			} catch (Exception e) {

			}			
			super.onPostExecute(result);
		}
	
	}
	
	/**
	 * Binds each widget's name and message to a drag_list_item row with the shared park font.
	 */
	class AdapterAddmore extends ArrayAdapter<MsgAddmore>
	{
		String TAG = "adapterAddmore";
		private LayoutInflater inflater = null;
		ImageLoader imageLoader;
		boolean addFlag;
		Typeface tf;
		
		
		public AdapterAddmore(Context context, ArrayList<MsgAddmore> objects) {
			super(context, R.layout.drag_list_item, objects);
			inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			this.imageLoader = ImageLoader.getInstance();
			tf = FontManager.getinstance().getParkFont(context);
		}
		
		@Override
		public View getView(int pos, View convertView, ViewGroup arg2) {
			ViewHolder holder;
			// New rows are inflated once and keep their text views in a ViewHolder tag; recycled
			// rows reuse them.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = inflater.inflate(R.layout.drag_list_item, null);
				
			    holder.txt_widget = (TextView)convertView.findViewById(R.id.txt_widget);
			    holder.txt_widget.setTypeface(tf);
			    holder.txt_widget_msg = (TextView)convertView.findViewById(R.id.txt_widget_msg);
			    holder.txt_widget_msg.setTypeface(tf);
			    
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			
			// Reads addMoreList by row position rather than through getItem.
			holder.txt_widget.setText(addMoreList.get(pos).getWidget_name());
			holder.txt_widget_msg.setText(addMoreList.get(pos).getWiget_msg());
			
			return convertView;
		}
		
		class ViewHolder {
			TextView txt_widget;
			TextView txt_widget_msg;
	    }
	}
	
	/**
	 * Builds the save request from both lists, posts it, and returns the server's success value,
	 * or "" on any failure.
	 */
	class addWidget extends AsyncTask<Void, Void, String> {
		@Override
		protected String doInBackground(Void... params) {
			String postreqres = "";
			String oredinString = "";
			try{
				// Non-editable widgets are posted first with the order id and status they had when
				// loaded, so the user cannot reorder or drop them. The last one takes a comma only
				// when editable entries follow.
				for (int i=0; i<addMoreNonEditList.size(); i++) {
					// Comma example: with two fixed widgets and no editable ones, only the first
					// entry ends with a comma.
					oredinString = oredinString + "{\"widget_name\":" + jsonString(addMoreNonEditList.get(i).getWidget_name())+","+
							"\"Widget_id\":" + jsonString(addMoreNonEditList.get(i).getWidget_id())+","+
							"\"widget_type_id\":" + jsonString(addMoreNonEditList.get(i).getWidget_id())+","+
							"\"Order_id\":" + jsonString(addMoreNonEditList.get(i).getWidget_order_id())+","+						
							"\"Status\":" + jsonString(addMoreNonEditList.get(i).getIs_selected()) +
							"}" + (i < addMoreNonEditList.size() - 1 || addMoreList.size() > 0 ? "," : "");
				}
				for(int i=0; i<addMoreList.size(); i++) {
					// A widget in the third row (position 2) is posted with Order_id "10", because
					// 8 is added next.
					int pos = adapter.getPosition(addMoreList.get(i));
					// editable widgets are ordered after the fixed ones
					pos += 8;
					
					// Only the very last editable entry has no trailing comma.
					if( i == addMoreList.size()-1){
						oredinString = oredinString + "{\"widget_name\":" + jsonString(addMoreList.get(i).getWidget_name())+","+
								"\"Widget_id\":" + jsonString(addMoreList.get(i).getWidget_id())+","+
								"\"widget_type_id\":" + jsonString(addMoreList.get(i).getWidget_id())+","+
								"\"Order_id\":\"" + pos+"\","+						
								"\"Status\":" + jsonString(addMoreList.get(i).getIs_selected()) +
								"}";
					} else {
						oredinString = oredinString + "{\"widget_name\":" + jsonString(addMoreList.get(i).getWidget_name())+","+
								"\"Widget_id\":" + jsonString(addMoreList.get(i).getWidget_id())+","+
								"\"widget_type_id\":" + jsonString(addMoreList.get(i).getWidget_id())+","+
								"\"Order_id\":\"" + pos+"\","+						
								"\"Status\":" + jsonString(addMoreList.get(i).getIs_selected()) +
								"},";
					}
				}
				// The widget entries go into Actions.Action[0].Members alongside user, device and
				// app identifiers.
				String requestParam ="{" +
						"\"Actions\":{" +
						"\"Action\":[" +
						"{" +
						"\"UserId\":" + jsonString(userid) + "," +
						"\"DeviceType\":" + jsonString(Global.deviceType) + "," +
						"\"Format\":\"" + "json" + "\"," +
						"\"AppVersion\":" + jsonString(Global.appVersion) + "," +
						"\"DeviceId\":" + jsonString(deviceId) + "," +
						"\"Members\":[" +
						oredinString +
						"]," +
						"\"AppName\":" + jsonString(Global.appName) +
						"}]}}";
				
				Utils.log(">>>>>>>>>>>>>>>>>>>>>>>>> posting:>>>>>>>>>>>>>>>>>>>>>>>");
				Utils.log(oredinString);
				Utils.log(">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>");

				Utils.log(">>>>>>>>>>>>>>>>>>>>>>>>> requestParam:>>>>>>>>>>>>>>>>>>>>>>>");
				Utils.log(requestParam);
				Utils.log(">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>");


				// Parsing the hand-built text checks that it is well-formed JSON; a JSONException
				// skips the post and the task returns "".
				JSONObject requestJson = new JSONObject(requestParam);
				final String SERVERURL = "http://api.dashboard-service.example/v2/glacier/dashboard/widgetsave/";
				try {
					HttpClient httpclient = new DefaultHttpClient();
					HttpPost httppost = new HttpPost(SERVERURL);
					List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
					nameValuePairs.add(new BasicNameValuePair("device_primary_id", deviceId));
					// The JSON travels in the user_custom form field, next to the device and city
					// ids.
					nameValuePairs.add(new BasicNameValuePair("user_custom", URLEncoder.encode(requestJson.toString(), "UTF-8")));
					nameValuePairs.add(new BasicNameValuePair("city_id", URLEncoder.encode(Global.city_id, "UTF-8")));
					httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
					HttpResponse response = httpclient.execute(httppost);
					HttpEntity entity = response.getEntity();
					String resp = "";
					if (entity != null) {
						resp = convertResponseToString(response, entity);
					}

					// An empty body makes this constructor throw a JSONException, caught by the
					// outer handler, so the task returns "".
					JSONObject respJSON = new JSONObject(resp);
					try {
						JSONObject obj = respJSON.getJSONObject("response");
						JSONObject inobj = obj.getJSONObject("status");
						postreqres = inobj.getString("success");
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} catch (ClientProtocolException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return postreqres;
		}

		/**
		 * Turns any value into a quoted, escaped JSON string; the integer 3 becomes "3" with
		 * quotes, and null becomes the quoted text null.
		 */
		private String jsonString(Object value) {
			return JSONObject.quote(String.valueOf(value));
		}

		/**
		 * Reads the body as text, first unzipping it when the Content-Encoding header mentions
		 * gzip; on any exception it returns whatever had been read, often "".
		 */
		private String convertResponseToString(HttpResponse response, HttpEntity entity) {
			String resp = "";
			try {
				InputStream inputStream = entity.getContent();
				if( response.containsHeader("Content-Encoding") && response.getLastHeader("Content-Encoding").toString().contains("gzip")) {
					GZIPInputStream gzip = new GZIPInputStream(inputStream);
					StringBuffer szBuffer = new StringBuffer();
					int iLength = 0;             
					byte[] tByte = new byte[1024];  
					// read returns -1 at end of stream, which ends the loop; each chunk of up to
					// 1024 bytes is decoded and appended.
					while((iLength = gzip.read(tByte, 0, tByte.length)) >= 0) {                         
						szBuffer.append(new String(tByte, 0, iLength));                 
					}
					resp = szBuffer.toString();    
				} else {
					BufferedReader in = new BufferedReader(new InputStreamReader(inputStream));
					StringBuffer responseString = new StringBuffer();
					String temp;
					// Lines are joined without separators, which still parses as JSON because JSON
					// ignores line breaks between tokens.
					while ((temp = in.readLine()) != null){ // Response Line by Line.
						responseString.append(temp);
					}
					resp = responseString.toString();
					System.out.println("resp->" + resp);
					return resp;
				}
			}catch (Exception e) {}
			return resp;
		}

		@Override
		protected void onPostExecute(String result) {
			try {
				// Only "Y" counts as success; on any other value the toast tells an offline user
				// apart from a failed save.
				if (!result.equals("Y")) {
					if (!Utils.testNetwork(AddMoreOrder.this)) {
						Toast.makeText(getApplication(), "Connect to the internet to customize the dashboard.", Toast.LENGTH_SHORT).show();
					} else {
						Toast.makeText(getApplication(), "Failed.", Toast.LENGTH_SHORT).show();
					}
				}
			} catch (Exception e) {
				if (!Utils.testNetwork(AddMoreOrder.this)) {
					Toast.makeText(getApplication(), "Connect to the internet to customize the dashboard.", Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(getApplication(), "Failed.", Toast.LENGTH_SHORT).show();
				}

			}
			// 2222 is returned whether or not the save succeeded.
			setResult(2222);
			finish();
			super.onPostExecute(result);
		}
	}
}
