/*
 * Holds one RR sample: interval, pulse rate and time. OxiData appends these, and
 * HrvData.convertVectorToArray turns them into rows 0, 1 and 2.
 */
package com.zalvadex.oxiview.model;

import java.io.Serializable;

public class HrvVector implements Serializable {
	
	public double pulse;
	public double intervalRR;
	/**
	 * Seconds since the series start. OxiData lowers it in place on every stored sample when it
	 * drops old ones.
	 */
	public double time;

		
	public HrvVector(double pulse,double intervalRR,double time){
		this.pulse = pulse;
		this.intervalRR = intervalRR;
		this.time = time;
	}
}
