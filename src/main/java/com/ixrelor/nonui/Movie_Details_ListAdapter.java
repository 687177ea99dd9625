/*
 * Binds a list of MsgStandard rows to movie_details_list rows. Each row shows three text fields
 * and a joined list of times, plus a buy button when the row's boolean flag is set. Tapping buy
 * clears the shared date and time lists, builds the showtimes request, starts dataproviderDetails
 * in the background and opens the popup built by refineMethod. When the request returns, the
 * parsed dates fill refineList1, and picking a date fills refineList2 with that date's times
 * through updatePosition. btnDone sends the chosen date and time to BuyTicketUrl_Task, which opens
 * the returned ticket URL in DivumWebView. The selection state lives in adapter fields shared by
 * the popup, its listeners and both tasks.
 */
package com.ixrelor.nonui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixrelor.mylowermainland.R;
import com.ixrelor.utility.DivumActivity;
import com.ixrelor.utility.FontManager;
import com.ixrelor.utility.Utils;
import com.evvira.DivumWebView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONObject;

public class Movie_Details_ListAdapter extends BaseAdapter
{
    final String TAG = "ListingAdapter";
    private Activity activity;

    private LayoutInflater inflater = null;
    List<MsgStandard> msgList;
    /**
     * Row count is fixed at construction from the list size, and getCount returns it, so items
     * added to msgList later are not counted.
     */
    int size = 0;
    /**
     * Index of the date last picked in refineList1. It indexes theatresList, whose entries line up
     * with radioList1 and dateFormateradioList1 because dataproviderDetails appends to all three
     * in the same loop step.
     */
    int Position=0;
    /**
     * Showtimes request for the row whose buy button was tapped last; it is set in the click
     * handler just before dataproviderDetails reads it.
     */
    String showList_url="";
    Typeface tf;

    /**
     * One MsgStandard per returned date: attr1 holds the raw yyyy-MM-dd date, attr2 its EEE.MMM.dd
     * label, attriList1 the raw times and attriList2 their 12-hour labels.
     */
    List<MsgStandard> theatresList = new ArrayList<MsgStandard>();
    /**
     * Raw yyyy-MM-dd dates, read when a date is picked to build finalDate.
     */
    private List<String> radioList1 = new ArrayList<String>();
    /**
     * Display labels shown in refineList1, in the same order as radioList1.
     */
    private List<String> dateFormateradioList1 = new ArrayList<String>();
    ListView refineList1, refineList2;
    TextView choose1, choose2;
    PopupWindow popupWindow;
    RelativeLayout rel_refineCustom;
    RelativeLayout refine_neighbourhood;
    DivumActivity divumactivity;
    ImageLoader imageLoader;
    ProgressDialog progressDialog;
    /**
     * finalDate (MMddyyyy) and finalTime (raw time string) hold the popup selection. Both must be
     * longer than one character before btnDone requests a ticket, and Reset empties them.
     */
    String finalDate = "", finalTime = "", token = "", userid = "", TimeHour, DeviceId;
    public Movie_Details_ListAdapter(DivumActivity diumvimActivity, Activity activity, List<MsgStandard> array, String colorString, String TimeHour, String DeviceId, String token, String userid)
    {
        this.activity = activity;
        this.divumactivity = diumvimActivity;
        msgList = array;
        this.userid = userid;
        this.token = token;
        size = array.size();
        this.DeviceId = DeviceId;
        this.TimeHour = TimeHour;
        inflater = (LayoutInflater) this.activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        tf = FontManager.getinstance().getParkFont(activity);
        imageLoader = ImageLoader.getInstance();
    }

    public int getCount()
    {
        return size;
    }

    public Object getItem(int position)
    {
        // Returns the position itself rather than the row object, so row data is read from msgList
        // directly.
        return position;
    }

    public boolean isEnabled(int position)
    {
        return true;
    }

    public long getItemId(int position)
    {
        return position;
    }

