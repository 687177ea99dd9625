/*
 * Lets the user choose which dashboard tiles are shown: it loads the widget list from a server,
 * shows it in a grid and posts the choices back. A background loader fills its own list and sorts
 * it. On the UI thread it then swaps that list into the shared addMoreList, which the grid
 * adapter, the toggle listeners and the save task all read and change. Each editable row carries a
 * toggle that flips the row's is_selected flag and moves currentNr, the shown count, while keeping
 * it under total_nr. Done and Order both run the save task; Done then closes the screen, while
 * Order opens the ordering screen and reloads the list when it comes back.
 */
package com.evvira.dashboard;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.ixrelor.mylowermainland.R;
import com.ixrelor.nonui.BaseParser;
import com.ixrelor.nonui.BasePostParser;
import com.ixrelor.nonui.Global;
import com.ixrelor.nonui.MsgAddmore;
import com.ixrelor.utility.DivumActivity;
import com.ixrelor.utility.FontManager;
import com.ixrelor.utility.Utils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shared selection state lives here: addMoreList is replaced whole by each load and changed in
 * place by row taps, and currentNr counts selected rows plus one.
 */
public class AddMoreGrid extends DivumActivity {
    /**
     * Guards setupView so that only its first run starts a load; later loads are started from
     * onActivityResult.
     */
    private boolean firstTime = true;
    private dataProviderAddmore dataProvider;
    private String url = "";
    /**
     * Written and read only inside the loader's background step.
     */
    private JSONArray itemArray;
    private int sizeItemArray = 0;
    /**
     * Starts empty, so getCount returns zero if the grid asks before the first load has finished.
     */
    private List<MsgAddmore> addMoreList = new ArrayList<MsgAddmore>();
    private GridView list_addmore;
    private Button btnDone;

    /**
     * Starts at 1 and each selected row adds one, so 3 selected rows give 4 and the label reads
     * "4/12"; toggles then move it up or down by one.
     */
    private int currentNr = 1;
    /**
     * Upper bound for currentNr: a toggle on is accepted only while currentNr is below 12, so
     * toggles can add selections only until currentNr reaches 12.
     */
    private int total_nr = 12;
    private TextView total;
    /**
     * Keys passed to Utils.getTmpView to obtain the preview bitmaps shown on rows that cannot be
     * edited.
     */
    public static String widget_deals = "widget_deals";
    public static String widget_lmnews = "widget_lmnews";
    public static String widget_mainlmnews = "widget_mainlmnews";
    public static String widget_ad1 = "widget_ad1";
    public static String widget_ad2 = "widget_ad2";
    public static String shop_now = "shop_now";
    public static String widget_cityguide = "widget_cityguide";
    public static String widget_weather = "widget_weather";

