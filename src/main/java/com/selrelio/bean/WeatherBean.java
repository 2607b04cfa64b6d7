/*
 * Lazily creates and returns one shared instance whose public fields start at -1 and empty.
 */
package com.selrelio.bean;

public class WeatherBean {
	public int icos=-1;
	public String wendu="";
	private static WeatherBean wbBean;

	private WeatherBean(){
	}
	public static WeatherBean getSingleTon() {
		if(wbBean == null) {
			wbBean = new WeatherBean();
		}
		return wbBean;
	}
}
