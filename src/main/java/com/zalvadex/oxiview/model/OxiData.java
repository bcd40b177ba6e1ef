package com.zalvadex.oxiview.model;

import com.zalvadex.common.tools.Log;
import com.zalvadex.filter.FIR;
import com.zalvadex.filter.FilterDesign;
import com.zalvadex.filter.Util;
import com.zalvadex.oxiview.view.IOxiData;

import java.io.Serializable;
import java.util.Vector;
import java.util.logging.Level;

/**
 * Keeps raw and filtered samples in a ring buffer read separately by each subscriber. It detects
 * pulses against a tracked min/max envelope and records accepted RR intervals.
 */
public class OxiData implements IOxiData, Serializable {

	private static final int OXI_DATA_SIZE = 10000;
	private static final int MAX_SUBS = 10;
	private static final double LARGE_VOLTAGE = 1000;
	private static final int N_PULSE = 5;
	public static final int MAX_SIGNAL = 2;
	//the maximum time span of the stored rr intervals [s]
	private static final double RR_MAX_TIME = 254;
	//the upper bound of a valid rr interval [s]
	private static final double maxRR = 1.3;
	//the lower bound of a valid rr interval [s]
	private static final double lowRR = 0.5;
	/*
	 * Voltage = bytes / omega
	 * where bytes are read thru serial line
	 */
	private static double omega = 90;
	
	/*
	 * data[0] - voltage before filtering, data[1] - filtered voltage
	 */
	private double[][] data = new double[MAX_SIGNAL][OXI_DATA_SIZE];
	/**
	 * This is the next write position in the ring buffer, wrapping at OXI_DATA_SIZE.
	 */
	private int iData = 0;
	private int rcvCounter = 0;
	/*
	 * a new subscriber could subscribe to the data model by calling
	 * subscribeId() and the result is an id. Each subscriber specifies
	 * its subsId and this has own read counter in the field.
	 */
	private int[] iPosSubs = new int[MAX_SUBS];
	/**
	 * Ids are handed out in order and never reused.
	 */
	private int subsid = 0;
	/*
	 * deltaTime is equivalent to the Frequency: 1/0.008
	 * We suppose best samp. freq to be about 125Hz
	 */
	private double deltaTime = 0.008;
	/*
	 *	elements of the system
	 *  time - x axis
	 *  minVoltage -   minimal voltage in right decrease edge
	 *  minVoltageCandidate - next candidate for minVoltage
	 *  minVoltageTimeCandidate - next candidate for minVoltage appearing time
	 *  timeLimitCandidate - the next limit after which it will find the candidate
	 *  deathLimitTime - the next limit after which it will change the Voltage min.
	 *	iPulse - counter for pulse calculation
	 *  pulseLowLimit - the low limit for finding the rising edge of the voltage signal;
	 *  pulseHighLimit - the high limit for fiding the rising edge of the voltage signal
	 *  maxVoltage - maximal voltage in right rising edge
	 *	pulseStatus - there are two pulse states! waitForLowLimit - rising edge detected
	 *						  waitForHighLimit - wait 
	 */
	private double time = 0;
	private double minVoltageTime = 0;
	private double minVoltage = LARGE_VOLTAGE;
	private double minVoltageCandidate = LARGE_VOLTAGE;
	private double minVoltageTimeCandidate = 0;
	private double maxVoltageTime = 0;
	private double maxVoltage = -1 * LARGE_VOLTAGE;
	private double maxVoltageCandidate = LARGE_VOLTAGE;
	private double maxTimeCandidate = 0;
	/**
	 * The candidate search starts 1.5 s after the last extremum. After 2.5 s the extremum is
	 * replaced by the best candidate, so the envelope follows a shrinking signal.
	 */
	private double timeLimitCandidate = 1.5;
	private double deathLimitTime = 2.5;
	/**
	 * Starting in waitForHighLimit lets the first rise be counted.
	 */
	private PulseStatus pulseStatus = PulseStatus.waitForHighLimit;
	private double pulseLowLimit = 0.3;
	private double pulseHighLimit = 0.6;
	