    /**
     * Preview bitmaps are fetched lazily by getView, cached once non-null, and reused by every
     * later row of the same widget; onDestroy drops them.
     */
    private Bitmap weatherPreview, dealsPreview, lmnewsPreview, mainLmnewsPreview, ad1Preview, ad2Preview, shopNowPreview;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The query values are read from Global and the inherited deviceId only here, at creation,
        // and every later load reuses this same url.
        url = "http://prodapi.tileservice.example/v2/glacier/dashboard/widgetlist"
                + "?device_primary_id=" + deviceId
                + "&city=" + Global.cityStringNormal
                + "&latitude=" + Global.cityLat
                + "&longitude=" + Global.cityLon
                + "&city_id=" + Global.city_id
                + "&app_version=V1.2";
        setContentView(R.layout.dashboard_addmore_grid);
        // Builds a tracking tag for this screen and hands it to gaTrack with empty extra values.
        String key = Global.getGATag(this, "AddMore", "AddRemove", null, null, false, false);
        gaTrack(key, "", "", "");
        this.initList();
    }

    @Override
    public void setupView() {
        // Wires the three buttons and starts the first load; the loader's onPostExecute uses
        // list_addmore and total found here, so this must have run before a non-empty load
        // completes.
        super.setupView();
        this.list_addmore = (GridView) findViewById(R.id.list_addmore);
        this.btnDone = (Button) findViewById(R.id.btnDone);
        this.total = (TextView) findViewById(R.id.total);
        btnDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Saving needs a connection; without one the screen closes without posting, and no
                // result code is set on that path.
                if (Utils.testNetwork(AddMoreGrid.this)) {
                    // closeOnEnd true: after the post the save task sets result 222 and finishes,
                    // whatever the server answered.
                    Utils.execute(new addWidget(true));
                    logEvent("DashboardCustomize_Done");
                } else {
                    Toast.makeText(AddMoreGrid.this.getApplication(), "Connect to the internet to customize the dashboard.", Toast.LENGTH_SHORT).show();
                    finish();
                }

            }
        });

        findViewById(R.id.btnCancel).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Cancel closes without posting and returns the same 222 code that the Done path
                // uses, so the caller cannot tell the two apart by code.
                setResult(222);
                finish();
            }
        });
        Button order = (Button) findViewById(R.id.order);
        Typeface tf = FontManager.getinstance().getParkFont(this);
        order.setTypeface(tf);
        order.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // With currentNr = 1 + selected rows, fewer than seven selected rows (currentNr
                // below 8) only shows the toast and nothing is posted; seven or more post the
                // current choices first.
                if (currentNr < 8) {
                    Toast.makeText(AddMoreGrid.this, "Nothing to order..", Toast.LENGTH_SHORT).show();
                } else {
                    if (Utils.testNetwork(AddMoreGrid.this)) {
                        // closeOnEnd false: the save task opens AddMoreOrder afterwards even if
                        // the post failed, and onActivityResult reloads the list when that screen
                        // returns.
                        Utils.execute(new addWidget(false));
                    } else {
                        Toast.makeText(AddMoreGrid.this.getApplication(), "Connect to the internet to customize the dashboard.", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
        // Empties the list before the loader runs; the loader later replaces the reference with
        // its own list rather than refilling this one.
        if (addMoreList != null) {
            addMoreList.clear();
        }
        if (firstTime) {
            this.callAsycn();
            firstTime = false;
        }
    }

    /**
     * Each call makes a fresh task with its own result list, so a load never appends to rows left
     * by an earlier one.
     */
    public synchronized void callAsycn() {
        dataProvider = new dataProviderAddmore();
        Utils.execute(dataProvider);
    }

    class dataProviderAddmore extends AsyncTask<Void, Void, Void> {
        // Filled off the UI thread; the grid reads it only from onPostExecute on.
        private List<MsgAddmore> loaded = new ArrayList<MsgAddmore>();

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Opens the progress dialog that onPostExecute closes.
            ProgressShow("Loading");
        }

        @Override
        protected Void doInBackground(Void... params) {
            try {
                BaseParser parser = new BaseParser(url, AddMoreGrid.this);
                JSONObject obj = parser.getJsonObject();
                // Expects the shape response.widget[]. If either key is missing, this throws, and
                // the grid gets an empty list.
                itemArray = obj.getJSONObject("response").getJSONArray("widget");
                try {
                    sizeItemArray = itemArray.length();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (sizeItemArray > 0) {
                    for (int i = 0; i < itemArray.length(); i++) {
                        JSONObject currentElement = (JSONObject) itemArray.get(i);

                        String widget_type_id = Global.getMyJsonString(currentElement, "widget_type_id");
                        // Rows of widget_type_id "18" are left out of the grid and therefore also
                        // out of the list the save task posts.
                        if (!widget_type_id.equals("18")) {
                            MsgAddmore msg = new MsgAddmore();
                            msg.setWidget_id(Global.getMyJsonString(currentElement, "widget_id"));
                            msg.setWidget_type_id(Global.getMyJsonString(currentElement, "widget_type_id"));
                            // Names are upper-cased here, so the save task also posts the
                            // upper-cased form.
                            msg.setWidget_name(Global.getMyJsonString(currentElement, "widget_name").toUpperCase());
                            msg.setWiget_msg(Global.getMyJsonString(currentElement, "wiget_msg"));
                            msg.setWidget_image(Global.getMyJsonString(currentElement, "widget_image"));
                            msg.setIs_selected(Global.getMyJsonString(currentElement, "is_selected"));
                            msg.setWidget_id(Global.getMyJsonString(currentElement, "widget_id"));
                            msg.setcan_edit(Global.getMyJsonString(currentElement, "can_edit"));
                            int orderId = 0;
                            // A widget_order_id that does not parse as an integer, such as "" or
                            // "3a", falls back to 15, which affects where the row lands after
                            // sorting.
                            try {
                                orderId = Integer.parseInt(Global.getMyJsonString(currentElement, "widget_order_id"));
                            } catch (Exception e) {
                                e.printStackTrace();
                                orderId = 15;
                            }

                            msg.setWidget_order_id(orderId);
                            loaded.add(msg);
                        }

                    }
                }
                // Sorted by MsgAddmore's natural ordering. If any step above throws, control jumps
                // to the outer catch, this sort is skipped, and the rows added so far are kept
                // unsorted.
                Collections.sort(loaded);
                Utils.log("nr of widgets to render:" + loaded.size());
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // From here the adapter and listeners see the new rows. An empty result still replaces
            // the list, but the adapter and the count below are then left as they were.
            addMoreList = loaded;
            try {
                ProgressCancel();
                if (addMoreList != null && addMoreList.size() > 0) {
                    list_addmore.setAdapter(null);
                    // A new adapter is set on every non-empty load, so every row is rebuilt from
                    // the new list.
                    adapterAddmore adapter = new adapterAddmore();
                    list_addmore.setAdapter(adapter);

                    // Recounted from is_selected ("Y" in any case) on each load, discarding
                    // whatever earlier toggles did to currentNr.
                    currentNr = 1;
                    for (int i = 0; i < addMoreList.size(); i++) {
                        if (addMoreList.get(i).getIs_selected().equalsIgnoreCase("Y")) {
                            currentNr++;
                        }
                    }
                    total.setText(currentNr + "/" + total_nr);

                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Reads the addMoreList field on every call instead of keeping its own copy, so the rows
     * follow whichever list the field currently points to.
     */
    class adapterAddmore extends BaseAdapter {
        String TAG = "adapterAddmore";
        boolean addFlag;
        private LayoutInflater inflater = null;
        ImageLoader imageLoader;
        Typeface tf = null;

        public adapterAddmore() {
            inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            imageLoader = ImageLoader.getInstance();
            tf = FontManager.getinstance().getParkFont(AddMoreGrid.this);
        }

        @Override
        public int getCount() {
            return addMoreList.size();
        }

        @Override
        public Object getItem(int position) {
            return addMoreList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int pos, View convertView, ViewGroup arg2) {
            // Every call builds a new row. Editable rows get a title, a message and a toggle; rows
            // with can_edit "N" get a read-only layout with a preview image.
            View vi = convertView;
            final MsgAddmore elem = addMoreList.get(pos);
            final ViewHolder holder = new ViewHolder();

            // The loader already dropped widget_type_id "18"; a row of that type would return a
            // null view.
            boolean excludedType = elem.getWidget_type_id().equalsIgnoreCase("18");
            try {
                if (!excludedType) {

                    // can_edit "N" (any case) selects the read-only layout, which has no toggle
                    // and no click handling, so the row's is_selected value is posted unchanged.
                    if (elem.getcan_edit().equalsIgnoreCase("N")) {

                        vi = inflater.inflate(R.layout.listing_addmoregrid_disabled, null);

                        ImageView img = (ImageView) vi.findViewById(R.id.img_widget);
                        // The preview is chosen by checking, in order, widget_id 1, 38 and 115,
                        // then widget_type_id "2", then ids 117, 118 and 128. A row with widget_id
                        // "117" and type "2" therefore gets the mainlmnews preview, and a row that
                        // matches none keeps the layout's own image.
                        if (elem.getWidget_id().equalsIgnoreCase("1")) {
                            // Fetched only while the cache is empty; a null from getTmpView leaves
                            // it empty, so the next such row tries again.
                            if (weatherPreview == null) {
                                weatherPreview = Utils.getTmpView(widget_weather, AddMoreGrid.this);
                            }
                            if (weatherPreview != null) {
                                img.setImageBitmap(weatherPreview);
                            }

                        } else if (elem.getWidget_id().equalsIgnoreCase("38")) {
                            if (dealsPreview == null) {
                                dealsPreview = Utils.getTmpView(widget_deals, AddMoreGrid.this);
                            }
                            if (dealsPreview != null) {
                                img.setImageBitmap(dealsPreview);
                            }
                        } else if (elem.getWidget_id().equalsIgnoreCase("115")) {
                            if (lmnewsPreview == null) {
                                lmnewsPreview = Utils.getTmpView(widget_lmnews, AddMoreGrid.this);
                            }
                            Utils.log("widget bitmap:" + lmnewsPreview);
                            if (lmnewsPreview != null) {
                                img.setImageBitmap(lmnewsPreview);
                            }
                        } else if (elem.getWidget_type_id().equalsIgnoreCase("2")) {
                            if (mainLmnewsPreview == null) {
                                mainLmnewsPreview = Utils.getTmpView(widget_mainlmnews, AddMoreGrid.this);
                            }
                            if (mainLmnewsPreview != null) {
                                img.setImageBitmap(mainLmnewsPreview);
                            }

                        } else if (elem.getWidget_id().equalsIgnoreCase("117")) {
                            if (ad1Preview == null) {
                                ad1Preview = Utils.getTmpView(widget_ad1, AddMoreGrid.this);
                            }
                            if (ad1Preview != null) {
                                img.setImageBitmap(ad1Preview);
                            }

                        } else if (elem.getWidget_id().equalsIgnoreCase("118")) {
                            if (ad2Preview == null) {
                                ad2Preview = Utils.getTmpView(widget_ad2, AddMoreGrid.this);
                            }
                            if (ad2Preview != null) {
                                img.setImageBitmap(ad2Preview);
                            }

                        } else if (elem.getWidget_id().equalsIgnoreCase("128")) {
                            if (shopNowPreview == null) {
                                shopNowPreview = Utils.getTmpView(shop_now, AddMoreGrid.this);
                            }
                            if (shopNowPreview != null) {
                                img.setImageBitmap(shopNowPreview);
                            }
                        }

                    } else {

                        // Editable rows: the title and message use the same font as the Order
                        // button, and the toggle mirrors is_selected.
                        vi = inflater.inflate(R.layout.listing_addmoregrid, null);
                        holder.txt_widget = (TextView) vi.findViewById(R.id.txt_widget);
                        holder.txt_widget.setTypeface(tf);
                        holder.txt_widget_msg = (TextView) vi.findViewById(R.id.txt_widget_msg);
                        holder.txt_widget_msg.setTypeface(tf);

                        // The toggle may be absent from the layout, which is why every use below
                        // checks it for null.
                        holder.selected = (ToggleButton) vi.findViewById(R.id.selected);

                        final MsgAddmore message = addMoreList.get(pos);

                        holder.txt_widget.setText(message.getWidget_name());
                        // A null message is shown as empty text rather than left to the layout
                        // default.
                        if (message.getWiget_msg() != null) {
                            holder.txt_widget_msg.setText(message.getWiget_msg());
                        } else {
                            holder.txt_widget_msg.setText("");
                        }


                        try {
                            // The initial setChecked runs before the change listener is attached
                            // below, so binding a row never moves currentNr.
                            if (message.getIs_selected().equalsIgnoreCase("Y")) {

                                if (holder.selected != null) {
                                    holder.selected.setChecked(true);
                                }

                            } else {

                                if (holder.selected != null) {
                                    holder.selected.setChecked(false);
                                }
                            }


                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        // The position is stored as a string tag and parsed back in the click
                        // handler, which then reads the row from the current addMoreList.
                        vi.setTag(pos + "");
                        vi.setClickable(true);

                        // A missing or non-numeric widget_id leaves the default of 20.
                        int idWidget = 20;
                        try {
                            if (message.getWidget_id() != null && message.getWidget_id().length() > 0) {
                                idWidget = Integer.parseInt(message.getWidget_id());
                            }
                        } catch (Exception e) {
                        }
                        try {

                            if (isB2bWidget(idWidget)) {
                                // is b2b widget
                                try {
                                    if (holder.selected != null) {
                                        holder.selected.setEnabled(false);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }


                        // A tap on the row flips its is_selected and sets the toggle to match.
                        // When the toggle's state actually changes, that setChecked fires the
                        // change listener below, which does the counting and the limit check.
                        vi.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                int position = Integer.parseInt(v.getTag().toString());

                                int idWidget = 20;
                                try {
                                    idWidget = Integer.parseInt(message.getWidget_id());
                                } catch (Exception e) {
                                }
                                if (isB2bWidget(idWidget)) {
                                    // is b2b widget
                                    try {
                                        if (holder.selected != null) {
                                            holder.selected.setEnabled(false);
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                } else {

                                    try {
                                        if (holder.selected != null) {
                                            holder.selected.setEnabled(true);
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }

                                    if (addMoreList.get(position).getIs_selected().equalsIgnoreCase("Y")) {
                                        addMoreList.get(position).setIs_selected("N");
                                        try {
                                            if (holder.selected != null) {
                                                holder.selected.setChecked(false);
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    } else {
                                        // Marked "Y" before the listener runs; if the limit has
                                        // been reached, the listener resets it to "N".
                                        addMoreList.get(position).setIs_selected("Y");
                                        try {

                                            if (holder.selected != null) {

                                                holder.selected.setChecked(true);
                                            }

                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }
                            }
                        });

                        try {
                            if (holder.selected != null) {

                                // Tagged with the same position, so the listener can find its row
                                // in addMoreList.
                                holder.selected.setTag(pos + "");
                                holder.selected.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                                    @Override
                                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                                        int position = Integer.parseInt(buttonView.getTag().toString());

                                        int idWidget = 20;
                                        try {
                                            idWidget = Integer.parseInt(addMoreList.get(position).getWidget_id());
                                        } catch (Exception e) {
                                        }
                                        if (isB2bWidget(idWidget)) {
                                            // is b2b widget
                                            holder.selected.setEnabled(false);

                                        } else {
                                            holder.selected.setEnabled(true);
                                            // Turning a tile off always succeeds and lowers
                                            // currentNr by one.
                                            if (!isChecked) {
                                                addMoreList.get(position).setIs_selected("N");
                                                holder.selected.setChecked(false);
                                                currentNr--;
                                            } else {
                                                // Example: with currentNr at 11, a toggle on is
                                                // accepted and currentNr becomes 12; the next toggle
                                                // on is refused and the dialog is shown.
                                                if (currentNr < total_nr) {
                                                    addMoreList.get(position).setIs_selected("Y");
                                                    currentNr++;
                                                } else {
                                                    // When the limit is reached, the toggle is turned
                                                    // back off. A setChecked inside this listener does
                                                    // not call it again, so currentNr stays as it is.
                                                    addMoreList.get(position).setIs_selected("N");
                                                    holder.selected.setChecked(false);
                                                    AlertDialog.Builder builder = new AlertDialog.Builder(AddMoreGrid.this);
                                                    builder.setTitle("Attention");
                                                    builder.setMessage("You have exceeded the maximum number of dashboard tiles. You may change up to 12 to continue.");
                                                    builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {

                                                        @Override
                                                        public void onClick(DialogInterface dialog, int id) {
                                                            dialog.dismiss();
                                                        }
                                                    });
                                                    AlertDialog limitDialog = builder.create();
                                                    limitDialog.show();
                                                }
                                            }
                                        }
                                        // Updated after every toggle, so the shown count follows
                                        // currentNr.
                                        total.setText(currentNr + "/" + total_nr);
                                    }
                                });
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return vi;
        }


        class ViewHolder {
            TextView txt_widget;
            TextView txt_widget_msg;
            ToggleButton selected;
            ImageView img, img_black;
        }
    }

    /**
     * Posts every row of addMoreList with its on/off status, then either closes the screen or
     * opens the ordering screen, depending on closeOnEnd.
     */
    class addWidget extends AsyncTask<Void, Void, String> {
        private boolean closeOnEnd = false;

        public addWidget(boolean closeOnEnd) {
            this.closeOnEnd = closeOnEnd;
        }

        @Override
        protected void onPreExecute() {
            ProgressShow("Please wait..");
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(Void... params) {
            String widgetString = "";
            String response = "";
            // Builds the Members entries by string concatenation, with a comma after every entry
            // but the last, so three rows give "{...},{...},{...}" and an empty list gives "".
            for (int i = 0; i < addMoreList.size(); i++) {
                if (i == addMoreList.size() - 1) {
                    // Status is "Y" only when is_selected equals "Y" exactly; any other value,
                    // including a lowercase "y", is sent as "N".
                    widgetString += "{\"widget_name\":\"" + addMoreList.get(i).getWidget_name() + "\","
                            + "\"Widget_id\":\"" + addMoreList.get(i).getWidget_id() + "\","
                            + "\"Order_id\":\"" + addMoreList.get(i).getWidget_order_id() + "\","
                            + "\"Status\":\"" + (addMoreList.get(i).getIs_selected().equals("Y") ? "Y" : "N") + "\""
                            + "}";
                } else {
                    widgetString += "{\"widget_name\":\"" + addMoreList.get(i).getWidget_name() + "\","
                            + "\"Widget_id\":\"" + addMoreList.get(i).getWidget_id() + "\","
                            + "\"Order_id\":\"" + addMoreList.get(i).getWidget_order_id() + "\","
                            + "\"Status\":\"" + (addMoreList.get(i).getIs_selected().equals("Y") ? "Y" : "N") + "\""
                            + "},";
                }
            }
            String requestParam = "";
            Utils.log(">>>>>>>>>>>>>>>>>>>>>>>>> posting:>>>>>>>>>>>>>>>>>>>>>>>");
            Utils.log(widgetString);
            Utils.log(">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>");
            // Wraps the members as the single element of Actions.Action, together with the user,
            // device type, format, app version, device id and app name.
            requestParam = "{\"Actions\":"
                    + "{\"Action\":["
                    + "{\"UserId\":\"" + userid + "\", "
                    + " \"DeviceType\":\"" + Global.deviceType + "\",\"Format\":\"json\",\"AppVersion\":\"" + Global.appVersion + "\",\"DeviceId\":\"" + deviceId + "\","
                    + "\"Members\":["
                    + widgetString
                    + "],"
                    + "\"AppName\":\"" + Global.appName + "\"}"
                    + "]}}";
            Utils.log(">>>>>>>>>>>>>>>>>>>>>>>>> requestParam:>>>>>>>>>>>>>>>>>>>>>>>");
            Utils.log(requestParam);
            Utils.log(">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>");
            try {
                // Parsing the assembled text checks that it is valid JSON. If it is not, the
                // JSONException is caught, nothing is posted, and response stays empty, which
                // onPostExecute reports as a failure.
                JSONObject jsonObject = new JSONObject(requestParam);
                System.out.println("mmmmddfg : " + jsonObject.toString());
                List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(5);
                nameValuePairs.add(new BasicNameValuePair("device_primary_id", deviceId));
                nameValuePairs.add(new BasicNameValuePair("user_custom",
                        URLEncoder.encode(jsonObject.toString(), "UTF-8")));
                nameValuePairs.add(new BasicNameValuePair("city_id", URLEncoder.encode(Global.city_id, "UTF-8")));

                BasePostParser postParser = new BasePostParser(
                        "http://prodapi.tileservice.example/v2/glacier/dashboard/widgetsave/", nameValuePairs);

                JSONObject responseObj = postParser.getJsonObject();
                Utils.log(">> server response: " + responseObj);
                // Success is read from response.status.success; a missing key throws, is caught
                // below, and leaves response empty.
                response = responseObj.getJSONObject("response").getJSONObject("status").getString("success");
            } catch (JSONException e1) {
                e1.printStackTrace();
            } catch (UnsupportedEncodingException e1) {
                e1.printStackTrace();
            } catch (Exception e1) {
                e1.printStackTrace();
            }
            // Returns "" on any failure and never null, so onPostExecute can call equals on it.
            return response;
        }

        @Override
        protected void onPostExecute(String result) {
            try {
                ProgressCancel();
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                // Anything other than "Y" counts as a failure; the toast text depends on whether
                // the device is still online.
                if (!result.equals("Y")) {
                    // connect to the internet.
                    if (!Utils.testNetwork(AddMoreGrid.this)) {
                        Toast.makeText(AddMoreGrid.this.getApplication(), "Connect to the internet to customize the dashboard.", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(AddMoreGrid.this.getApplication(), "Failed.", Toast.LENGTH_SHORT).show();
                    }

                }
            } catch (Exception e) {
                e.printStackTrace();
                if (!Utils.testNetwork(AddMoreGrid.this)) {
                    Toast.makeText(AddMoreGrid.this.getApplication(), "Connect to the internet to customize the dashboard.", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(AddMoreGrid.this.getApplication(), "Failed", Toast.LENGTH_SHORT).show();
                }

            }
            Utils.log(">> closeOnEnd closeOnEnd: " + closeOnEnd);
            // Runs whether the save succeeded or not.
            if (closeOnEnd) {
                setResult(222);
                finish();
            } else {
                Intent i = new Intent(AddMoreGrid.this, AddMoreOrder.class);
                // Request code 1001; onActivityResult reloads for any request and result code.
                startActivityForResult(i, 1001);
            }
            super.onPostExecute(result);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Empties the shared list and starts a full reload from the server for any returning
        // activity.
        if (addMoreList != null) {
            addMoreList.clear();
        }
        callAsycn();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops the cached previews so the finished activity no longer holds references to them.
        if (weatherPreview != null) {
            weatherPreview = null;
        }
        if (dealsPreview != null) {
            dealsPreview = null;
        }
        if (lmnewsPreview != null) {
            lmnewsPreview = null;
        }
        if (mainLmnewsPreview != null) {
            mainLmnewsPreview = null;
        }
        if (ad1Preview != null) {
            ad1Preview = null;
        }
        if (ad2Preview != null) {
            ad2Preview = null;
        }
        if (shopNowPreview != null) {
            shopNowPreview = null;
        }
    }

    private boolean isB2bWidget(int id) {
        boolean resultFlag = false;
        return resultFlag;
    }

}
