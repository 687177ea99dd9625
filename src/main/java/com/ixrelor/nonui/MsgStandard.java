/*
 * Carries one row of server data in plain accessors with no checks or conversions. It holds
 * numbered string attributes, one boolean, a distance text and three string lists. Which screen
 * field lives in which attribute is decided by the code that fills the record, so a reader must
 * use the same number the writer used. Unset strings and the first two lists read as null. The
 * third list starts empty, so callers can append to it without creating one first.
 */
package com.ixrelor.nonui;

import java.util.ArrayList;

/**
 * Generic record of one row of server data: each screen keeps its fields in the numbered
 * attributes it chooses.
 */
public class MsgStandard {

	private String attr1;
	private String attr2;
	private String attr3;
	private String attr4;
	private String attr5;
	private String attr6;
	private String attr7;
	private String attr8;
	private String attr9;
	private String attr10;
	private String attr11;
	private String attr12;
	private String attr13;
	private String attr14;
	private String attr15;
	private String attr16;
	private String attr17;
	private String attr18;
	private String attr19;
	private String attr20;
	private String attr21;
	private String attr22;
	private String attr23;
	private String attr24;
	private String attr27;
	private String attr28;
	private String attr29;
	private String attr39;
	/**
	 * Reads false until setBoolAttr1 runs.
	 */
	private boolean boolAttr1;
	/**
	 * Distance is kept as text, so its number format and unit are whatever the writer chose.
	 */
	private String distance;
	/**
	 * attriList1 and attriList2 start null. A list must be set before callers read or add
	 * elements.
	 */
	private ArrayList<String> attriList1;
	private ArrayList<String> attriList2;
	/**
	 * The only field created with an object. getAttriList3 returns this same list, so adding to
	 * the returned list changes the record directly.
	 */
	private ArrayList<String> attriList3 = new ArrayList<String>();

	public String getAttr1() {
		return attr1;
	}

	/**
	 * Each setter keeps the given value or reference as is. Null is accepted and read back as
	 * null.
	 */
	public void setAttr1(String attr1) {
		this.attr1 = attr1;
	}

	public String getAttr2() {
		return attr2;
	}

	public void setAttr2(String attr2) {
		this.attr2 = attr2;
	}

	public String getAttr3() {
		return attr3;
	}

	public void setAttr3(String attr3) {
		this.attr3 = attr3;
	}

	public String getAttr4() {
		return attr4;
	}

	public void setAttr4(String attr4) {
		this.attr4 = attr4;
	}

	public String getAttr5() {
		return attr5;
	}

	public void setAttr5(String attr5) {
		this.attr5 = attr5;
	}

	public String getAttr6() {
		return attr6;
	}

	public void setAttr6(String attr6) {
		this.attr6 = attr6;
	}

	public String getAttr7() {
		return attr7;
	}

	public void setAttr7(String attr7) {
		this.attr7 = attr7;
	}

	public String getAttr8() {
		return attr8;
	}

	public void setAttr8(String attr8) {
		this.attr8 = attr8;
	}

	public String getAttr9() {
		return attr9;
	}

	public void setAttr9(String attr9) {
		this.attr9 = attr9;
	}

	public String getAttr10() {
		return attr10;
	}

	public void setAttr10(String attr10) {
		this.attr10 = attr10;
	}

	public String getAttr11() {
		return attr11;
	}

	public void setAttr11(String attr11) {
		this.attr11 = attr11;
	}

	public String getAttr12() {
		return attr12;
	}

	public void setAttr12(String attr12) {
		this.attr12 = attr12;
	}

	public String getAttr13() {
		return attr13;
	}

	public void setAttr13(String attr13) {
		this.attr13 = attr13;
	}

	public String getAttr14() {
		return attr14;
	}

	public void setAttr14(String attr14) {
		this.attr14 = attr14;
	}

	public String getAttr15() {
		return attr15;
	}

	public void setAttr15(String attr15) {
		this.attr15 = attr15;
	}

	public String getAttr16() {
		return attr16;
	}

	public void setAttr16(String attr16) {
		this.attr16 = attr16;
	}

	public String getAttr17() {
		return attr17;
	}

	public void setAttr17(String attr17) {
		this.attr17 = attr17;
	}

	public String getAttr18() {
		return attr18;
	}

	public void setAttr18(String attr18) {
		this.attr18 = attr18;
	}

	public void setAttr19(String attr19) {
		this.attr19 = attr19;
	}

	public String getAttr20() {
		return attr20;
	}

	public void setAttr20(String attr20) {
		this.attr20 = attr20;
	}

	public String getAttr21() {
		return attr21;
	}

	public void setAttr21(String attr21) {
		this.attr21 = attr21;
	}

	public String getAttr22() {
		return attr22;
	}

	public void setAttr22(String attr22) {
		this.attr22 = attr22;
	}

	public String getAttr23() {
		return attr23;
	}

	public String getAttr24() {
		return attr24;
	}

	public String getAttr27() {
		return attr27;
	}

	public void setAttr27(String attr27) {
		this.attr27 = attr27;
	}

	public String getAttr28() {
		return attr28;
	}

	public void setAttr28(String attr28) {
		this.attr28 = attr28;
	}

	public String getAttr29() {
		return attr29;
	}

	public void setAttr29(String attr29) {
		this.attr29 = attr29;
	}

	public String getAttr39() {
		return attr39;
	}

	public void setAttr39(String attr39) {
		this.attr39 = attr39;
	}

	public boolean getBoolAttr1() {
		return boolAttr1;
	}

	public void setBoolAttr1(boolean boolAttr1) {
		this.boolAttr1 = boolAttr1;
	}

	/**
	 * Returns null until setDistance has run.
	 */
	public String getDistance() {
		return distance;
	}

	public void setDistance(String distance) {
		this.distance = distance;
	}

	/**
	 * The list getters return the stored list itself, not a copy. Two records given the same list
	 * see each other's changes.
	 */
	public ArrayList<String> getAttriList1() {
		return attriList1;
	}

	/**
	 * The record keeps the caller's list by reference. Later changes the caller makes to that list
	 * show up here.
	 */
	public void setAttriList1(ArrayList<String> attriList1) {
		this.attriList1 = attriList1;
	}

	public ArrayList<String> getAttriList2() {
		return attriList2;
	}

	public void setAttriList2(ArrayList<String> attriList2) {
		this.attriList2 = attriList2;
	}

	public ArrayList<String> getAttriList3() {
		return attriList3;
	}

	/**
	 * Replacing the list discards the initial empty one. Passing null makes getAttriList3 return
	 * null from then on.
	 */
	public void setAttriList3(ArrayList<String> attriList3) {
		this.attriList3 = attriList3;
	}
}