	/**
	 * variable to calculate the mean of the pulse interval so the number of
	 * specific pulses to compute the pulse rate 
	 */
	private int iPulse = 0;
	private double[] pulseTimeTab = new double[N_PULSE];
	/*
	 * nPulse - number of the counted pulses
	 * voltage - the voltage signal
	 */
	private int nPulse = 0;
	private double voltage;
	/*
	 * pulse - heartbeats per minute - pulse rate value
	 * lastPulseTime - last time when the new pulse rate occured
	 * hasChangedLimit - indicator the changed voltage
	 * hasNextPulse - indicator for next detected pulse rate
	 */
	private double pulse = -1;
	private double lastPulseTime = 0;
	private boolean hasChangedLimit = false;
	private boolean hasNextPulse = false;
	/*
	 * fir - low pass filter of the input signal
	 * voltage_nonfiltred - input voltage before filtering
	 */
	private FIR fir;
	private double voltage_nonfiltred;
	/*
	 *  RR interval the time interval between the two R waves
	 *  startTime - start time
	 *  errorTime - time of the error
	 *  rrIntervals - vector holding a set of Intervals (or the whole time series)  
	 */
	private double currentRR = 0.0;
	private double startTime = 0.0;
	private Vector<HrvVector> rrIntervals;
	private double errorTime = 0.0;
	/*
	 * hrvVector - vector of RR interval
	 *     
	 */
	private HrvVector hrvVector;
	private double substractedTime = 0.0;
	
	private HrvData hrvData;

