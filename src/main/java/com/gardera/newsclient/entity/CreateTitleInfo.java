/*
 * Plain data holder for a title entry: integer ids and flags, a name, a value, remarks and a list
 * of integer-keyed maps. Each field has a getter and setter with no checks. The objects list is
 * stored and returned by reference, so a caller that edits it changes this instance.
 */
package com.gardera.newsclient.entity;

import java.util.ArrayList;
import java.util.Map;

public class CreateTitleInfo {

	public int getsID() {
		return sID;
	}
	public void setsID(int sID) {
		this.sID = sID;
	}
	public int getIsChildNodes() {
		return isChildNodes;
	}
	public void setIsChildNodes(int isChildNodes) {
		this.isChildNodes = isChildNodes;
	}
	public int getTypeId() {
		return typeId;
	}
	public void setTypeId(int typeId) {
		this.typeId = typeId;
	}
	public int getLableId() {
		return lableId;
	}
	public void setLableId(int lableId) {
		this.lableId = lableId;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getValue() {
		return value;
	}
	public void setValue(String value) {
		this.value = value;
	}
	public String getsReMarks() {
		return sReMarks;
	}
	public void setsReMarks(String sReMarks) {
		this.sReMarks = sReMarks;
	}
	public ArrayList<Map<Integer, Object>> getObjects() {
		return objects;
	}
	public void setObjects(ArrayList<Map<Integer, Object>> objects) {
		this.objects = objects;
	}
	/**
	 * Kept as an int rather than a boolean, and no range is enforced here.
	 */
	private int isChildNodes;
	private int sID;
	private int typeId;
	private int lableId;
	private String name;
	private String value;
	private String sReMarks;
	private ArrayList<Map<Integer, Object>> objects;
	
}