    /**
     * Inflates a row only when no recycled view is given and keeps its views in a ViewHolder tag.
     * Either way it then rewrites every field and the button state, so a recycled row never shows
     * the previous row's values.
     */
    public View getView(final int position, View convertView, ViewGroup parent)
    {
        View vi = convertView;
        ViewHolder holder = new ViewHolder();
        Log.e("==dsada=", "sdasdas");
        if (convertView == null) {
            vi = inflater.inflate(R.layout.movies_details_list, null);
            holder.txt_name = (TextView) vi.findViewById(R.id.txt_name);
            holder.txt_name.setTypeface(tf);
            holder.txt_name.setClickable(false);
            holder.txt_street = (TextView) vi.findViewById(R.id.txt_duration);
            holder.txt_street.setTypeface(tf);
            holder.txt_movie_name = (TextView) vi.findViewById(R.id.txt_movie_name);
            holder.txt_movie_name.setTypeface(tf);
            holder.txt_movie_time = (TextView) vi.findViewById(R.id.txt_movie_time);
            holder.txt_movie_time.setTypeface(tf);
            holder.buy_now = (Button) vi.findViewById(R.id.buy_now);
            holder.buy_now.setTypeface(tf);

            vi.setTag(holder);
        } else {
            holder = (ViewHolder) vi.getTag();
        }

        try {
            holder.txt_movie_name.setText(msgList.get(position).getAttr3());
            holder.txt_name.setText(msgList.get(position).getAttr4());
            holder.txt_street.setText(msgList.get(position).getAttr5());
            // Times are shown by stripping the brackets from the list's toString, so a list
            // holding "7:00" and "9:30" shows as "7:00, 9:30".
            if(!msgList.get(position).getAttriList3().isEmpty()){
                holder.txt_movie_time.setText(msgList.get(position).getAttriList3().toString().replace("[", "").replace("]", ""));
            } else {
                holder.txt_movie_time.setText("");
            }

            if(msgList.get(position).getBoolAttr1()){
                holder.buy_now.setVisibility(View.VISIBLE);
                // The listener captures this row's final position, so it is reattached on every
                // bind to match the row currently shown.
                holder.buy_now.setOnClickListener(new View.OnClickListener() {

                    public void onClick(View v) {
                        try {
                            // Emptied before each request so dates from an earlier row are not
                            // mixed with the new ones, since dataproviderDetails only appends.
                            radioList1.clear();
                            dateFormateradioList1.clear();
                            theatresList.clear();
                        } catch (Exception e) {
                        }
                        showList_url = "https://api.example/v2/glacier/movies/moviesshowtimes/?format=json&movie_id=" + msgList.get(position).getAttr1() + "&house_id=" + msgList.get(position).getAttr2() + "&city=" + Global.cityStringNormal + "&api_key=YOUR_API_KEY&device_id=" + DeviceId + "&app_name=" + Global.appName + "&app_version=" + Global.appVersion + "&DeviceType=" + Global.deviceType + "&AccessToken=" + token + "&user_id=" + userid;

                        // The task's onPostExecute runs later on the main thread. By then
                        // refineMethod below has already created refineList1 and the choose labels
                        // that updateRadioButton uses.
                        Utils.execute(new dataproviderDetails());
                        refineMethod(position);
                    }
                });
            } else {
                // Hidden explicitly because a recycled row may have shown the button.
                holder.buy_now.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            Log.e(TAG, "inside getView", e);
        }
        return vi;
    }

    /**
     * Builds and shows a full-screen popup for the tapped row, with a date section, a time section
     * and Done, Reset and Close buttons. Its views are kept in fields so that updateRadioButton,
     * updatePosition and dataproviderDetails can reach them.
     */
    protected void refineMethod(final int position) {
        try {
            // Returns early while an earlier popup is still showing, so repeated taps don't stack
            // popups. Before any popup exists, this call throws and the catch lets setup go on.
            if (popupWindow.isShowing()) {
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        View layout = inflater.inflate(R.layout.movie_details_popup, null);

        // A focusable popup filling the parent, with a translucent black backdrop (alpha 200 of
        // 255), placed 60 pixels from the top.
        popupWindow = new PopupWindow(layout, ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT, true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.argb(200, 0, 0, 0)));
        popupWindow.showAtLocation(layout, Gravity.TOP, 0, 1 * 60);

        rel_refineCustom = (RelativeLayout) layout.findViewById(R.id.refine_cuisine);
        refine_neighbourhood = (RelativeLayout) layout.findViewById(R.id.refine_neighbourhood);
        
        final Button btnDone = (Button) layout.findViewById(R.id.btnDone);
        btnDone.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Requires both a date and a time; otherwise only a toast is shown. The analytics
                // tag below is sent in both cases.
                if(finalDate.length() > 1 && finalTime.length() > 1){
                    String url = "https://api.example/v2/glacier/movies/buyTicket/?house_id="+msgList.get(position).getAttr2()+"&movie_id="+msgList.get(position).getAttr1()+"&perfd=" + finalDate + "&perft=" + finalTime;
                    Utils.execute(new BuyTicketUrl_Task(), new String[]{url});
                } else {
                    Toast.makeText(activity, "Please select Date and Time", Toast.LENGTH_SHORT).show();
                }
                divumactivity.gaScreenTaging("MoviesDetails_Where_Buy_Done");
            }
        });