	public OxiData(){
		for(int i=0;i<iPosSubs.length;i++){
			iPosSubs[i] = 0;
		}
	
                rrIntervals = new Vector<HrvVector>(1);

                /*********************************************
		 *   FIR - Filter
		 *********************************************/
		double[] filtCoef;
		/*
		 * filtCof - properly designed filter coefficients of FIR filter
		 * Filter type: lowpass
		 * N order: 15
		 * cut-off: 0.2
		 * fir - new object of FIR filter with already designed filter coefficients
		 */
                filtCoef = FilterDesign.designWindowLowPass(15, 0.2, FilterDesign.HAMMING);
                fir = new FIR(Util.quantizeToFloat(filtCoef));
                hrvData = new HrvData();
	}
	@Override
	public double getVoltage(){
		return voltage;
	}
	public void setVoltage(double voltage){
		this.voltage = voltage;
	}
	@Override
	public void insert(int valueBytes){
		// only the lower 10 bits carry the AD value
		valueBytes = valueBytes & 0x3FF;
                if(valueBytes<0 || valueBytes>1023) return;
		// should not be called, but to be sure
		if(iData >= OXI_DATA_SIZE){
			iData = 0;
		}
		// For example, raw 540 with omega 90 gives 6.0 V, minus 5 is 1.0, and divided by 6 is
		// about 0.167.
		voltage_nonfiltred = convertAD2Voltage(valueBytes)-5.0;
		voltage_nonfiltred = voltage_nonfiltred/6.0;
                /*****************************************************
		 * data -contains the raw and the filtered voltage
		 */
                        data[0][iData] = voltage_nonfiltred;
                        data[1][iData] = 2*fir.process((float)voltage_nonfiltred);

                voltage = data[1][iData];
		iData = (iData + 1) % OXI_DATA_SIZE;
		setRcvCounter(getRcvCounter()+1);
		/*
		 * double deltaTime - time between to sampling points
		 * time - time in second 
		 */
		time = time + deltaTime;
		
		
		/******************************************
		// Voltage Minimum Search Analysis
                 ******************************************/
		if(voltage <= minVoltage){
			minVoltage = voltage;
			minVoltageTime = time;
			setHasChangedLimit(true);
			minVoltageCandidate = LARGE_VOLTAGE;
		}
		// Once the minimum is older than timeLimitCandidate, the lowest later value is tracked as
		// its replacement.
		if(time - minVoltageTime > timeLimitCandidate ){
			if(voltage <= minVoltageCandidate){
				minVoltageCandidate = voltage;
				minVoltageTimeCandidate = time;
			}
			if(time - minVoltageTime > deathLimitTime){
				minVoltageTime = minVoltageTimeCandidate;
				minVoltage = minVoltageCandidate;
				setHasChangedLimit(true);
				minVoltageCandidate = LARGE_VOLTAGE;
			}
			
		}
		/**********************************************
		// Voltage Maximum Search Analysis
                 **********************************************/
		if(voltage >= maxVoltage){
			maxVoltage = voltage;
			maxVoltageTime = time;
			setHasChangedLimit(true);
			maxVoltageCandidate = -1 * LARGE_VOLTAGE;
		}
		if(time - maxVoltageTime > timeLimitCandidate ){
			if(voltage >= maxVoltageCandidate){
				maxVoltageCandidate = voltage;
				maxTimeCandidate = time;
			}
			if(time - maxVoltageTime > deathLimitTime){
				maxVoltageTime = maxTimeCandidate;
				maxVoltage = maxVoltageCandidate;
				setHasChangedLimit(true);
				maxVoltageCandidate = -1 * LARGE_VOLTAGE;
			}
		}
		/*******************************************
		 * Pulse Analysis
                 *******************************************/
		//wait till the voltage signal falls below the low limit
                if(pulseStatus == PulseStatus.waitForLowLimit &&
				voltage < minVoltage + pulseLowLimit*(maxVoltage - minVoltage)){
			// This hysteresis needs a fall below 30% of the range before a rise above 60% counts;
			// e.g. min 0.1 and max 0.5 give limits 0.22 and 0.34.
			pulseStatus = PulseStatus.waitForHighLimit;
		}
		//wait till the voltage signal rises above the high limit
                if(pulseStatus == PulseStatus.waitForHighLimit &&
				voltage > minVoltage + pulseHighLimit*(maxVoltage - minVoltage)){
                    pulseStatus = PulseStatus.waitForLowLimit;
                    /*
                     * pulseStatus enum - status of the pulse
                     * currentRR - current RR inteval (time between two R waves - heart rythms)
                     */
                    currentRR = time - lastPulseTime;
                    // The first beat has no predecessor, so its RR is 0, and the range check then
                    // rejects it.
                    if (lastPulseTime == 0) currentRR = 0;
                    lastPulseTime = time;
                    Log.logger.log(Level.INFO,"RR: "+currentRR);
                    
                    // Only RR intervals of 0.5–1.3 s (about 46–120 per minute) are accepted.
                    // Rejected ones add to errorTime, so the recorded timeline skips them.
                    if((currentRR > lowRR) & (currentRR< maxRR) ){
                        // The first N_PULSE+1 accepted beats only fill pulseTimeTab, so
                        // computePulse always averages a full table that excludes the current
                        // interval.
                        if(nPulse > N_PULSE){
                            //when it is a new pulse
                            if (startTime == 0){
                                // startTime is set once, because time is already above 0 after the
                                // first sample. errorTime is reset so rejections before the start
                                // are not subtracted.
                                startTime = time; errorTime = 0;
                            }
                            computePulse();
                            updateIntervalsVector(time-errorTime-startTime);
                            hasNextPulse = true;
                            //next pulse is detected	
                        }
                        // This ring holds the last N_PULSE accepted intervals.
                        pulseTimeTab[iPulse++] = currentRR;
                        if(iPulse >= N_PULSE){ //counter for the number of the calculated pulses
                                iPulse = 0;
                        }
                        nPulse = nPulse + 1;
                    }else{
                        errorTime = errorTime + currentRR;
                    }

				
		}
	
	}
	/*
	 * updateIntervalsVector(double elapsedTime):
	 * the method adds a new sample into Vector pair
	 * <RR_interval>-<time>-<Pulse>
	 */
	private void updateIntervalsVector(double elapsedTime){
		Log.logger.log(Level.INFO,"N: "+(nPulse-N_PULSE) +" in time: "+elapsedTime);
                /*
		 * once the stored time span reaches RR_MAX_TIME, the oldest
		 * samples are dropped and their time is subtracted
		 */
		double currentVectorTime = 0.0;
		// The span runs from the first to the last stored time; fewer than two entries count as 0.
		if(rrIntervals.size()>=2) currentVectorTime = rrIntervals.lastElement().time-rrIntervals.firstElement().time;
		if(currentVectorTime < RR_MAX_TIME){
			// substractedTime totals the time shifted off, so new samples line up with the shifted
			// entries.
			if(substractedTime != 0) hrvVector = new HrvVector(pulse,currentRR,elapsedTime-substractedTime);
			else hrvVector = new HrvVector(pulse,currentRR,elapsedTime);
			
			rrIntervals.addElement(hrvVector);
		}else{ // shift the stored time range
			/*
			* Substract timer
			*/
			double substractedTimeLocal;
			int howMuch = 1;	
			//if > 255, we substract 2 timers
			if(currentVectorTime > (RR_MAX_TIME+1))	howMuch = 2;
			for(int i=0;i < howMuch;i++){
				// The first entry's time is always 0, so subtracting the second entry's time makes
				// it the new zero; e.g. 0, 0.8, 1.6 become 0, 0.8.
				substractedTimeLocal =  rrIntervals.get(1).time;
				substractedTime = substractedTime + substractedTimeLocal;
				rrIntervals.removeElementAt(0);
				for(int k=0;k<rrIntervals.size();k++){
					hrvVector = rrIntervals.get(k);
					hrvVector.time = hrvVector.time - substractedTimeLocal;
					rrIntervals.setElementAt(hrvVector,k);
				}
			}
			//we subtracted time
			hrvVector = new HrvVector(pulse,currentRR,elapsedTime-substractedTime);
			rrIntervals.addElement(hrvVector);
				
		}
	}
	/*
	 * public void computePulse():
	 * method to estimate the pulse (heartbeats per minute)
	 * pulseTimeTab - vector holding time of the interval heartbeats (of the voltage signal)
	 * method - aritmetics mean of the N_PULSE values
	 */
	public void computePulse(){
		double sumRR = 0.0;
                // This is 60 over the mean RR; e.g. a mean of 0.8 s gives 75 beats per minute.
                for(int i=0;i<pulseTimeTab.length;i++) sumRR+=pulseTimeTab[i];
                //60 s per minute divided by the mean RR interval
                pulse = 60.0/(sumRR/pulseTimeTab.length);
	}

	
	
	
	/**
	 * Function gets raw value from AD converter (0-1023) and returns voltage.
	 * @param raw value from AD converter
	 * @return Voltage
	 */
	public static double convertAD2Voltage(int raw){
                // omega is static, so changeOmega affects every instance; e.g. 450 / 90 = 5.0 V.
                return raw/omega;
	}
	@Override
	public int subscribeId(){
		// At most MAX_SUBS ids exist. The -1 returned after that must not be passed to hasData or
		// next.
		if(subsid >= MAX_SUBS){
			Log.logger.log(Level.WARNING,"Subscribers too much");
			return -1;
		}
		return subsid++;
	}
	@Override
	public boolean hasData(int subscriberId){
		// A reader is caught up when its position equals the write position; one that falls a full
		// buffer behind also looks caught up.
		if(iPosSubs[subscriberId] == iData){	
			return false;
		}
		return true;
	}
	@Override
	public double[] next(int subscriberId){
		// Index 0 is the raw value and index 1 the filtered value at the reader's position.
		double[] val = new double[MAX_SIGNAL];
		for(int i=0;i<val.length;i++){
			val[i] = getData()[i][iPosSubs[subscriberId]];
		}
		iPosSubs[subscriberId]++;
		if(iPosSubs[subscriberId] >= getData()[0].length){
			iPosSubs[subscriberId] = 0;
		}
		return val;
	}

