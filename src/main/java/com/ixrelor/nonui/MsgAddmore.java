/*
 * Holds one widget entry as seven string fields plus an integer order key, each read and written
 * through a plain getter and setter pair. Instances compare by widget_order_id alone, so sorting a
 * list of them puts lower order numbers first.
 */
package com.ixrelor.nonui;

public class MsgAddmore    implements Comparable<MsgAddmore>{
    private String widget_name="";
    private String wiget_msg="";
    private String widget_image="";
    private String is_selected="";
    private String widget_id="";
    private String widget_type_id="";
    private String can_edit="";
    /**
     * This is the sort key that compareTo reads. A new instance starts at 0, so entries whose
     * order was never set sort together ahead of any positive order.
     */
    private int widget_order_id=0;

    /**
     * Compares the two ints instead of subtracting them, so extreme values cannot overflow. For
     * example, this=2 and other=5 gives -1, which places this first; equal orders give 0.
     */
    public int compareTo(MsgAddmore other) {
       return (other.getWidget_order_id() > this.widget_order_id) ? -1
               : (other.getWidget_order_id() < this.widget_order_id) ? 1
               : 0;

    }

    public String getWidget_name() {
        return widget_name;
    }

    public void setWidget_name(String widget_name) {
        this.widget_name = widget_name;
    }

    public String getWiget_msg() {
        return wiget_msg;
    }

    public void setWiget_msg(String wiget_msg) {
        this.wiget_msg = wiget_msg;
    }

    public String getWidget_image() {
        return widget_image;
    }

    public void setWidget_image(String widget_image) {
        this.widget_image = widget_image;
    }

    public String getIs_selected() {
        return is_selected;
    }

    public void setIs_selected(String is_selected) {
        this.is_selected = is_selected;
    }

    public String getWidget_id() {
        return widget_id;
    }

    public void setWidget_id(String widget_id) {
        this.widget_id = widget_id;
    }

    public String getWidget_type_id() {
        return widget_type_id;
    }

    public void setWidget_type_id(String widget_type_id) {
        this.widget_type_id = widget_type_id;
    }

    public String getcan_edit() {
        return can_edit;
    }

    public void setcan_edit(String can_edit) {
        this.can_edit = can_edit;
    }

    public int getWidget_order_id() {
        return widget_order_id;
    }

    public void setWidget_order_id(int widget_order_id) {
        this.widget_order_id = widget_order_id;
    }
}