        final Button reset = (Button) layout.findViewById(R.id.btnReset);
        reset.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Restores both prompts, collapses both lists and clears the selection, so Done is
                // refused until a date and a time are picked again.
                choose1.setText(R.string.choose);
                choose2.setText(R.string.choose);
                refineList1.setVisibility(View.GONE);
                refineList2.setVisibility(View.GONE);
                finalTime = "";
                finalDate = "";
                divumactivity.gaScreenTaging("MoviesDetails_Where_Buy_Reset");
            }
        });

        choose1 = (TextView) layout.findViewById(R.id.default_choose1);
        choose2 = (TextView) layout.findViewById(R.id.default_choose2);
        
        TextView txt_popup_title = (TextView) layout.findViewById(R.id.txt_popup_title);
        txt_popup_title.setTypeface(tf);
        TextView txt_popup_hour = (TextView) layout.findViewById(R.id.txt_popup_hour);
        txt_popup_hour.setTypeface(tf);
        TextView txt_popup_name = (TextView) layout.findViewById(R.id.txt_popup_name);
        txt_popup_name.setTypeface(tf);
        TextView txt_popup_road = (TextView) layout.findViewById(R.id.txt_popup_road);
        txt_popup_road.setTypeface(tf);
        refineList1 = (ListView) layout.findViewById(R.id.list_refine1);
        refineList2 = (ListView) layout.findViewById(R.id.list_refine2);
        
        // When TimeHour equals "9999", the header shows attr4 through attr7. Otherwise it shows
        // attr3, the TimeHour text, attr4 and attr5.
        if(TimeHour.equals("9999")){
            txt_popup_title.setText(msgList.get(position).getAttr4());
            txt_popup_hour.setText(msgList.get(position).getAttr5());
            txt_popup_name.setText(msgList.get(position).getAttr6());
            txt_popup_road.setText(msgList.get(position).getAttr7());
        } else {
            txt_popup_title.setText(msgList.get(position).getAttr3());
            txt_popup_hour.setText(TimeHour);
            txt_popup_name.setText(msgList.get(position).getAttr4());
            txt_popup_road.setText(msgList.get(position).getAttr5());
        }

        final ImageView cuisineLay = (ImageView) layout.findViewById(R.id.refine_cuisine_image);
        final ImageView neighbourhoodLay = (ImageView) layout.findViewById(R.id.refine_neighbourhood_image);
        
        final Button close = (Button) layout.findViewById(R.id.btnClose);
        close.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                try {
                    popupWindow.dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                divumactivity.gaScreenTaging("MoviesDetails_Where_Buy_Close");
            }
        });

        // To refine1
        final RelativeLayout cuisineLayout = (RelativeLayout) layout.findViewById(R.id.refine_cuisine);
        // Toggles the date list. Opening it rebinds from radioList1, which only shows a Loading
        // toast if the request has not returned yet.
        cuisineLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (refineList1.getVisibility() == View.GONE) {
                    refineList1.setVisibility(View.VISIBLE);
                    updateRadioButton();
                    neighbourhoodLay.setImageResource(R.drawable.refine_show_arrow);
                } else {
                    refineList1.setVisibility(View.GONE);
                    neighbourhoodLay.setImageResource(R.drawable.refine_hide_arrow);
                }
            }
        });
        
        final RelativeLayout neighbourhoodLayout = (RelativeLayout) layout.findViewById(R.id.refine_neighbourhood);
        // Toggles the time list and rebinds it for the last picked date. updatePosition leaves the
        // list as it was when that index has no times.
        neighbourhoodLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (refineList2.getVisibility() == View.GONE) {
                    refineList2.setVisibility(View.VISIBLE);
                    updatePosition(Position);
                    cuisineLay.setImageResource(R.drawable.refine_show_arrow);
                } else {
                    refineList2.setVisibility(View.GONE);
                    cuisineLay.setImageResource(R.drawable.refine_hide_arrow);
                }
            }
        });
    }

    /**
     * Binds the dateFormateradioList1 labels to refineList1 as single-choice items once at least
     * one date has arrived; with none, it only shows a Loading toast. It runs both from the date
     * header click and from dataproviderDetails when parsing finishes.
     */
    private void updateRadioButton() {
        if (radioList1.size() > 0) {
            refineList1.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
            refineList1.setAdapter(new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_single_choice, dateFormateradioList1));
            refineList1.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                public void onItemClick(AdapterView<?> parent, View view, int Pos, long id) {
                    // Reorders the picked raw date: the parts yyyy, MM and dd are joined as
                    // MM+dd+yyyy, the MMddyyyy form later sent as perfd.
                    String[] dateSpliteStrings = radioList1.get(Pos).split("-"); //yyyy-MM-dd
                    finalDate = dateSpliteStrings[1] + dateSpliteStrings[2] + dateSpliteStrings[0]; //MMddyyyy
                    choose1.setText(dateFormateradioList1.get(Pos));
                    // The time label returns to its prompt, and the time list is rebound for the
                    // newly picked date.
                    choose2.setText(R.string.choose);
                    Position = Pos;
                    updatePosition(Position);
                }
            });

        } else {
            Toast.makeText(activity, "Loading...", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Binds the 12-hour labels of theatresList at Position to refineList2. It does nothing when
     * the index is out of range or that date has no times, leaving any earlier adapter in place.
     */
    private void updatePosition(final int Position) {
        if (Position < theatresList.size() && theatresList.get(Position).getAttriList1().size() > 0) {
            refineList2.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
            refineList2.setAdapter(new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_single_choice, theatresList.get(Position).getAttriList2()));
            refineList2.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
                    // The raw time at the same index as the tapped label becomes finalTime, since
                    // attriList1 and attriList2 are filled in step.
                    finalTime = theatresList.get(Position).getAttriList1().get(pos);
                    choose2.setText(theatresList.get(Position).getAttriList2().get(pos));
                }
            });
        }
    }

    class ViewHolder {
        TextView txt_name,txt_street,txt_movie_name,txt_movie_time;
        Button buy_now;
    }

    /**
     * Last parsed response, written by both background tasks.
     */
    JSONObject obj = null;

    /**
     * Fetches the buy-ticket response for the URL passed as its single argument, with a progress
     * dialog shown while it runs.
     */
    private class BuyTicketUrl_Task extends AsyncTask<String, Void, Boolean> {
        @Override
        protected void onPreExecute() {
            ProgressShow("Loading");
        }
        String newurl;

        @Override
        protected Boolean doInBackground(String... params) {
            boolean b = true;
            try {
                BaseParser parser = new BaseParser(params[0], activity);
                obj = parser.getJsonObject();
                // Any failure, from the request itself to a missing response or BuyTicketUrl key,
                // makes the result false.
                newurl = obj.getJSONObject("response").get("BuyTicketUrl").toString();
            } catch (Exception e) {
                b = false;
            }
            return b;
        }

        @Override
        protected void onPostExecute(Boolean res) {
            try {
                ProgressCancel();
            } catch (Exception e) {
            }
            // On success, opens the returned URL in DivumWebView with a fixed heading and request
            // code 100. On failure the dialog just closes.
            if (res) {
                Intent intent = new Intent(activity, DivumWebView.class);
                Bundle bundle = new Bundle();
                bundle.putString("url", newurl);
                bundle.putString("heading", "BUY TICKET");
                intent.putExtras(bundle);
                activity.startActivityForResult(intent,100);
            }
        }
    }

    /**
     * Shows an untitled progress dialog with "..." appended to the message. Any exception while
     * showing it is ignored.
     */
    public void ProgressShow(String msg) {
        try {
            progressDialog = ProgressDialog.show(activity, "", msg + "...");
        } catch (Exception e) {

        }
    }

    /**
     * Dismisses the dialog from the last ProgressShow call. Errors, including the case where no
     * dialog was ever shown, are ignored.
     */
    public void ProgressCancel() {
        try {
            progressDialog.dismiss();
        } catch (Exception e) {

        }
    }

    /**
     * Loads showtimes from showList_url, fills the three parallel date lists and then rebinds the
     * date list.
     */
    class dataproviderDetails extends AsyncTask<Void, Void, JSONObject> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected JSONObject doInBackground(Void... params) {
            BaseParser parser = new BaseParser(showList_url, activity);
            obj = parser.getJsonObject();
            return obj;
        }

        @Override
        protected void onPostExecute(JSONObject result) {
            try {
                // A failed request or a missing key throws here and is caught below. The lists
                // then stay empty, so opening the date list keeps showing the Loading toast.
                JSONArray resultList = result.getJSONObject("response").getJSONArray("movies");

                for (int i = 0; i < resultList.length(); i++)
                {
                    MsgStandard msg = new MsgStandard();
                    JSONObject currJson = (JSONObject)resultList.get(i);
                    msg.setAttr1(Global.getMyJsonString(currJson, "date"));
                    // Each yyyy-MM-dd date becomes an EEE.MMM.dd label for display, while the raw
                    // string stays in attr1 for building finalDate.
                    String inputText = Global.getMyJsonString(currJson, "date");
                    DateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd");
                    inputFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
                    DateFormat outputFormat = new SimpleDateFormat("EEE.MMM.dd");
                    Date parsed = inputFormat.parse(inputText);
                    String outputText = outputFormat.format(parsed);
                    msg.setAttr2(outputText);

                    JSONArray show = currJson.getJSONArray("show_time");
                    final ArrayList<String> timeList = new ArrayList<String>();
                    final ArrayList<String> timedateFormatList = new ArrayList<String>();
                    for (int k = 0; k < show.length(); k++) {
                        JSONObject currJsonList = (JSONObject) show.get(k);
                        timeList.add(Global.getMyJsonString(currJsonList, "time"));

                        String[] TimeFormat = Global.getMyJsonString(currJsonList, "time").split(":");
                        // Converts a 24-hour time to a 12-hour label. "14:30" gives 14 % 12 = 2,
                        // so "2:30 PM"; "12:05" gives 0, replaced by 12, so "12:05 PM"; "09:15" is
                        // kept as "09:15 AM".
                        if(Integer.parseInt(TimeFormat[0]) > 11){
                            int hour = Integer.parseInt(TimeFormat[0]) % 12;
                            if(hour == 0){
                                hour = 12;
                            }
                            timedateFormatList.add(hour + ":" + TimeFormat[1]+" PM");
                        } else {
                            timedateFormatList.add(Global.getMyJsonString(currJsonList, "time") + " AM");
                        }
                    }
                    // All three lists are appended in the same step, so a date's index is valid in
                    // each of them.
                    radioList1.add(msg.getAttr1());
                    dateFormateradioList1.add(msg.getAttr2());
                    msg.setAttriList1(timeList);
                    msg.setAttriList2(timedateFormatList);
                    theatresList.add(msg);
                }
                // Rebinds the date list now that data exists; if that list is hidden, the adapter
                // is still set and shows when the list is opened.
                updateRadioButton();
            } catch (Exception e) {
                e.printStackTrace();
            }

            super.onPostExecute(result);
        }
    }
}