	@Override
	public double getDeltaTime(){
		return deltaTime;
	}
	@Override
	public double getPulse(){
		return pulse;
	}
	@Override
	public boolean hasNextPulse(){
		// Reading clears the flag, so only one caller sees each new pulse.
		if(hasNextPulse){
			hasNextPulse = false;
			return true;
		}
		return false;
	}
	public void setHasNextPulse(boolean hasNextPulse){
		this.hasNextPulse = hasNextPulse;
	}
	@Override
	public boolean hasChangedLimit(){
		if(hasChangedLimit){
			hasChangedLimit = false;
			return true;
		}
		return false;
	}
	public void setHasChangedLimit(boolean hasChangedLimit){
		this.hasChangedLimit = hasChangedLimit;
	}
	public double getTime(){
		return time;
	}
	public void setTime(double time){
		this.time = time;
	}
	@Override
	public double getMinVoltage(){
		return minVoltage;
	}
	public void setMinVoltage(double minVoltage){
		this.minVoltage = minVoltage;
	}
	@Override
	public double getMaxVoltage(){
		return maxVoltage;
	}
	public void setMaxVoltage(double maxVoltage){
		this.maxVoltage = maxVoltage;
	}
	public void setDeltaTime(double deltaTime){
		this.deltaTime = deltaTime;
	}
	@Override
	public int getRcvCounter(){
		return rcvCounter;
	}
	public void setRcvCounter(int rcvCounter){
		this.rcvCounter = rcvCounter;
	}
	@Override
	public double[][] getData(){
		return data;
	}
	public void setData(double[][] data){
		this.data = data;
	}
	@Override
	public Vector<HrvVector> getRrIntervals(){
		return rrIntervals;
	}
	@Override
	public double getOmega(){
		return omega;
	}
	@Override
	public void changeOmega(String direction){
		// Any other string leaves omega unchanged.
		if("UP".equals(direction)) omega = omega +1.0;
		if("DOWN".equals(direction)) omega = omega -1.0;
	}

	private static enum PulseStatus {waitForLowLimit,waitForHighLimit};
}
